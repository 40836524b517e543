package cn.braverex.cosmetic;

import android.graphics.Paint;

import cn.braverex.gridgis.display.IDisplay;
import cn.braverex.gridgis.display.IDisplayTransformation;
import cn.braverex.gridgis.geometry.Envelope;
import cn.braverex.gridgis.geometry.IPoint;
import cn.braverex.gridgis.geometry.Point;

/**
 * One drawn part of a Cosmetic. Coordinates are screen pixels relative to the parent's anchor,
 * and the item draws in them on a canvas the parent has moved to the anchor. All items share one
 * paint.
 */
public abstract class CosmeticItem {
	protected static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected int type;
	protected float x, y;
	protected Envelope envelope = new Envelope();
	protected Cosmetic parent;
	/**
	 * Scratch point for conversions.
	 */
	protected IPoint point = new Point();

	public CosmeticItem(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Envelope getEnvelope() {
		return envelope;
	}

	public abstract void draw(IDisplay display);

	/**
	 * Returns the number of bytes read.
	 */
	public abstract int fromBinary(byte[] buffer, int offset);

	public abstract byte[] toBinary();

	public abstract double[] getControlPoint(IDisplayTransformation transformation);

	/**
	 * Returns the distance of the screen point from the item.
	 */
	public abstract double hitTest(IDisplayTransformation transformation, float x, float y);

	public abstract void setControlPoint(IDisplayTransformation transformation, int index,
			float x, float y);

	public abstract void move(float dx, float dy);
}

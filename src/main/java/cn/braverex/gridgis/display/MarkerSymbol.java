/*
 * Holds a marker's size, rotation angle, colour and device offsets, all set at construction. Every
 * field except size can be changed afterwards. PictureMarkerSymbol extends it and overrides
 * setAngle so that its picture turns as well.
 */
package cn.braverex.gridgis.display;

import android.graphics.Color;

/**
 * A filled circle; the display rings it in purple.
 */
public class MarkerSymbol extends Symbol implements IMarkerSymbol {
	private float size;
	private float angle;
	private int color;
	private float xOffset, yOffset;

	public MarkerSymbol(float size, float angle, int color, float xOffset, float yOffset) {
		this.size = size;
		this.angle = angle;
		this.color = color;
		this.xOffset = xOffset;
		this.yOffset = yOffset;
	}

	@Override
	public float getSize() {
		return size;
	}

	@Override
	public float getAngle() {
		return angle;
	}

	@Override
	public void setAngle(float angle) {
		this.angle = angle;
	}

	@Override
	public int getColor() {
		return color;
	}

	@Override
	public void setColor(int color) {
		this.color = color;
	}

	/**
	 * The colour becomes opaque.
	 */
	@Override
	public void setColor(int r, int g, int b) {
		// Color.rgb packs alpha 255 with the three channels, so (255, 0, 0) gives 0xFFFF0000 and
		// any alpha in the previous colour is lost.
		this.color = Color.rgb(r, g, b);
	}

	@Override
	public float getXOffset() {
		return xOffset;
	}

	@Override
	public float getYOffset() {
		return yOffset;
	}

	public void setXOffset(float xOffset) {
		this.xOffset = xOffset;
	}

	public void setYOffset(float yOffset) {
		this.yOffset = yOffset;
	}
}

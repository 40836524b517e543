/*
 * Draws a single line of text at (x, y) in one color and size, and serializes it as a byte record.
 * The envelope is recomputed whenever position, size or text changes: it runs from x to x plus the
 * measured text width, and from y minus the measured width of one wide glyph up to y. Each
 * recomputation sets the text size on the inherited paint first, because that paint's current size
 * drives the measurements. Hit testing is a strict inside test against that envelope in item-local
 * coordinates. Editing uses a single control point at the text origin.
 */
package cn.braverex.cosmetic;

import android.graphics.Paint;

import cn.braverex.gridgis.display.IDisplay;
import cn.braverex.gridgis.display.IDisplayTransformation;
import cn.braverex.gridgis.util.Converter;
import cn.braverex.gridgis.util.SVGText;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public class CosmeticItemText extends CosmeticItem {
	private String text;
	private int color;
	private float size;
	/**
	 * Reused buffer for the single screen-space control point.
	 */
	private double[] coords = new double[2];

	public CosmeticItemText() {
		super(0, 0);
		this.type = 5;
	}

	public CosmeticItemText(float x, float y, String text, int color, float size) {
		super(x, y);
		this.type = 5;
		this.text = text;
		this.color = color;
		this.size = size;
		paint.setTextSize(size);
		// The width of one wide glyph serves as the text height, so the box sits above the
		// baseline y.
		envelope.putCoords(x, y-paint.measureText("国"), x + paint.measureText(text), y);
	}

	public CosmeticItemText(SVGText svgText) {
		this(svgText.x, svgText.y, svgText.text, svgText.color, svgText.fontSize);
	}

	public void draw(IDisplay display) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		paint.setTextSize(size);
		// 基线上移size/8
		display.getCanvas().drawText(text, x, y-size/8, paint);
	}

	public int fromBinary(byte[] binary, int offset) {
		envelope.setXMin(Converter.bytesToFloatLittleEndian(binary, offset));
		offset += 4;
		envelope.setYMin(Converter.bytesToFloatLittleEndian(binary, offset));
		offset += 4;
		envelope.setXMax(Converter.bytesToFloatLittleEndian(binary, offset));
		offset += 4;
		envelope.setYMax(Converter.bytesToFloatLittleEndian(binary, offset));
		offset += 4;
		x = Converter.bytesToFloatLittleEndian(binary, offset);
		offset += 4;
		y = Converter.bytesToFloatLittleEndian(binary, offset);
		offset += 4;
		// Length of the UTF-8 bytes, stored as a signed 2-byte value.
		short len = Converter.bytesToShortLittleEndian(binary, offset);
		offset += 2;
		try {
			text = new String(binary, offset, len, "utf-8");
			offset += len;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		color = Converter.bytesToIntLittleEndian(binary, offset);
		offset += 4;
		size = Converter.bytesToFloatLittleEndian(binary, offset);
		// Restores the paint size, but unlike the constructor and setters the envelope here comes
		// from the record, not from measuring.
		paint.setTextSize(size);
		// 24 bytes of floats, 2 of length, 4 of color and 4 of size make 34; "abc" gives 37.
		return 34 + len;
	}

	public int getColor() {
		return color;
	}

	public double[] getControlPoint(IDisplayTransformation transformation) {
		// The single control point is the text origin shifted by the parent's anchor in screen
		// coordinates.
		transformation.fromMapPoint(parent.getAnchorPoint(), point);
		coords[0] = x + point.getX();
		coords[1] = y + point.getY();
		return coords;
	}

	public float getSize() {
		return size;
	}

	public double hitTest(IDisplayTransformation transformation, float x, float y) {
		// The screen point is turned into item-local coordinates, where the envelope lives.
		transformation.fromMapPoint(parent.getAnchorPoint(), point);
		x -= (float) point.getX();
		y -= (float) point.getY();
		if (this.envelope.getXMin() < x && x < this.envelope.getXMax()
				&& this.envelope.getYMin() < y && y < this.envelope.getYMax()) {
			// Inside returns 0 and outside returns 10000; points exactly on the border count as
			// outside.
			return 0;
		} else {
			return 10000;
		}
	}

	public void move(float dx, float dy) {
		x += dx;
		y += dy;
		setPosition(x, y);
	}

	public void setColor(int color) {
		this.color = color;
	}

	/**
	 * Any index moves the origin to the dragged point, minus the anchor offset.
	 */
	public void setControlPoint(IDisplayTransformation transformation, int index,float x, float y) {
		transformation.fromMapPoint(parent.getAnchorPoint(), point);
		setPosition(x - (float) point.getX(), y - (float) point.getY());
	}

	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		paint.setTextSize(size);
		envelope.putCoords(x, y-paint.measureText("国"), x + paint.measureText(text), y);
	}

	public void setSize(float size) {
		this.size = size;
		paint.setTextSize(size);
		envelope.putCoords(x, y-paint.measureText("国"), x + paint.measureText(text), y);
	}

	public void setText(String text) {
		this.text = text;
		paint.setTextSize(size);
		envelope.putCoords(x, y-paint.measureText("国"), x + paint.measureText(text), y);
	}

	public byte[] toBinary() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] b = null;
		try {
			bos.write(Converter.floatToBytes((float) envelope.getXMin()));
			bos.write(Converter.floatToBytes((float) envelope.getYMin()));
			bos.write(Converter.floatToBytes((float) envelope.getXMax()));
			bos.write(Converter.floatToBytes((float) envelope.getYMax()));
			bos.write(Converter.floatToBytes(x));
			bos.write(Converter.floatToBytes(y));
			byte[] contents = text.getBytes("utf-8");
			// The byte count, not the character count, is written so fromBinary can slice the
			// UTF-8 bytes.
			bos.write(Converter.shortToBytes((short) contents.length));
			bos.write(contents);
			bos.write(Converter.intToBytes(color));
			bos.write(Converter.floatToBytes(size));
			b = bos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when encoding or writing failed.
		return b;
	}
}

/*
 * Represents an axis-aligned ellipse cosmetic item, given by a center and radii rx and ry, that
 * draws itself with Canvas.drawOval and converts to and from a flat byte record. It keeps two
 * rectangles derived from x, y, rx and ry: the envelope and a RectF bounds passed to drawOval. The
 * full constructor, setRx, setRy, setPosition and move refresh both rectangles. fromBinary
 * rebuilds bounds from the decoded values but takes the envelope from the stored bytes. Unlike the
 * circle, it offers no control points and returns a fixed hit-test value.
 */
package cn.braverex.cosmetic;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.RectF;

import cn.braverex.gridgis.display.IDisplay;
import cn.braverex.gridgis.display.IDisplayTransformation;
import cn.braverex.gridgis.util.Converter;
import cn.braverex.gridgis.util.SVGEllipse;

import java.io.ByteArrayOutputStream;

public class CosmeticItemEllipse extends CosmeticItem {
	private float rx, ry;
	private int paintType;
	private int color;
	private float strokeWidth;
	private Cap strokeCap;
	private Join strokeJoin;
	private float[] dash;
	private DashPathEffect dashEffect;
	/**
	 * Oval rectangle used by draw; it only changes where the geometry code updates it alongside
	 * the envelope.
	 */
	private RectF bounds = new RectF();

	public CosmeticItemEllipse() {
		super(0, 0);
		// rx, ry and the style fields stay at Java defaults, and bounds stays an empty RectF,
		// until fromBinary or the setters run.
		type = 3;
	}

	public CosmeticItemEllipse(float x, float y, float rx, float ry, int paintType,
			int color, float strokeWidth, Cap strokeCap, Join strokeJoin,
			float[] dash) {
		super(x, y);
		this.type = 3;
		this.rx = rx;
		this.ry = ry;
		this.paintType = paintType;
		this.color = color;
		this.strokeWidth = strokeWidth;
		this.strokeCap = strokeCap;
		this.strokeJoin = strokeJoin;
		this.dash = dash;
		if (dash != null)
			dashEffect = new DashPathEffect(dash, 1);
		envelope.putCoords(x - rx, y - ry, x + rx, y + ry);
		// Example: center (10,20) with rx 6 and ry 3 gives (4,17)-(16,23) for both rectangles.
		bounds.set(x - rx, y - ry, x + rx, y + ry);
	}
    
    public CosmeticItemEllipse(SVGEllipse ellipse) {
    	this(ellipse.x, ellipse.y, ellipse.rx, ellipse.ry, ellipse.paintType, ellipse.color, ellipse.strokeWidth, 
                ellipse.strokeCap, ellipse.strokeJoin, ellipse.dash);
    }

	@Override
	public void draw(IDisplay display) {
		// paintType 0 fills the oval; any other value strokes it with the stored width, cap, join
		// and optional dash.
		if (paintType == 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(color);
			display.getCanvas().drawOval(bounds, paint);
		} else {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			paint.setStrokeCap(strokeCap);
			paint.setStrokeJoin(strokeJoin);
			if (dashEffect != null)
				paint.setPathEffect(dashEffect);
			paint.setColor(color);
			display.getCanvas().drawOval(bounds, paint);
			// The shared base paint gets cap and join put back to BUTT and BEVEL after stroking.
			paint.setStrokeCap(Cap.BUTT);
			paint.setStrokeJoin(Join.BEVEL);
		}
	}

	@Override
	public int fromBinary(byte[] buf, int bufOffset) {
		// Same record order as the circle, except that two radius floats, rx then ry, follow x and
		// y.
		envelope.setXMin(Converter.bytesToFloatLittleEndian(buf, bufOffset));
		bufOffset += 4;
		envelope.setYMin(Converter.bytesToFloatLittleEndian(buf, bufOffset));
		bufOffset += 4;
		envelope.setXMax(Converter.bytesToFloatLittleEndian(buf, bufOffset));
		bufOffset += 4;
		envelope.setYMax(Converter.bytesToFloatLittleEndian(buf, bufOffset));
		bufOffset += 4;
		x = Converter.bytesToFloatLittleEndian(buf, bufOffset);
		bufOffset += 4;
		y = Converter.bytesToFloatLittleEndian(buf, bufOffset);
		bufOffset += 4;
		rx = Converter.bytesToFloatLittleEndian(buf, bufOffset);
		bufOffset += 4;
		ry = Converter.bytesToFloatLittleEndian(buf, bufOffset);
		bufOffset += 4;
		// bounds is derived here because the record stores only the envelope and the geometry, and
		// draw uses bounds.
		bounds.set(x - rx, y - ry, x + rx, y + ry);
		paintType = buf[bufOffset];
		bufOffset += 1;
		color = Converter.bytesToIntLittleEndian(buf, bufOffset);
		bufOffset += 4;
		strokeWidth = Converter.bytesToFloatLittleEndian(buf, bufOffset);
		bufOffset += 4;
		// Unknown cap or join codes keep the current value.
		switch (buf[bufOffset]) {
		case 0:
			strokeCap = Paint.Cap.BUTT;
			break;
		case 1:
			strokeCap = Paint.Cap.ROUND;
			break;
		case 2:
			strokeCap = Paint.Cap.SQUARE;
			break;
		}
		bufOffset++;
		switch (buf[bufOffset]) {
		case 0:
			strokeJoin = Paint.Join.BEVEL;
			break;
		case 1:
			strokeJoin = Paint.Join.MITER;
			break;
		case 2:
			strokeJoin = Paint.Join.ROUND;
			break;
		}
		bufOffset++;
		int size = buf[bufOffset];
		bufOffset++;
		if (size > 0) {
			dash = new float[size];
			for (int i = 0; i < size; i++) {
				dash[i] = Converter.bytesToFloatLittleEndian(buf, bufOffset);
				bufOffset += 4;
			}
			dashEffect = new DashPathEffect(dash, 1);
		}
		// Bytes consumed: 16 for the envelope, 16 for x, y, rx and ry, then 1 + 4 + 4 + 3 make 44,
		// plus 4 per dash value, so a four-entry dash gives 60.
		return 44 + (size << 2);
	}

	@Override
	public byte[] toBinary() {
		// Mirrors fromBinary's order; single-int writes emit one byte each, and any exception
		// prints a stack trace and yields null.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		try {
			bos.write(Converter.floatToBytes((float) envelope.getXMin()));
			bos.write(Converter.floatToBytes((float) envelope.getYMin()));
			bos.write(Converter.floatToBytes((float) envelope.getXMax()));
			bos.write(Converter.floatToBytes((float) envelope.getYMax()));
			bos.write(Converter.floatToBytes(x));
			bos.write(Converter.floatToBytes(y));
			bos.write(Converter.floatToBytes(rx));
			bos.write(Converter.floatToBytes(ry));
			bos.write(paintType);
			bos.write(Converter.intToBytes(color));
			bos.write(Converter.floatToBytes(strokeWidth));
			// Cap and join become codes 0 to 2; anything unmatched, including null, is written as
			// 0.
			int temp = 0;
			if (strokeCap == Paint.Cap.ROUND)
				temp = 1;
			else if (strokeCap == Paint.Cap.SQUARE)
				temp = 2;
			bos.write(temp);
			temp = 0;
			if (strokeJoin == Paint.Join.MITER)
				temp = 1;
			else if (strokeJoin == Paint.Join.ROUND)
				temp = 2;
			bos.write(temp);
			if (dash != null) {
				bos.write(dash.length);
				for (int i = 0; i < dash.length; i++)
					bos.write(Converter.floatToBytes(dash[i]));
			} else
				bos.write(0);

			return bos.toByteArray();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	public float getRx() {
		return rx;
	}
	
	public float getRy() {
		return ry;
	}

	public int getPaintType() {
		return paintType;
	}

	public int getColor() {
		return color;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public Cap getStrokeCap() {
		return strokeCap;
	}

	public Join getStrokeJoin() {
		return strokeJoin;
	}

	public float[] getDash() {
		return dash;
	}

	public void setRx(float rx) {
		this.rx = rx;
		// Changing either radius rebuilds both the envelope and bounds around the current center.
		envelope.putCoords(x - rx, y - ry, x + rx, y + ry);
		bounds.set(x - rx, y - ry, x + rx, y + ry);
	}
	
	public void setRy(float ry) {
		this.ry = ry;
		envelope.putCoords(x - rx, y - ry, x + rx, y + ry);
		bounds.set(x - rx, y - ry, x + rx, y + ry);
	}

	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		envelope.putCoords(x - rx, y - ry, x + rx, y + ry);
		bounds.set(x - rx, y - ry, x + rx, y + ry);
	}

	public void setPaintType(int paintType) {
		this.paintType = paintType;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	public void setStrokeCap(Cap strokeCap) {
		this.strokeCap = strokeCap;
	}

	public void setStrokeJoin(Join strokeJoin) {
		this.strokeJoin = strokeJoin;
	}

	public void setDash(float[] dash) {
		this.dash = dash;
		// dashEffect is rebuilt or cleared together with dash so the pair stays consistent.
		if (dash != null)
			dashEffect = new DashPathEffect(dash, 1);
		else
			dashEffect = null;
	}

	@Override
	public double[] getControlPoint(IDisplayTransformation transformation) {
		// null here means the ellipse offers no control points.
		return null;
	}

	@Override
	public double hitTest(IDisplayTransformation transformation, float x0,
			float y0) {
		// A constant 1000 is returned for any point instead of a distance measured from the shape.
		return 1000;
	}

	@Override
	public void setControlPoint(IDisplayTransformation transformation,
			int index, float x, float y) {
		// ellipses have no editable control points
	}

	@Override
	public void move(float dx, float dy) {
		// Updates x and y, stores them through the base setPosition, then refreshes the envelope
		// and bounds, the same result as this class's setPosition.
		x += dx;
		y += dy;
		super.setPosition(x, y);
		envelope.putCoords(x - rx, y - ry, x + rx, y + ry);
		bounds.set(x - rx, y - ry, x + rx, y + ry);
	}

}

/*
 * Represents a circle cosmetic item that draws itself on an Android canvas, reads and writes
 * itself as a flat byte record, and can be edited on screen through two control points. Its center
 * (x, y from the base item) and radius set the envelope. setRadius and setPosition recompute the
 * envelope, while fromBinary reads it straight from the record. Editing goes from getControlPoint
 * to setControlPoint: both turn the parent's anchor into screen coordinates and work relative to
 * it, then setControlPoint calls setPosition or setRadius. The dash array and its DashPathEffect
 * are set together, so draw only needs the cached effect.
 */
package cn.braverex.cosmetic;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;

import cn.braverex.gridgis.display.IDisplay;
import cn.braverex.gridgis.display.IDisplayTransformation;
import cn.braverex.gridgis.geometry.Arithmetic;
import cn.braverex.gridgis.util.Converter;
import cn.braverex.gridgis.util.SVGCircle;

import java.io.ByteArrayOutputStream;

public class CosmeticItemCircle extends CosmeticItem {
    private float radius;
    /**
     * 0 means draw fills the disk; any other value strokes the outline.
     */
    private int paintType;
    private int color;
    private float strokeWidth;
    private Cap strokeCap;
    private Join strokeJoin;
    private float[] dash;
    /**
     * Built from dash whenever dash is assigned, so the two stay paired; null leaves the stroke
     * without a dash effect set by this item.
     */
    private DashPathEffect dashEffect;
    /**
     * Offset of the radius handle from the center, recorded when the handle is dragged; both zero
     * means it has not been dragged yet.
     */
    private float controlX, controlY;
    /**
     * Reused buffer that getControlPoint fills as centerX, centerY, handleX, handleY; each call
     * overwrites the same array.
     */
    private double[] controlPoints = new double[4];

    public CosmeticItemCircle() {
        super(0, 0);
        // Radius and style fields keep Java defaults (0 or null) until fromBinary or the setters
        // fill them.
        type = 2;
    }

    public CosmeticItemCircle(float x, float y, float radius, int paintType, int color, float strokeWidth,
            Cap strokeCap, Join strokeJoin, float[] dash) {
        super(x, y);
        this.type = 2;
        this.radius = radius;
        this.paintType = paintType;
        this.color = color;
        this.strokeWidth = strokeWidth;
        this.strokeCap = strokeCap;
        this.strokeJoin = strokeJoin;
        this.dash = dash;
        if (dash != null)
            dashEffect = new DashPathEffect(dash, 1);
        // Bounding square of the circle: center (10,20) with radius 5 gives (5,15)-(15,25).
        envelope.putCoords(x-radius, y-radius, x+radius, y+radius);
    }
    
    public CosmeticItemCircle(SVGCircle circle) {
        this(circle.x, circle.y, circle.r, circle.paintType, circle.color, circle.strokeWidth, 
                circle.strokeCap, circle.strokeJoin, circle.dash);
    }
    
	@Override
	public void draw(IDisplay display) {
		if (paintType == 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(color);
			display.getCanvas().drawCircle(x, y, radius, paint);
		} else {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			paint.setStrokeCap(strokeCap);
			paint.setStrokeJoin(strokeJoin);
			if (dashEffect != null)
				paint.setPathEffect(dashEffect);
			paint.setColor(color);
			display.getCanvas().drawCircle(x, y, radius, paint);
			// paint is a base-class field reused across draws, so cap and join are put back to
			// BUTT and BEVEL after stroking.
			paint.setStrokeCap(Cap.BUTT);
			paint.setStrokeJoin(Join.BEVEL);
		}
	}
	
	@Override
	public int fromBinary(byte[] buf, int bufOffset) {
		// Record order: four envelope floats, x, y, radius, a paintType byte, a color int,
		// strokeWidth, a cap byte, a join byte, a dash count byte, then that many dash floats;
		// floats and the int are little-endian.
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
		radius = Converter.bytesToFloatLittleEndian(buf, bufOffset);
		bufOffset += 4;
		paintType = buf[bufOffset];
		bufOffset += 1;
		color = Converter.bytesToIntLittleEndian(buf, bufOffset);
		bufOffset += 4;
		strokeWidth = Converter.bytesToFloatLittleEndian(buf, bufOffset);
		bufOffset += 4;
		// Cap codes are 0 BUTT, 1 ROUND, 2 SQUARE; any other code keeps the current cap, and join
		// codes below work the same way.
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
		// Bytes consumed: 16 for the envelope, 12 for x, y and radius, 1 paintType, 4 color, 4
		// strokeWidth and 3 code bytes make 40, plus 4 per dash value, so two dash values give 48.
		return 40 + (size << 2);
	}

	@Override
	public byte[] toBinary() {
		// Writes fields in the order fromBinary reads them; ByteArrayOutputStream.write(int) keeps
		// only the low byte, so paintType, cap, join and dash length each take one byte.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		
		try {
			bos.write(Converter.floatToBytes((float)envelope.getXMin()));
			bos.write(Converter.floatToBytes((float)envelope.getYMin()));
			bos.write(Converter.floatToBytes((float)envelope.getXMax()));
			bos.write(Converter.floatToBytes((float)envelope.getYMax()));
			bos.write(Converter.floatToBytes(x));
			bos.write(Converter.floatToBytes(y));
			bos.write(Converter.floatToBytes(radius));
			bos.write(paintType);
			bos.write(Converter.intToBytes(color));
			bos.write(Converter.floatToBytes(strokeWidth));
			// Turns cap back into the codes fromBinary expects; anything other than ROUND or
			// SQUARE, including BUTT or null, becomes 0.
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

	public float getRadius() {
		return radius;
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

	public void setRadius(float radius) {
		this.radius = radius;
		// Rebuilds the envelope around the current center with the new radius.
		envelope.putCoords(x-radius, y-radius, x+radius, y+radius);
	}
	
	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		// After the base class stores the new center, the envelope is rebuilt around it with the
		// current radius.
		envelope.putCoords(x-radius, y-radius, x+radius, y+radius);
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
		// dashEffect is rebuilt or cleared together with dash, so draw never applies an effect
		// built from an old array.
		if (dash != null)
			dashEffect = new DashPathEffect(dash, 1);
		else
			dashEffect = null;
	}
	
	@Override
	public double[] getControlPoint(IDisplayTransformation transformation) {
		// Control point 0 is the center and point 1 is the radius handle, both in screen terms
		// offset by the parent's anchor. The handle is kept as an offset from the center; while
		// that offset is still (0,0) it is placed on the rightmost edge: with a center at (10,20)
		// and radius 5 it becomes (15,20).
		transformation.fromMapPoint(parent.getAnchorPoint(), point);
		float x0 = (float)(x + point.getX());
		float y0 = (float)(y + point.getY());
		controlPoints[0] = x0;
		controlPoints[1] = y0;
		if (controlX == 0 && controlY == 0) {
			controlPoints[2] = x0 + radius;
			controlPoints[3] = y0;
		} else {
			controlPoints[2] = x0 + controlX;
			controlPoints[3] = y0 + controlY;
		}
		return controlPoints;
	}

	@Override
	public double hitTest(IDisplayTransformation transformation, float x0, float y0) {
		// Returns how far the point lies from the outline once the anchor offset is removed:
		// center (0,0) with radius 5 gives 0 for (3,4) and 4 for (0,1).
		transformation.fromMapPoint(parent.getAnchorPoint(), point);
		x0 = x0 - (float)point.getX();
		y0 = y0 - (float)point.getY();
		double dis = Arithmetic.Distance(x, y, x0, y0);
		return Math.abs(radius - dis);
	}

	@Override
	public void setControlPoint(IDisplayTransformation transformation, int index, float x0, float y0) {
		transformation.fromMapPoint(parent.getAnchorPoint(), point);
		x0 = x0 - (float)point.getX();
		y0 = y0 - (float)point.getY();

		// Index 0 moves the center, and the stored handle offset moves with it; index 1 sets the
		// radius to the point's distance from the center and keeps the offset so the handle stays
		// where it was dropped. Other indices change nothing.
		if (index == 0) {
			setPosition(x0, y0);
			
		} else if (index == 1) {
			setRadius((float)Arithmetic.Distance(x, y, x0, y0));
			controlX = x0 - x;
			controlY = y0 - y;
		}
	}

	@Override
	public void move(float dx, float dy) {
		// Shifts the center, then passes it through setPosition so the envelope follows.
		x += dx;
		y += dy;
		setPosition(x, y);
	}

}

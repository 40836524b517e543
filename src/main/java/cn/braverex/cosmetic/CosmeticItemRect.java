/*
 * Represents an axis-aligned rectangle cosmetic item, optionally with rounded corners, built from
 * a parsed SVG rect, from explicit values or from a byte record. Fields for position, size, paint
 * style and dash pattern feed the inherited paint in draw. Every geometry change rewrites the
 * inherited envelope as (x, y, x+width, y+height). getControlPoint fills a reused four-corner
 * buffer in screen space from the parent's anchor, and hitTest and setControlPoint rely on that
 * corner order. toBinary and fromBinary must keep the same field order and byte counts.
 */
package cn.braverex.cosmetic;

import android.graphics.DashPathEffect;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.RectF;

import cn.braverex.gridgis.display.IDisplay;
import cn.braverex.gridgis.display.IDisplayTransformation;
import cn.braverex.gridgis.geometry.Arithmetic;
import cn.braverex.gridgis.geometry.LineString;
import cn.braverex.gridgis.util.Converter;
import cn.braverex.gridgis.util.SVGRect;

import java.io.ByteArrayOutputStream;

public class CosmeticItemRect extends CosmeticItem {
	private float width;				//矩形宽
	private float height;				//矩形高
	private float rx;					//横向半径
	private float ry;					//纵向半径
	/**
	 * draw only tests for 0, so any non-zero value takes the stroke branch.
	 */
	private int paintType;				//绘制样式（0：填充  1：描边）
	private int color;					//颜色
	private float strokeWidth;			//描边线宽
	private Cap strokeCap;				//线帽
	private Join strokeJoin;			//拐角
	private float[] dash;				//虚线
	private DashPathEffect dashEffect;	//虚线效果
	/**
	 * Reused by every getControlPoint call as four x,y pairs: top-left, top-right, bottom-right,
	 * bottom-left; callers holding the returned array see it overwritten on the next call.
	 */
	private double[] controlPoints = new double[8];

	public CosmeticItemRect() {
		super(0, 0);
		this.type = 0;
	}
	
	public CosmeticItemRect(SVGRect rect){
		this(rect.x,rect.y,rect.width,rect.height,rect.rx,rect.ry,rect.paintType,rect.color,
				rect.strokeWidth,rect.strokeCap,rect.strokeJoin,rect.dash);
	}
	
	public CosmeticItemRect(float x,float y,float width,float height,float rx,float ry,
			int paintType,int color,float strokeWidth,Cap strokeCap,
			Join strokeJoin,float[] dash){
		super(x,y);
		this.type = 0;
		this.width = width;
		this.height = height;
		this.rx = rx;
		this.ry = ry;
		this.paintType = paintType;
		this.color = color;
		this.strokeWidth = strokeWidth;
		this.strokeCap = strokeCap;
		this.strokeJoin = strokeJoin;
		this.dash = dash;
		// The effect is built only when a pattern is given, with a phase of 1, so draw can skip
		// setPathEffect for solid outlines.
		if(dash != null){
			dashEffect = new DashPathEffect(dash, 1f);
		}
		// The envelope is kept in the item's own coordinates, not offset by the parent anchor.
		envelope.putCoords(x, y, x+width, y+height);
	}
	
	public void draw(IDisplay display) {
		// Fill and stroke share the same rect/round-rect choice; only the paint setup differs.
		if(paintType == 0){
			paint.setStyle(Style.FILL);
			paint.setColor(color);
			if(rx == 0f && ry == 0f){
				display.getCanvas().drawRect(x, y, x+width, y+height, paint);
			}else{
				// A missing radius borrows the other one, so rx=5, ry=0 draws with radii (5, 5).
				display.getCanvas().drawRoundRect(new RectF(x, y,x+width,y+height),
						(rx!=0f)?rx:ry, (ry!=0f)?ry:rx, paint);
			}
		}else{
			paint.setStyle(Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			paint.setStrokeCap(strokeCap);
			paint.setStrokeJoin(strokeJoin);
			if(dashEffect != null){
				paint.setPathEffect(dashEffect);
			}
			paint.setColor(color);
			if(rx == 0f && ry == 0f){
				display.getCanvas().drawRect(x, y, x+width, y+height, paint);
			}else{
				display.getCanvas().drawRoundRect(new RectF(x, y,x+width,y+height),
						(rx!=0f)?rx:ry, (ry!=0f)?ry:rx, paint);
			}
			// The paint is inherited and reused, so cap and join are put back to BUTT and BEVEL
			// after stroking.
			paint.setStrokeCap(Cap.BUTT);
			paint.setStrokeJoin(Join.BEVEL);
		}
	}

	/**
	 * Record layout: envelope xmin, ymin, xmax, ymax, then x, y, width, height (4-byte floats),
	 * paintType (1 byte), color (4), strokeWidth (4), cap (1), join (1), dash count (1), then
	 * count floats.
	 */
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
    	width = Converter.bytesToFloatLittleEndian(binary, offset);
    	offset += 4;
    	height = Converter.bytesToFloatLittleEndian(binary, offset);
    	offset += 4;
    	paintType = binary[offset];
    	offset += 1;
    	color = Converter.bytesToIntLittleEndian(binary, offset);
    	offset += 4;
    	strokeWidth = Converter.bytesToFloatLittleEndian(binary, offset);
    	offset += 4;
    	// A cap byte outside 0..2 leaves the previous strokeCap in place; the join switch below
    	// behaves the same way.
    	switch (binary[offset]) {
		case 1:
			strokeCap = Cap.ROUND;
			break;
		case 2:
			strokeCap = Cap.SQUARE;
			break;
		case 0:
			strokeCap = Cap.BUTT;
			break;
		}
    	offset += 1;
    	switch (binary[offset]) {
		case 1:
			strokeJoin = Join.MITER;
			break;
		case 2:
			strokeJoin = Join.ROUND;
			break;
		case 0:
			strokeJoin = Join.BEVEL;
			break;
    	}
    	offset += 1;
    	// The count is one signed byte; when it is 0 or less no floats follow, and dash and
    	// dashEffect keep their earlier values.
    	int dashLen = binary[offset];
    	offset += 1;
    	if(dashLen > 0){
			dash = new float[dashLen];
			for (int i = 0; i < dashLen; i++) {
				dash[i] = Converter.bytesToFloatLittleEndian(binary, offset);
				offset += 4;
			}
			dashEffect = new DashPathEffect(dash, 1f);
    	}
		// The 44 fixed bytes are 8 floats (32) plus paintType, color, strokeWidth, cap, join and
		// count (12); with 2 dash values the record is 44 + 8 = 52 bytes.
		return 44 + (dashLen << 2);
	}

	public int getColor() {
		return color;
	}
	
	/**
	 * Converts the parent's anchor from map to screen coordinates into the shared point, then
	 * offsets the item-local rectangle by it; e.g. anchor at (100, 50), x=10, y=20, width=30 gives
	 * top-left (110, 70) and top-right (140, 70).
	 */
	public double[] getControlPoint(IDisplayTransformation transformation) {
		transformation.fromMapPoint(parent.getAnchorPoint(), point);
		float minx = (float)(x+point.getX());
		float miny = (float)(y+point.getY());
		controlPoints[0] = minx;
		controlPoints[1] = miny;
		controlPoints[2] = minx+width;
		controlPoints[3] = miny;
		controlPoints[4] = minx+width;
		controlPoints[5] = miny+height;
		controlPoints[6] = minx;
		controlPoints[7] = miny+height;
		return controlPoints;
	}

	public float[] getDash() {
		return dash;
	}

	public float getHeight() {
		return height;
	}

	public int getPaintType() {
		return paintType;
	}

	public float getRx() {
		return rx;
	}

	public float getRy() {
		return ry;
	}

	public Cap getStrokeCap() {
		return strokeCap;
	}

	public Join getStrokeJoin() {
		return strokeJoin;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public float getWidth() {
		return width;
	}

	/**
	 * The query point is compared with the screen-space corners, so x and y must be in the same
	 * screen coordinates that getControlPoint produces.
	 */
	public double hitTest(IDisplayTransformation transformation, float x, float y) {
		getControlPoint(transformation);
		point.setX(x);
		point.setY(y);
		// A copy is used so the shared corner buffer stays four points while the outline gets a
		// fifth.
		double[] cp = new double[10];
		System.arraycopy(controlPoints, 0, cp, 0, 8);
		// Repeating the first corner closes the ring, so the left edge is also measured.
		cp[8] = cp[0];
		cp[9] = cp[1];
		return Arithmetic.GetNearest(point, new LineString(cp));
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
	 * Index follows the getControlPoint corner order, and the dragged corner moves while the
	 * opposite corner stays fixed; the screen point is first turned into item-local coordinates by
	 * removing the anchor offset.
	 */
	public void setControlPoint(IDisplayTransformation transformation, int index,
			float x, float y) {
		transformation.fromMapPoint(parent.getAnchorPoint(), point);
		x -= (float) point.getX();
		y -= (float) point.getY();
		switch (index) {
		case 0:
			// E.g. x=10, width=20 (right edge 30): dragging corner 0 to x=14 gives dx=4 and width
			// 16, so the right edge stays at 30.
			double dx = x-this.x;
			double dy = y-this.y;
			this.x = x;
			this.y = y;
			width -= dx;
			height -= dy;
			break;
		case 1:
			// Top-right: the bottom edge stays put, so height grows by however far y moved up, and
			// the left edge stays fixed while width follows x.
			height += this.y-y;
			this.y = y;
			width = x-this.x;
			break;
		case 2:
			width = x-this.x;
			height = y-this.y;
			break;
		case 3:
			// Bottom-left: the right edge stays put, so width grows by however far x moved left,
			// and height runs from the unchanged top.
			width += this.x-x;
			this.x = x;
			height = y-this.y;
			break;
		}
		// Indexes outside 0..3 change nothing, but the envelope is still rewritten.
		envelope.putCoords(this.x, this.y, this.x+width, this.y+height);
	}

	/**
	 * Passing null clears the effect, so a later stroke is drawn solid.
	 */
	public void setDash(float[] dash) {
		this.dash = dash;
		if(dash != null){
			dashEffect = new DashPathEffect(dash, 1f);
		}else{
			dashEffect = null;
		}
	}

	public void setHeight(float height) {
		this.height = height;
		envelope.putCoords(x, y, x+width, y+height);
	}

	public void setPaintType(int paintType) {
		this.paintType = paintType;
	}

	/**
	 * move and setControlPoint end up here or at the same envelope update, keeping the envelope in
	 * step with x and y.
	 */
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		envelope.putCoords(x, y, x+width, y+height);
	}

	public void setRx(float rx) {
		this.rx = rx;
	}

	public void setRy(float ry) {
		this.ry = ry;
	}

	public void setStrokeCap(Cap strokeCap) {
		this.strokeCap = strokeCap;
	}

	public void setStrokeJoin(Join strokeJoin) {
		this.strokeJoin = strokeJoin;
	}

	public void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	public void setWidth(float width) {
		this.width = width;
		envelope.putCoords(x, y, x+width, y+height);
	}
	
	/**
	 * Writes fields in exactly the order fromBinary reads them; rx and ry are not part of the
	 * record.
	 */
	public byte[] toBinary() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] b = null;
		try {
			bos.write(Converter.floatToBytes((float)envelope.getXMin()));
			bos.write(Converter.floatToBytes((float)envelope.getYMin()));
			bos.write(Converter.floatToBytes((float)envelope.getXMax()));
			bos.write(Converter.floatToBytes((float)envelope.getYMax()));
			bos.write(Converter.floatToBytes(x));
			bos.write(Converter.floatToBytes(y));
			bos.write(Converter.floatToBytes(width));
			bos.write(Converter.floatToBytes(height));
			// ByteArrayOutputStream.write(int) keeps only the low 8 bits, matching the single byte
			// fromBinary reads.
			bos.write(paintType);
			bos.write(Converter.intToBytes(color));
			bos.write(Converter.floatToBytes(strokeWidth));
			// BUTT, BEVEL or a null value all map to 0, matching the case-0 branches in
			// fromBinary.
			int capByte = 0;
			if(strokeCap == Cap.ROUND){
				capByte = 0x1;
			}else if(strokeCap == Cap.SQUARE){
				capByte = 0x2;
			}
			int joinByte = 0;
			if(strokeJoin == Join.MITER){
				joinByte = 0x1;
			}else if(strokeJoin == Join.ROUND){
				joinByte = 0x2;
			}
			bos.write(capByte);
			bos.write(joinByte);
			if(dash != null){
				// The count is stored in one byte, again only its low 8 bits.
				bos.write(dash.length);
				for (int i = 0; i < dash.length; i++) {
					bos.write(Converter.floatToBytes(dash[i]));
				}
			}else{
				bos.write(0);
			}
			b = bos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when writing failed.
		return b;
	}
}

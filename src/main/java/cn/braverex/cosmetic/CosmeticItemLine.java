/*
 * Represents a straight line segment as a cosmetic item. The start is the inherited x,y and the
 * end is endX,endY, both relative to the parent's anchor point, with colour, stroke width, cap,
 * join and an optional dash. The item is built directly, from an SVGLine, or by fromBinary, and
 * toBinary writes the same field order fromBinary reads. draw strokes it on the display canvas.
 * getControlPoint, setControlPoint and hitTest convert between the anchor-relative coordinates and
 * screen positions, going through the parent's own screen mapping when the parent is transformed.
 */
package cn.braverex.cosmetic;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;

import cn.braverex.gridgis.display.IDisplay;
import cn.braverex.gridgis.display.IDisplayTransformation;
import cn.braverex.gridgis.geometry.Arithmetic;
import cn.braverex.gridgis.geometry.LineString;
import cn.braverex.gridgis.util.Converter;
import cn.braverex.gridgis.util.SVGLine;

import java.io.ByteArrayOutputStream;

public class CosmeticItemLine extends CosmeticItem
{
	/**
	 * End point, in the same anchor-relative coordinates as the inherited x,y start.
	 */
	private float endX, endY;
	private int color;
	private float strokeWidth;
	private Cap strokeCap;
	private Join strokeJoin;
	private float[] dashArray;
	/**
	 * Rebuilt from dashArray whenever a dash is set; draw applies it only when it is non-null.
	 */
	private DashPathEffect dashEffect;
	/**
	 * Reused result buffer for getControlPoint, holding start x,y then end x,y; every call returns
	 * this same array.
	 */
	private double controlPoints[]=new double[4];
	
	public CosmeticItemLine()
	{
		super(0, 0);
		// Type code 1 marks line items; the path item uses 4.
		this.type=1;
	}
	
	public CosmeticItemLine(float x, float y, float x2, float y2, int color, float strokeWidth, Cap strokeCap, Join strokeJoin, float[] dashArray)
	{
		super(x, y);
		this.endX = x2;
		this.endY = y2;
		this.type=1;
		
		this.color = color;
		this.strokeWidth = strokeWidth;
		this.strokeCap = strokeCap;
		this.strokeJoin = strokeJoin;
		this.dashArray = dashArray;
		// Phase 1 shifts the dash pattern start by one unit; Android's DashPathEffect needs at
		// least two intervals.
		if(dashArray != null)
			this.dashEffect = new DashPathEffect(dashArray, 1);
		
		// The envelope starts as the box spanned by both end points.
		this.envelope.putCoords(x, y, x2, y2);
	}
	
	public CosmeticItemLine(SVGLine line)
	{
		this(line.x1, line.y1, line.x2, line.y2, line.color, line.strokeWidth, line.strokeCap, line.strokeJoin, line.dash);
	}

	public void draw(IDisplay dis)
	{
		// Stroke settings are written onto the item's paint on every draw, overriding whatever
		// values were left there for these fields.
		this.paint.setStyle(Paint.Style.STROKE);
		this.paint.setStrokeWidth(this.strokeWidth);
		this.paint.setStrokeCap(this.strokeCap);
		this.paint.setStrokeJoin(this.strokeJoin);
		if(this.dashEffect != null)
			this.paint.setPathEffect(this.dashEffect);
		this.paint.setColor(this.color);
		dis.getCanvas().drawLine(this.x, this.y, this.endX, this.endY, this.paint);
		// Only cap and join are reset, to BUTT and BEVEL, after the line is drawn.
		this.paint.setStrokeCap(Cap.BUTT);
		this.paint.setStrokeJoin(Join.BEVEL);
	}

	/**
	 * Reads the layout toBinary writes: envelope and both end points as 8 floats, colour int,
	 * stroke width float, one byte each for cap, join and dash count, then the dash floats, with
	 * multi-byte values read little-endian.
	 */
	public int fromBinary(byte[] buffer, int offset)
	{
		this.envelope.setXMin(Converter.bytesToFloatLittleEndian(buffer,offset));
		offset+=4;
		this.envelope.setYMin(Converter.bytesToFloatLittleEndian(buffer,offset));
		offset+=4;
		this.envelope.setXMax(Converter.bytesToFloatLittleEndian(buffer,offset));
		offset+=4;
		this.envelope.setYMax(Converter.bytesToFloatLittleEndian(buffer,offset));
		offset+=4;
		
		this.x=Converter.bytesToFloatLittleEndian(buffer,offset);
		offset+=4;
		this.y=Converter.bytesToFloatLittleEndian(buffer,offset);
		offset+=4;
		this.endX=Converter.bytesToFloatLittleEndian(buffer,offset);
		offset+=4;
		this.endY=Converter.bytesToFloatLittleEndian(buffer,offset);
		offset+=4;
		
		this.color=Converter.bytesToIntLittleEndian(buffer,offset);
		offset+=4;
		
		this.strokeWidth=Converter.bytesToFloatLittleEndian(buffer,offset);
		offset+=4;
		
		// Cap codes are 0 BUTT, 1 ROUND, 2 SQUARE; any other byte leaves strokeCap as it was.
		switch(buffer[offset++])
		{
		case 0:
			this.strokeCap=Cap.BUTT;
			break;
		case 1:
			this.strokeCap=Cap.ROUND;
			break;
		case 2:
			this.strokeCap=Cap.SQUARE;
			break;
		}
		// Join codes are 0 BEVEL, 1 MITER, 2 ROUND; other bytes leave strokeJoin unchanged.
		switch(buffer[offset++])
		{
		case 0:
			this.strokeJoin=Join.BEVEL;
			break;
		case 1:
			this.strokeJoin=Join.MITER;
			break;
		case 2:
			this.strokeJoin=Join.ROUND;
			break;
		}
		
		// A count of 0 means no dash. For example, 2 entries add 8 bytes, so the method returns
		// 51.
		int dashLength=buffer[offset++];
		if(dashLength > 0)//if has dash
		{
			this.dashArray=new float[dashLength];
			float f;
			for(int i=0;i<dashLength;i++)
			{
				f=Converter.bytesToFloatLittleEndian(buffer,offset);
				this.dashArray[i]=f;
				offset+=4;
			}
			this.dashEffect=new DashPathEffect(this.dashArray,1);
		}
		
		// fixed part is 43 bytes, followed by 4 bytes per dash entry
		return (dashLength << 2) + 43;
	}

	public int getColor()
	{
		return this.color;
	}

	/**
	 * Builds screen handles. When untransformed, each handle is its offset plus the anchor's
	 * screen point: an anchor at (100,50) and a start at (10,-5) give (110,45). When transformed,
	 * anchor plus offset goes through parent.toScreenPoint.
	 */
	@Override
	public double[] getControlPoint(final IDisplayTransformation dt)
	{
		dt.fromMapPoint(this.parent.getAnchorPoint(), this.point);
		if(!this.parent.isTransformed())
		{
			this.controlPoints[0]=this.x+this.point.getX();
			this.controlPoints[1]=this.y+this.point.getY();

			this.controlPoints[2]=this.endX+this.point.getX();
			this.controlPoints[3]=this.endY+this.point.getY();
		}
		else
		{
			// The anchor is saved first because toScreenPoint writes its output into this.point.
			double anchorX=this.point.getX(),anchorY=this.point.getY();
			this.parent.toScreenPoint(this.x+anchorX, this.y+anchorY, this.point);
			this.controlPoints[0]=this.point.getX();
			this.controlPoints[1]=this.point.getY();

			this.parent.toScreenPoint(this.endX+anchorX, this.endY+anchorY, this.point);
			this.controlPoints[2]=this.point.getX();
			this.controlPoints[3]=this.point.getY();
		}

		return this.controlPoints;
	}

	public float[] getDash()
	{
		return this.dashArray;
	}
	
	public Cap getStrokeCap()
	{
		return this.strokeCap;
	}
	
	public Join getStrokeJoin()
	{
		return this.strokeJoin;
	}
	
	public float getStrokeWidth()
	{
		return this.strokeWidth;
	}

	/**
	 * Subtracts the anchor's screen position to make the point anchor-relative, then measures it
	 * against the segment with Arithmetic.GetNearest; no parent transform is applied here.
	 */
	@Override
	public double hitTest(IDisplayTransformation dt,float x,float y)
	{
		dt.fromMapPoint(this.parent.getAnchorPoint(), this.point);
		this.point.setX(x - this.point.getX());
		this.point.setY(y - this.point.getY());
		double[] points=new double[]{this.x,this.y,this.endX,this.endY};
		LineString line=new LineString(points);
		return Arithmetic.GetNearest(this.point, line);
	}

	@Override
	public void move(float dx, float dy)
	{
		// The fields are updated in place before each setter runs. The first setter's envelope
		// still sees the old end, and setPosition2 then rebuilds it with both new points.
		this.setPosition(this.x+=dx, this.y+=dy);
		this.setPosition2(this.endX+=dx, this.endY+=dy);
	}

	public void setColor(int color)
	{
		this.color = color;
	}

	/**
	 * Inverse of getControlPoint: index 0 moves the start and any other index moves the end, after
	 * converting the screen point to anchor-relative coordinates.
	 */
	@Override
	public void setControlPoint(final IDisplayTransformation dt,final int index, float x, float y)
	{
		dt.fromMapPoint(this.parent.getAnchorPoint(), this.point);
		if(!this.parent.isTransformed())
		{
			if(index == 0)
				this.setPosition((float)(x - this.point.getX()), (float)(y - this.point.getY()));
			else
				this.setPosition2((float)(x - this.point.getX()), (float)(y - this.point.getY()));
		}
		else
		{
			double anchorX=this.point.getX(),anchorY=this.point.getY();
			this.parent.fromScreenPoint(x, y, this.point);
			
			if(index == 0)
				this.setPosition((float)(this.point.getX()-anchorX), (float)(this.point.getY()-anchorY));
			else
				this.setPosition2((float)(this.point.getX()-anchorX), (float)(this.point.getY()-anchorY));
		}
	}
	
	/**
	 * A null dash clears the effect, so draw sets no path effect.
	 */
	public void setDash(float[] dash)
	{
		this.dashArray = dash;
		if(dash != null)
			this.dashEffect = new DashPathEffect(dashArray, 1);
		else
			this.dashEffect = null;
	}
	
	@Override
	public void setPosition(float x, float y)
	{
		super.setPosition(x, y);
		// Keeps the envelope spanning the new start and the current end.
		this.envelope.putCoords(x, y, this.endX, this.endY);
	}

	public void setPosition2(float x2, float y2)
	{
		this.endX = x2;
		this.endY = y2;
		this.envelope.putCoords(this.x, this.y, this.endX, this.endY);
	}
	
	public void setStrokeCap(Cap strokeCap)
	{
		this.strokeCap = strokeCap;
	}
	
	public void setStrokeJoin(Join strokeJoin)
	{
		this.strokeJoin = strokeJoin;
	}

	public void setStrokeWidth(float strokeWidth)
	{
		this.strokeWidth = strokeWidth;
	}

	/**
	 * Cap and join write code 0 for BUTT or BEVEL and for any unlisted value, and a null dash
	 * writes count 0. On a write error the stack trace is printed and null is returned.
	 */
	public byte[] toBinary()
	{
		byte[] results = null;
		ByteArrayOutputStream os=new ByteArrayOutputStream();
		
		try
		{
			os.write(Converter.floatToBytes((float)this.envelope.getXMin()));
			os.write(Converter.floatToBytes((float)this.envelope.getYMin()));
			os.write(Converter.floatToBytes((float)this.envelope.getXMax()));
			os.write(Converter.floatToBytes((float)this.envelope.getYMax()));
			
			os.write(Converter.floatToBytes(this.x));
			os.write(Converter.floatToBytes(this.y));
			os.write(Converter.floatToBytes(this.endX));
			os.write(Converter.floatToBytes(this.endY));
			os.write(Converter.intToBytes(this.color));
			os.write(Converter.floatToBytes(this.strokeWidth));
			byte code=0;
			if(this.strokeCap == Cap.ROUND)
				code=1;
			else if(this.strokeCap == Cap.SQUARE)
				code=2;
			os.write(code);
			
			code=0;
			if(this.strokeJoin == Join.MITER)
				code=1;
			else if(this.strokeJoin == Join.ROUND)
				code=2;
			os.write(code);
			
			if(this.dashArray != null)
			{
				os.write(dashArray.length);
				for(int k=0; k < this.dashArray.length; k++)
					os.write(Converter.floatToBytes(this.dashArray[k]));
			}
			else
			{
				os.write(0);
			}
			
			results = os.toByteArray();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return results;
	}
}

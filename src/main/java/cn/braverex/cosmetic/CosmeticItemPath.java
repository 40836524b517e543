/*
 * Represents an SVG-style path as a cosmetic item: a CosmeticPath of typed control points, drawn
 * either filled (paintType 0) or stroked with colour, width, cap, join and an optional dash.
 * Points come from an SVGPath through importPath or from fromBinary. Every edit (move,
 * setPosition, setControlPoint) changes the CosmeticPath and then calls makePath to rebuild the
 * drawable path. getControlPoint lists editing handles in screen coordinates and records which
 * path point each handle came from. setControlPoint relies on that mapping, so a getControlPoint
 * call must come first.
 */
package cn.braverex.cosmetic;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;

import cn.braverex.gridgis.display.IDisplay;
import cn.braverex.gridgis.display.IDisplayTransformation;
import cn.braverex.gridgis.geometry.Arithmetic;
import cn.braverex.gridgis.geometry.Envelope;
import cn.braverex.gridgis.geometry.LineString;
import cn.braverex.gridgis.util.Converter;
import cn.braverex.gridgis.util.SVGControlPoint;
import cn.braverex.gridgis.util.SVGPath;

import java.io.ByteArrayOutputStream;

public class CosmeticItemPath extends CosmeticItem
{
	private CosmeticPath path;
	private int paintType;//0: fill, otherwise stroke
	private int color;
	private float strokeWidth;
	private Cap strokeCap;
	private Join strokeJoin;
	private float[] dashArray;
	private DashPathEffect dashEffect;
	/**
	 * Flat screen x,y pairs, one pair per handle, rebuilt by getControlPoint.
	 */
	private double[] controlPoints;
	/**
	 * For handle k, the index of the path point it edits; setControlPoint uses it to reach that
	 * point.
	 */
	private int[] controlPointIndices;
	
	public CosmeticItemPath()
	{
		super(0, 0);
		this.type=4;
	}
	
	public CosmeticItemPath(float x, float y, CosmeticPath path, int paintType, int color, float strokeWidth, Cap strokeCap, Join strokeJoin, float[] dashArray)
	{
		super(x, y);
		
		this.type=4;
		this.path = path;
		this.paintType = paintType;
		this.color = color;
		this.strokeWidth = strokeWidth;
		this.strokeCap = strokeCap;
		this.strokeJoin = strokeJoin;
		this.dashArray = dashArray;
		
		if(dashArray != null)
		{
			this.dashEffect=new DashPathEffect(dashArray,1);
		}
	}
	
	public CosmeticItemPath(SVGPath p)
	{
		// The path is null at this point; importPath builds it and replaces the zero x,y with the
		// first SVG point.
		this(0, 0, null, p.paintType, p.color, p.strokeWidth, p.strokeCap, p.strokeJoin, p.dash);
		this.importPath(p);
		this.type=4;
	}
	
	public void draw(IDisplay dis)
	{
		if(this.paintType==0)//fill only
		{
			// Fill ignores stroke width, cap, join and dash.
			this.paint.setStyle(Paint.Style.FILL);
			this.paint.setColor(this.color);
			dis.getCanvas().drawPath(this.path.getPath(), this.paint);
		}
		else//stroke
		{
			this.paint.setStyle(Paint.Style.STROKE);
			this.paint.setStrokeWidth(this.strokeWidth);
			this.paint.setStrokeCap(this.strokeCap);
			this.paint.setStrokeJoin(this.strokeJoin);
			if(this.dashEffect != null)
				this.paint.setPathEffect(this.dashEffect);
			this.paint.setColor(this.color);
			dis.getCanvas().drawPath(this.path.getPath(), this.paint);
			// Only cap and join are put back to BUTT and BEVEL after stroking.
			this.paint.setStrokeCap(Cap.BUTT);
			this.paint.setStrokeJoin(Join.BEVEL);
		}
	}

	/**
	 * Layout: envelope as 4 floats, x,y, the CosmeticPath's own bytes, then paintType, colour,
	 * stroke width, and the cap, join and dash-count bytes, followed by the dash floats. Returns
	 * the bytes consumed, measured from start because the path section has variable length.
	 */
	public int fromBinary(byte[] buffer, int offset)
	{
		int start=offset;
		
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
		
		
		this.path=new CosmeticPath();
		// The path reports how many bytes it consumed, which moves offset past it.
		offset+=this.path.fromBinary(buffer,offset);
		// Bounds from the header are given to the path before makePath builds the drawable path.
		this.path.setEnvelope(this.envelope);
		this.path.makePath();
		
		this.paintType=buffer[offset];
		offset++;
		
		this.color=Converter.bytesToIntLittleEndian(buffer,offset);
		offset+=4;
		
		this.strokeWidth=Converter.bytesToFloatLittleEndian(buffer,offset);
		offset+=4;
		
		// Cap codes are 0 BUTT, 1 ROUND, 2 SQUARE; join codes below are 0 BEVEL, 1 MITER, 2 ROUND;
		// other bytes leave the field unchanged.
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
		
		// A dash count of 0 leaves no dash, and each entry adds 4 bytes.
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
		
		return offset-start;
	}

	public int getColor()
	{
		return this.color;
	}

	@Override
	public double[] getControlPoint(IDisplayTransformation dt)
	{
		// Handles are rebuilt on every call from dt and the parent, so moves, pans and zooms are
		// reflected.
		this.controlPoints=null;
		if(this.controlPoints == null)
		{
			// The first pass counts handle-bearing commands M, L, C, S and A; H, V, Z and other
			// letters get no handle. For example, M, L, H, C, Z gives 3 handles, a 6-element array
			// and indices {0,1,3}.
			int count=this.path.getPointCount(),typeCount=0;
			for(int i=0;i<count;i++)
			{
				switch(this.path.getPoint(i).command)
				{
				case 'M':
				case 'm':
				case 'L':
				case 'l':
				case 'C':
				case 'c':
				case 'S':
				case 's':
				case 'A':
				case 'a':
					typeCount++;
					break;
				}
			}
			this.controlPoints=new double[typeCount*2];
			this.controlPointIndices=new int[typeCount];
			
			int j=0;
			// this.point now holds the anchor's screen position. The anchor is also saved because
			// the transformed branches overwrite this.point with toScreenPoint output.
			dt.fromMapPoint(this.parent.getAnchorPoint(), this.point);
			double anchorX=this.point.getX(),anchorY=this.point.getY();
			
			for(int i=0;i<count;i++)
			{
				switch(this.path.getPoint(i).command)
				{
				case 'M':
				case 'm':
				{
					ScaleControlPoint p=(ScaleControlPoint)this.path.getPoint(i);
					if(!this.parent.isTransformed())
					{	
						this.controlPoints[j*2]=p.x+this.point.getX();
						this.controlPoints[j*2+1]=p.y+this.point.getY();
					}
					else
					{
						this.parent.toScreenPoint(p.x+anchorX,p.y+anchorY, this.point);
						this.controlPoints[j*2]=this.point.getX();
						this.controlPoints[j*2+1]=this.point.getY();
					}
					this.controlPointIndices[j++]=i;
					break;
				}
				case 'S':
				case 's':
				{
					RectControlPoint p=(RectControlPoint)this.path.getPoint(i);
					if(!this.parent.isTransformed())
					{	
						this.controlPoints[j*2]=p.x+this.point.getX();
						this.controlPoints[j*2+1]=p.y+this.point.getY();
					}
					else
					{
						this.parent.toScreenPoint(p.x+anchorX,p.y+anchorY, this.point);
						this.controlPoints[j*2]=this.point.getX();
						this.controlPoints[j*2+1]=this.point.getY();
					}
					this.controlPointIndices[j++]=i;
					break;
				}
				case 'L':
				case 'l':
				{
					OffsetControlPoint p=(OffsetControlPoint)this.path.getPoint(i);
					if(!this.parent.isTransformed())
					{	
						this.controlPoints[j*2]=p.x+this.point.getX();
						this.controlPoints[j*2+1]=p.y+this.point.getY();
					}
					else
					{
						this.parent.toScreenPoint(p.x+anchorX,p.y+anchorY, this.point);
						this.controlPoints[j*2]=this.point.getX();
						this.controlPoints[j*2+1]=this.point.getY();
					}
					this.controlPointIndices[j++]=i;
					break;
				}
				case 'c':
				case 'C':
				{
					ArcControlPoint p=(ArcControlPoint)this.path.getPoint(i);
					if(!this.parent.isTransformed())
					{	
						this.controlPoints[j*2]=p.x3+this.point.getX();
						this.controlPoints[j*2+1]=p.y3+this.point.getY();
					}
					else
					{
						this.parent.toScreenPoint(p.x3+anchorX,p.y3+anchorY, this.point);
						this.controlPoints[j*2]=this.point.getX();
						this.controlPoints[j*2+1]=this.point.getY();
					}
					this.controlPointIndices[j++]=i;
					break;
				}
				case 'a':
				case 'A':
				{
					ArcPoint p=(ArcPoint)this.path.getPoint(i);
					if(!this.parent.isTransformed())
					{	
						this.controlPoints[j*2]=p.x+this.point.getX();
						this.controlPoints[j*2+1]=p.y+this.point.getY();
					}
					else
					{
						this.parent.toScreenPoint(p.x+anchorX,p.y+anchorY, this.point);
						this.controlPoints[j*2]=this.point.getX();
						this.controlPoints[j*2+1]=this.point.getY();
					}
					this.controlPointIndices[j++]=i;
					break;
				}
				}
			}
			return this.controlPoints;
		}
		else
		{
			return this.controlPoints;
		}
	}

	public float[] getDash()
	{
		return this.dashArray;
	}
	
	/**
	 * Returns null until a path exists, as after the no-argument constructor; otherwise returns
	 * the path's own bounds rather than the inherited envelope field.
	 */
	public Envelope getEnvelope()
	{
		if(this.path == null)
			return null;
		else
			return this.path.getEnvelope();
	}

	public int getPaintType()
	{
		return this.paintType;
	}
	
	public CosmeticPath getPath()
	{
		return this.path;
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
	 * Handles are rebuilt in screen coordinates and joined as a polyline. The screen point x,y is
	 * therefore measured against straight segments between handle positions, not against the drawn
	 * curves.
	 */
	@Override
	public double hitTest(IDisplayTransformation dt, float x, float y)
	{
		this.getControlPoint(dt);
		LineString line=new LineString(this.controlPoints);
		this.point.setX(x);
		this.point.setY(y);
		return Arithmetic.GetNearest(this.point, line);
	}
	
	/**
	 * Replaces any existing path, and the first SVG point sets x,y. H and V keep only x or y, C
	 * keeps both inner control points and the end, S keeps the second control point and the end,
	 * and A passes x, y, x1, y1, x2 and both flags. Unlisted command letters are dropped.
	 */
	public void importPath(SVGPath path)
	{
		SVGControlPoint p;
		int pointCount=path.points.size();
		this.path = null;
		this.path=new CosmeticPath();
		
		for(int i=0;i<pointCount;i++)
		{	
			p=(SVGControlPoint)path.points.elementAt(i);
            if (i == 0)
            {
            	this.x=p.x;
            	this.y=p.y;
            }
            switch(p.type)
            {
            case 'M':
            case 'm':
                this.path.addPoint(new ScaleControlPoint(p.type, p.x, p.y));
                break;
            case 'L':
            case 'l':
                this.path.addPoint(new OffsetControlPoint(p.type, p.x, p.y));
                break;
            case 'H':
            case 'h':
                this.path.addPoint(new RadiusControlPoint(p.type, p.x));
                break;
            case 'V':
            case 'v':
                this.path.addPoint(new RadiusControlPoint(p.type, p.y));
                break;
            case 'C':
            case 'c':
                this.path.addPoint(new ArcControlPoint(p.type, p.x1, p.y1, p.x2, p.y2, p.x, p.y));
                break;
            case 'S':
            case 's':
                this.path.addPoint(new RectControlPoint(p.type, p.x2, p.y2, p.x, p.y));
                break;
            case 'A':
            case 'a':
                this.path.addPoint(new ArcPoint(p.x, p.y, p.x1, p.y1, p.x2, p.largeArcFlag, p.sweepFlag));
                break;
            case 'Z':
            case 'z':
                this.path.addPoint(new ZeroControlPoint());
                break;
            }
		}
		this.path.makePath();
	}
	
	@Override
	public void move(float dx, float dy)
	{
		// Every path point shifts by dx,dy; the item's own x,y stay as they are.
		this.path.move(dx, dy);
		this.path.makePath();
	}
	
	public void setColor(int color)
	{
		this.color = color;
	}

	/**
	 * index is a handle index from the last getControlPoint call, mapped through
	 * controlPointIndices to a path point. x,y become anchor-relative either directly, by
	 * subtracting the anchor's screen position, or through parent.fromScreenPoint when
	 * transformed.
	 */
	@Override
	public void setControlPoint(IDisplayTransformation dt,int index,float x,float y)
	{
		// The cached handle takes the raw screen position until the next getControlPoint rebuilds it.
		this.controlPoints[index*2]=x;
		this.controlPoints[index*2+1]=y;
		
		float dx,dy;
		dt.fromMapPoint(this.parent.getAnchorPoint(), this.point);
		if(!this.parent.isTransformed())
		{
			dx=x - (float)this.point.getX();
			dy=y - (float)this.point.getY();
		}
		else
		{
			double anchorX=this.point.getX(),anchorY=this.point.getY();
			this.parent.fromScreenPoint(x, y, this.point);
			dx=(float)(this.point.getX() - anchorX);
			dy=(float)(this.point.getY() - anchorY);
		}
		
		// dx,dy hold the anchor-relative target and are passed with the path point index, then the
		// drawable path is rebuilt.
		this.path.movePoint(this.controlPointIndices[index], dx, dy);
		this.path.makePath();
	}
	
	public void setDash(float[] dash)
	{
		this.dashArray = dash;
		if(dash != null)
			this.dashEffect = new DashPathEffect(dashArray, 1);
		else
			this.dashEffect = null;
	}
	
	public void setPaintType(int paintType)
	{
		this.paintType = paintType;
	}

	@Override
	public void setPosition(float x, float y)
	{
		super.setPosition(x, y);
		// The same coordinates are passed for path point 0, the first imported point, before the
		// rebuild.
		this.path.movePoint(0, x, y);
		this.path.makePath();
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

	public byte[] toBinary()
	{
		byte[] results = null;
		ByteArrayOutputStream os=new ByteArrayOutputStream();
		
		try
		{
			// The header bounds come from the path's envelope, which also replaces the item's
			// envelope field.
			this.envelope = this.path.getEnvelope();
			os.write(Converter.floatToBytes((float)this.envelope.getXMin()));
			os.write(Converter.floatToBytes((float)this.envelope.getYMin()));
			os.write(Converter.floatToBytes((float)this.envelope.getXMax()));
			os.write(Converter.floatToBytes((float)this.envelope.getYMax()));
			
			os.write(Converter.floatToBytes(this.x));
			os.write(Converter.floatToBytes(this.y));
			
			// The path bytes sit between x,y and paintType, matching fromBinary.
			os.write(this.path.toBinary());
			
			// paintType is written as a single byte holding its low 8 bits.
			os.write(this.paintType);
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
			
			// A null dash writes count 0, and a write error prints a stack trace and returns null.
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

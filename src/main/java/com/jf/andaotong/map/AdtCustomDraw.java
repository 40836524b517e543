/*
 * Paints a track polyline and a rotated compass icon at the user's position onto the map canvas
 * each time the map control calls draw. Points and the location are copied into new Point objects
 * as they are added. draw stores the canvas in a field that drawTrackPoints and drawMyLocation
 * then use, so those helpers depend on draw having run first. Map coordinates become screen pixels
 * through the control's display transformation on every paint. The data-center methods expose no
 * selectable geometry.
 */
package com.jf.andaotong.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import cn.braverex.gridgis.controls.App;
import cn.braverex.gridgis.controls.ICustomDraw;
import cn.braverex.gridgis.controls.ICustomDrawDataCenter;
import cn.braverex.gridgis.controls.MapControl;
import cn.braverex.gridgis.display.IDisplayTransformation;
import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.geometry.IGeometry;
import cn.braverex.gridgis.geometry.IPoint;
import cn.braverex.gridgis.geometry.Point;
import cn.braverex.gridgis.util.SVGImage;

import com.jf.andaotong.communal.GlobalVar;

import java.util.ArrayList;
import java.util.Iterator;

/***
 * 绘制自定义的地图元素：如：我的位置、实时轨迹线
 */
@Deprecated 
public class AdtCustomDraw implements ICustomDraw, ICustomDrawDataCenter {

	private MapControl mapControl;
	private IPoint myLocation;
	
	private Canvas canvas;
	private Paint paint;
	/**
	 * Point copies in map coordinates, kept in insertion order and drawn as one connected path.
	 */
	private ArrayList trackPoints;
	/**
	 * Rotation handed to the compass icon on each paint.
	 */
	private float angle = 0;
	
	private SVGImage compass;

	
	public AdtCustomDraw(MapControl mapControl) {
		this.trackPoints = new ArrayList();
		this.mapControl = mapControl;
		this.paint = new Paint();
		this.compass = new SVGImage(GlobalVar.sdcardroot + "/adtapp/svg/compass.svg", 1, 1, 0);
	}

	/***
	 * 向已有轨迹列表末尾追加轨迹点
	 * @param point
	 */
	public void addTrackPoint(IPoint point) {
		this.trackPoints.add(new Point(point.getX() ,point.getY()));
	}
	
	/***
	 * 追加一段轨迹（多个点）到已有轨迹点列表末尾
	 * @param points
	 */
	public void addTrackPoints(ArrayList points) {
		Iterator itr = points.iterator();
		while (itr.hasNext()) {
			IPoint point = (IPoint)itr.next();
			this.trackPoints.add(new Point(point.getX(), point.getY()));
		}
	}
	
	/***
	 * 追加一段轨迹（多个点）到已有轨迹点列表末尾
	 * @param points
	 */
	public void addTrackPoints(IPoint[] points) {
		for (IPoint point : points) {
			this.trackPoints.add(new Point(point.getX(), point.getY()));
		}
	}
    
	@Override 
	public void draw(Canvas canvas) {
		this.canvas = canvas;
		drawTrackPoints();
		// The location is drawn after the track, so the compass sits on top of the line.
		drawMyLocation();
		
	}
	
	/***
	 * 在我的位置上绘制指南针图标
	 */
	protected void drawMyLocation() {
		// Nothing is drawn before a location is set, or when the location lies outside the current
		// map extent.
		if ( (null != this.myLocation) && isInEnvelope(this.mapControl.getExtent(), myLocation)) {
			cn.braverex.gridgis.geometry.Point pPoint = new cn.braverex.gridgis.geometry.Point();
			
			IDisplayTransformation transformation = this.mapControl.getDisplay().getDisplayTransformation();
			transformation.fromMapPoint(myLocation, pPoint);
			
			this.compass.setAngle(this.angle);
			// Subtracting half the icon size centres it on the point; for example, a 32 px wide
			// icon at x 100 is drawn from x 84.
			this.compass.draw(this.canvas, ((int) pPoint.getX()) - this.compass.getWidth()/2, ((int) pPoint.getY()) - this.compass.getHeight()/2, this.paint);
		}
	}
	
	
	protected void drawTrackPoints() {
		// Needs at least three points; with two or fewer, no line is drawn.
		if (this.trackPoints.size() > 2) {
			IDisplayTransformation transformation = this.mapControl.getDisplay().getDisplayTransformation();
			Paint pPaint = new Paint();
	    	pPaint.setARGB(200, 200, 0, 0);
	    	pPaint.setStrokeJoin(android.graphics.Paint.Join.ROUND);
	    	pPaint.setStyle(android.graphics.Paint.Style.STROKE);
	    	pPaint.setStrokeWidth(DimensionUtility.dipToPixels(App.getInstance().getApplicationContext(), 3));  //画笔的宽度为3dip
			
			Path path = new Path();
			
			IPoint startPoint = (IPoint) this.trackPoints.get(0);
			// One Point is reused as the output buffer for every conversion below.
			cn.braverex.gridgis.geometry.Point pPoint = new cn.braverex.gridgis.geometry.Point();
			transformation.fromMapPoint(startPoint, pPoint);
			path.moveTo( (float)pPoint.getX(), (float)pPoint.getY());
			
			for (int i=1; i<this.trackPoints.size(); i++) {
				transformation.fromMapPoint((IPoint) this.trackPoints.get(i), pPoint);
				path.lineTo((float) pPoint.getX(), (float) pPoint.getY());
			}
			
			this.canvas.drawPath(path, pPaint);
		}
	}
	
	/**
     * 当前点是否在视野范围内的，返回true;否则返回false。
     * 
     * @param envelope
     * @param point
     */
    protected Boolean isInEnvelope(IEnvelope envelope, IPoint point) {
        Boolean isin = false;
        double x = point.getX();
        double y = point.getY();

        double l = envelope.getXMin();
        double r = envelope.getXMax();
        double b = envelope.getYMin();
        double u = envelope.getYMax();

        // The comparisons are strict, so a point exactly on an edge counts as outside; for
        // example, x equal to xMax returns false.
        if ((x > l && x < r) && (y > b && y < u))
            isin = true;
        else
            isin = false;

        return isin;
    }

	@Override
	public IGeometry getGeometry(int index) {
		return null;
	}

	@Override
	public int getGeometryNum() {
		// Reports zero geometries, so the map has nothing to select.
		return 0;
	}

	@Override
	public void onGeometrySelected(int index, IGeometry geometry) {
	}
	
	/***
	 * 获得上一次用户位置点
	 * @param point
	 */
	public IPoint getMyPoint(cn.braverex.gridgis.geometry.Point point) {
		// The argument is not read; the method returns the stored location, or null if none was
		// set.
		return this.myLocation; 
	}

	public float getAngle() {
		return angle;
	}
	
	public void setAngle(float angle) {
		this.angle = angle;
	}

	/***
	 * 设置我的位置，新位置将被绘制在地图上
	 * @param pt
	 * @param refresh 是否通过调用repaint直接更新地图画面
	 */
	public void setMyLoc(IPoint pt, Boolean refresh) {
		// Only the coordinates are copied into a new Point held by this object.
		this.myLocation = new Point(pt.getX(), pt.getY());
		if (refresh) {
			// Without refresh, the new position appears on the next repaint.
			this.mapControl.repaint();
		}
	}
	
}

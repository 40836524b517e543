/*
 * Base class for arrow shapes: subclasses supply handle points and an outline, both in map
 * coordinates. Both lists are built once, on the first hitTest or draw that finds points null, and
 * then cached. draw projects the outline to the screen and fills it with a linear gradient that
 * spans the outline's bounding box. The gradient's direction comes from the coordinate order given
 * to setGradient. hitTest records the pressed handle, which draw paints green and hasPressedHandle
 * reports. setGradient must run before the first draw, because draw writes into the points it
 * creates.
 */
package cn.braverex.arrow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import cn.braverex.gridgis.controls.App;
import cn.braverex.gridgis.display.IDisplayTransformation;
import cn.braverex.gridgis.geometry.Arithmetic;
import cn.braverex.gridgis.geometry.IPoint;
import cn.braverex.gridgis.geometry.Point;

import java.util.List;

abstract class AbstractArrowShape implements ArrowShape {
	/**
	 * Cached outline; null means the lists are not built yet, and that null check is what triggers
	 * building both lists.
	 */
	protected List points;
	private List sampledPoints;
	/**
	 * Gradient ends in map coordinates. draw overwrites them each call with bounding-box corners,
	 * so only the direction chosen in setGradient survives.
	 */
	private Point startPoint;
	private Point endPoint;
	private int startColor;
	private int endColor;
	/**
	 * True when the gradient's x runs from smaller to larger, which makes draw put the start color
	 * at minX.
	 */
	private boolean reversedX;
	private boolean reversedY;
	protected boolean showHandles = false;
	/**
	 * Index into sampledPoints of the handle hit by the last hitTest, or -1.
	 */
	private int pressedIndex = -1;
	
	@Override
	public void setGradient(double x0, double y0, double x1, double y1, 
			int color1, int color2) {
		startPoint = new Point((float) x0, (float) y0);
		endPoint = new Point((float) x1, (float) y1);
		this.startColor = color1;
		this.endColor = color2;
		reversedX = x0 < x1;
		reversedY = y0 < y1;
	}
	
	@Override
	public int hitTest(IDisplayTransformation dt, int x, int y) {
        // Cleared first, so a miss or hidden handles also un-press the handle for hasPressedHandle
        // and draw.
        pressedIndex = -1;
        if (!showHandles) {
            return -1;
        }

        if (points == null) {
        	sampledPoints = buildSampledPoints();
        	points = buildPoints();
        }
        
        if (sampledPoints == null || sampledPoints.size() == 0) {
            return -1;
        }
        
        int pointCount = sampledPoints.size();
        Point handlePoint = new Point();
        Point screenPoint = new Point();
        Point touchPoint = new Point(x, y);
        // Each handle is projected to the screen, so the tolerance is compared in screen units.
        // The first handle within it wins even if a later one is closer, and a distance equal to
        // the tolerance misses.
        float pressTolerance = App.getInstance().pressTolerance;
        for (int i = 0; i < pointCount; i++) {
            handlePoint.setX((float) ((ArrowPoint) sampledPoints.get(i)).x);
            handlePoint.setY((float) ((ArrowPoint) sampledPoints.get(i)).y);
            dt.fromMapPoint(handlePoint, screenPoint);
            double distance = Arithmetic.Distance(screenPoint, touchPoint);
            if (distance < pressTolerance) {
            	pressedIndex = i;
            	return i;
            }           
        }
        
        return -1;
    }
	
	@Override
	public void draw(IDisplayTransformation dt, Canvas canvas, Paint paint) {
		
        if (points == null) {
        	sampledPoints = buildSampledPoints();
        	points = buildPoints();
        }
        
        // An empty outline draws nothing, not even the handles.
        if (points == null || points.size() == 0) {
        	return;
        }

        Path path = new Path();
   		IPoint targetPoint = new Point();
		// The first outline point starts the path and also seeds the bounding box.
		Point mapPoint = new Point((float) ((ArrowPoint) points.get(0)).x,
				(float) ((ArrowPoint) points.get(0)).y);
		dt.fromMapPoint(mapPoint, targetPoint);
		path.moveTo((float) targetPoint.getX(), (float) targetPoint.getY());
		
		int pointCount = points.size();
		// record bounding box
		double minX = mapPoint.getX();
		double maxX = minX;
		double minY = mapPoint.getY();
		double maxY = minY;
		
		for (int i = 1; i < pointCount; i++) {
			mapPoint.setX(((ArrowPoint) points.get(i)).x);
			mapPoint.setY(((ArrowPoint) points.get(i)).y);

			minX = mapPoint.getX() < minX ? mapPoint.getX() : minX;
			maxX = mapPoint.getX() > maxX ? mapPoint.getX() : maxX;
			minY = mapPoint.getY() < minY ? mapPoint.getY() : minY;
			maxY = mapPoint.getY() > maxY ? mapPoint.getY() : maxY;
			
			dt.fromMapPoint(mapPoint, targetPoint);
			path.lineTo((float) targetPoint.getX(), (float) targetPoint.getY());
		}
		
		// Example: setGradient(0, 0, 10, 5, a, b) sets both flags, so the start gets (minX, minY)
		// and the end gets (maxX, maxY). Color a then sits at the low-x, low-y corner.
		if (reversedX) {
			startPoint.setX(minX);
			endPoint.setX(maxX);
		} else {
			startPoint.setX(maxX);
			endPoint.setX(minX);
		}
		if (reversedY) {
			startPoint.setY(minY);
			endPoint.setY(maxY);
		} else {
			startPoint.setY(maxY);
			endPoint.setY(minY);
		}
		
		paint.setStyle(Paint.Style.FILL);

	    // targetPoint is reused for the gradient start, and a separate point holds the end because
	    // both are needed in one call.
	    dt.fromMapPoint(startPoint, targetPoint);
	    IPoint endScreenPoint = new Point();
	    dt.fromMapPoint(endPoint, endScreenPoint);
	    paint.setShader(new LinearGradient((float) targetPoint.getX(), (float) targetPoint.getY(), 
	    		(float) endScreenPoint.getX(), (float) endScreenPoint.getY(), 
	    		startColor, endColor, Shader.TileMode.MIRROR));	    
	    canvas.drawPath(path, paint);

	    // The shader is removed so that the handle circles use their plain colors. This call
	    // leaves the caller's paint with changed style and, when handles show, a changed color.
	    paint.setShader(null);
	    if (showHandles && sampledPoints != null && sampledPoints.size() > 0) {
	        int controlPointCount = sampledPoints.size();
	        for (int i = 0; i < controlPointCount; i++) {
	            mapPoint.setX((float) ((ArrowPoint) sampledPoints.get(i)).x);
				mapPoint.setY((float) ((ArrowPoint) sampledPoints.get(i)).y);
				dt.fromMapPoint(mapPoint, targetPoint);
				// The pressed handle is filled green and the others yellow, each ringed in black,
				// with a radius of 5 in screen units.
				if (pressedIndex == i) {
					paint.setColor(Color.GREEN);						
				} else {
					paint.setColor(Color.YELLOW);
				}
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle((float) targetPoint.getX(), (float) targetPoint.getY(), 
						5, paint);
				paint.setColor(Color.BLACK);
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawCircle((float) targetPoint.getX(), (float) targetPoint.getY(), 
						5, paint);
	        }
	    }

	}
	
	@Override
	public boolean hasPressedHandle() {
		// Stays true from a hitTest hit until the next hitTest.
		return pressedIndex != -1;
	}

	/**
	 * The handles, as ArrowPoint in map coordinates.
	 */
	protected abstract List buildSampledPoints();

	/**
	 * The outline, as ArrowPoint in map coordinates.
	 */
	protected abstract List buildPoints();
}

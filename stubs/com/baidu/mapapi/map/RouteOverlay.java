// Stand-in for the Baidu route overlay: the route drawn as a line between its end points.
package com.baidu.mapapi.map;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.baidu.mapapi.search.MKRoute;

public class RouteOverlay extends Overlay {
	private MKRoute route;

	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
		this.route = route;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		if (route != null) {
			drawRoute(canvas, mapView, route, 0xC03060E0);
		}
	}

	/**
	 * Draws only a straight line between the two ends, unlike the SDK, which draws the route's
	 * full path.
	 */
	static void drawRoute(Canvas canvas, MapView mapView, MKRoute route, int color) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setStrokeWidth(6);
		float x1 = mapView.pixelX(route.getStart()), y1 = mapView.pixelY(route.getStart());
		float x2 = mapView.pixelX(route.getEnd()), y2 = mapView.pixelY(route.getEnd());
		canvas.drawLine(x1, y1, x2, y2, paint);
		canvas.drawCircle(x1, y1, 8, paint);
		canvas.drawCircle(x2, y2, 8, paint);
	}
}

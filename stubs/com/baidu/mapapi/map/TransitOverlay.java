// Stand-in for the Baidu transit overlay: each route of the plan drawn as a line between its ends.
package com.baidu.mapapi.map;

import android.app.Activity;
import android.graphics.Canvas;

import com.baidu.mapapi.search.MKTransitRoutePlan;

public class TransitOverlay extends Overlay {
	private MKTransitRoutePlan plan;

	public TransitOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKTransitRoutePlan plan) {
		this.plan = plan;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		for (int i = 0; plan != null && i < plan.getNumRoute(); i++) {
			RouteOverlay.drawRoute(canvas, mapView, plan.getRoute(i), 0xC020A040);
		}
	}
}

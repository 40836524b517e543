// Stand-in for the Baidu map controller: it sets the centre and zoom level of the stand-in MapView.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	static final float MIN_ZOOM = 3f;
	static final float MAX_ZOOM = 19f;

	private final MapView mapView;
	GeoPoint center = new GeoPoint(0, 0);
	float zoom = 12f;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(float zoom) {
		this.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		mapView.refresh();
	}

	public void setCenter(GeoPoint center) {
		this.center = center;
		mapView.refresh();
	}

	public void animateTo(GeoPoint center) {
		setCenter(center);
	}

	public void setOverlookingGesturesEnabled(boolean enabled) {
	}

	public void setRotationGesturesEnabled(boolean enabled) {
	}
}

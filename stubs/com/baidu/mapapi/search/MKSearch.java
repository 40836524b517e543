// Stand-in for the Baidu search service: routes answered from their two end points, POIs from addPoi.
package com.baidu.mapapi.search;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A route is a straight leg between its two end points: its length on the ellipsoid and the time at
 * the mode's speed. A node without a point is looked up by name among the places handed to addPoi,
 * and a POI search answers from those places. Results arrive on the listener through the main
 * looper.
 */
public class MKSearch {
	private static final int ERROR_RESULT_NOT_FOUND = 100;
	// metres per second
	private static final double WALKING_SPEED = 5 / 3.6, TRANSIT_SPEED = 20 / 3.6, DRIVING_SPEED = 40 / 3.6;
	private static final List<MKPoiInfo> places = new CopyOnWriteArrayList<MKPoiInfo>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;
	private int poiPageCapacity = 10;

	public static void addPoi(MKPoiInfo poi) {
		places.add(poi);
	}

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public void setPoiPageCapacity(int capacity) {
		poiPageCapacity = capacity;
	}

	public int poiSearchInCity(final String city, String key) {
		final ArrayList<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
		for (MKPoiInfo poi : places) {
			if (found.size() < poiPageCapacity && poi.name.contains(key) && (city == null || city.equals(poi.city))) {
				found.add(poi);
			}
		}
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(found.isEmpty() ? null : new MKPoiResult(found), 0,
							found.isEmpty() ? ERROR_RESULT_NOT_FOUND : 0);
				}
			}
		});
		return 0;
	}

	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		final MKRoute route = route(start, end, TRANSIT_SPEED);
		final MKLine line = new MKLine(start.name + "-" + end.name);
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetTransitRouteResult(route == null ? null : new MKTransitRouteResult(
							new MKTransitRoutePlan(new MKRoute[] { route }, new MKLine[] { line })),
							route == null ? ERROR_RESULT_NOT_FOUND : 0);
				}
			}
		});
		return 0;
	}

	public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKRoute route = route(start, end, WALKING_SPEED);
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetWalkingRouteResult(route == null ? null : new MKWalkingRouteResult(new MKRoutePlan(route)),
							route == null ? ERROR_RESULT_NOT_FOUND : 0);
				}
			}
		});
		return 0;
	}

	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKRoute route = route(start, end, DRIVING_SPEED);
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetDrivingRouteResult(route == null ? null : new MKDrivingRouteResult(new MKRoutePlan(route)),
							route == null ? ERROR_RESULT_NOT_FOUND : 0);
				}
			}
		});
		return 0;
	}

	public void destory() {
		listener = null;
	}

	private static MKRoute route(MKPlanNode start, MKPlanNode end, double speed) {
		GeoPoint a = locate(start), b = locate(end);
		if (a == null || b == null) {
			return null;
		}
		float[] results = new float[1];
		Location.distanceBetween(a.getLatitudeE6() / 1E6, a.getLongitudeE6() / 1E6, b.getLatitudeE6() / 1E6,
				b.getLongitudeE6() / 1E6, results);
		int distance = Math.round(results[0]);
		return new MKRoute(a, b, distance, (int) Math.round(distance / speed));
	}

	private static GeoPoint locate(MKPlanNode node) {
		if (node.pt != null) {
			return node.pt;
		}
		for (MKPoiInfo poi : places) {
			if (poi.name.equals(node.name)) {
				return poi.pt;
			}
		}
		return null;
	}
}

// Stand-in for the Baidu transit plan: its lines, and its routes from start to end.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKTransitRoutePlan {
	private final MKRoute[] routes;
	private final MKLine[] lines;

	MKTransitRoutePlan(MKRoute[] routes, MKLine[] lines) {
		this.routes = routes;
		this.lines = lines;
	}

	public GeoPoint getStart() {
		return routes[0].getStart();
	}

	public GeoPoint getEnd() {
		return routes[routes.length - 1].getEnd();
	}

	public int getDistance() {
		int distance = 0;
		for (MKRoute route : routes) {
			distance += route.getDistance();
		}
		return distance;
	}

	public int getNumRoute() {
		return routes.length;
	}

	public MKRoute getRoute(int index) {
		return routes[index];
	}

	public int getNumLines() {
		return lines.length;
	}

	public MKLine getLine(int index) {
		return lines[index];
	}
}

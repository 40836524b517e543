// Stand-in for the Baidu walking route result: its plans.
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {
	private final MKRoutePlan[] plans;

	MKWalkingRouteResult(MKRoutePlan... plans) {
		this.plans = plans;
	}

	public MKRoutePlan getPlan(int index) {
		return plans[index];
	}
}

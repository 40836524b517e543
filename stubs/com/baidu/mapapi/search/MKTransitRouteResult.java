// Stand-in for the Baidu transit route result: its plans.
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
	private final MKTransitRoutePlan[] plans;

	MKTransitRouteResult(MKTransitRoutePlan... plans) {
		this.plans = plans;
	}

	public MKTransitRoutePlan getPlan(int index) {
		return plans[index];
	}
}

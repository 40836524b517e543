// Stand-in for the Baidu navigation route planner: the last calculation mode and the observer.
package com.baidu.navisdk.comapi.routeplan;

import com.baidu.navisdk.ui.widget.RoutePlanObserver;

public class BNRoutePlaner {
	private static final BNRoutePlaner instance = new BNRoutePlaner();
	public int calcMode = 2;
	private RoutePlanObserver observer;

	public static BNRoutePlaner getInstance() {
		return instance;
	}

	public int getCalcMode() {
		return calcMode;
	}

	public void setObserver(RoutePlanObserver observer) {
		this.observer = observer;
	}
}

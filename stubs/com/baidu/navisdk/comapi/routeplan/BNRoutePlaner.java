// Stand-in for the Baidu navigation route planner: the last calculation mode.
package com.baidu.navisdk.comapi.routeplan;

import com.baidu.navisdk.ui.widget.RoutePlanObserver;

public class BNRoutePlaner {
	private static final BNRoutePlaner instance = new BNRoutePlaner();
	public int calcMode = 2;

	public static BNRoutePlaner getInstance() {
		return instance;
	}

	public int getCalcMode() {
		return calcMode;
	}

	public void setObserver(RoutePlanObserver observer) {
	}
}

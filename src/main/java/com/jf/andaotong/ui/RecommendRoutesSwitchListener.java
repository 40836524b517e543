/*
 * Switch handler for the recommended routes pager. It records the chosen index, scrolls the pager
 * there with animation, and sets the route index one lower, so index 3 gives 2.
 */
package com.jf.andaotong.ui;

import com.jf.andaotong.view.SwitchListener;

class RecommendRoutesSwitchListener implements SwitchListener {
	final RecommendRoutes routes;

	RecommendRoutesSwitchListener(RecommendRoutes routes) {
		this.routes = routes;
	}

	@Override
	public void onSwitchIndex(int index) {
		routes.currentIndex = index;
		routes.viewPager.setCurrentItem(index, true);
		routes.currentRouteIndex = index - 1;
	}
}

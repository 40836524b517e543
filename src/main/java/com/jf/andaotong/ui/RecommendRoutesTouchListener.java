/*
 * Touch handler for the recommended routes view. It sets the gesture listener's index to -1,
 * marking a touch outside any list row, then forwards the event to the gesture detector.
 */
package com.jf.andaotong.ui;

import android.view.MotionEvent;
import android.view.View;

class RecommendRoutesTouchListener implements View.OnTouchListener {
	final RecommendRoutes routes;

	RecommendRoutesTouchListener(RecommendRoutes routes) {
		this.routes = routes;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		routes.gestureListener.setIndex(-1);
		return routes.gestureDetector.onTouchEvent(event);
	}
}

/*
 * Touch handler for one row of the recommended routes list. Before the shared gesture detector
 * sees the event, it tells the adapter's item listener which row index is being touched.
 */
package com.jf.andaotong.ui;

import android.view.MotionEvent;
import android.view.View;

class RecommendRoutesAdapterTouchListener implements View.OnTouchListener {
	final RecommendRoutesAdapter adapter;
	private final int index;

	RecommendRoutesAdapterTouchListener(RecommendRoutesAdapter adapter, int index) {
		this.adapter = adapter;
		this.index = index;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// The index must be set first, because the gesture callbacks read it while handling this
		// event.
		adapter.itemListener.setIndex(index);
		return adapter.gestureDetector.onTouchEvent(event);
	}
}

/*
 * Touch listener that returns true for every event, so the view it is set on consumes all touches.
 */
package com.jf.andaotong.ui;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
	ConsumeTouchListener(MainActivity activity) {
		this.activity = activity;
	}
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
	final MainActivity activity;
}

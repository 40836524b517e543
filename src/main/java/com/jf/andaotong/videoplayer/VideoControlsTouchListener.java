/*
 * Any touch on the controls popup's root view cancels the pending auto-hide and dismisses the
 * popup. Returning false leaves the event unconsumed.
 */
package com.jf.andaotong.videoplayer;

import android.view.MotionEvent;
import android.view.View;

class VideoControlsTouchListener implements View.OnTouchListener {
	final VideoplayActivity activity;

	VideoControlsTouchListener(VideoplayActivity videoplayActivity) {
		this.activity = videoplayActivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.cancelHideControls();
		activity.dismissPopup();
		return false;
	}
}

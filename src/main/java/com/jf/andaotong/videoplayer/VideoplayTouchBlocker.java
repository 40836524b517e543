/*
 * Consumes every touch on the bottom overlay, so the popup root's listener does not dismiss the
 * popup.
 */
package com.jf.andaotong.videoplayer;

import android.view.MotionEvent;
import android.view.View;

class VideoplayTouchBlocker implements View.OnTouchListener {
	final VideoplayActivity activity;

	VideoplayTouchBlocker(VideoplayActivity videoplayActivity) {
		this.activity = videoplayActivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}

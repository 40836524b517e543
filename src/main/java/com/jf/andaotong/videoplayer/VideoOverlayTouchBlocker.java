/*
 * Consumes every touch on the title overlay, so the popup root's touch listener does not see it
 * and the popup stays open.
 */
package com.jf.andaotong.videoplayer;

import android.view.MotionEvent;
import android.view.View;

class VideoOverlayTouchBlocker implements View.OnTouchListener {
	final VideoplayActivity activity;

	VideoOverlayTouchBlocker(VideoplayActivity videoplayActivity) {
		this.activity = videoplayActivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}

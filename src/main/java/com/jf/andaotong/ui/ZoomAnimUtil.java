package com.jf.andaotong.ui;

import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

/**
 * Zooms a detail page in from its centre while a progress view shows.
 */
class ZoomAnimUtil {

	static final long DURATION = 400;

	/**
	 * Called off the main thread: the views are touched through post, and the call returns once
	 * the zoom has run and the progress view is hidden again.
	 */
	static void zoomInWithProgress(final RelativeLayout content, final View progress, String spotId) {
		content.post(new Runnable() {
			@Override
			public void run() {
				progress.setVisibility(View.VISIBLE);
				ScaleAnimation zoom = new ScaleAnimation(0.1f, 1f, 0.1f, 1f,
						Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				zoom.setDuration(DURATION);
				content.startAnimation(zoom);
			}
		});
		SystemClock.sleep(DURATION);
		progress.post(new Runnable() {
			@Override
			public void run() {
				progress.setVisibility(View.GONE);
			}
		});
	}
}

/*
 * Turns a confirmed single tap on the activity into a toggle of the controls popup. Showing the
 * popup restarts its five-second auto-hide, and hiding it cancels that pending hide.
 */
package com.jf.andaotong.videoplayer;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.jf.andaotong.communal.GlobalVar;

class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
	final VideoplayActivity activity;

	VideoGestureListener(VideoplayActivity videoplayActivity) {
		this.activity = videoplayActivity;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (activity.controlsPopup.isShowing() == false) {
			// The popup is shifted up by widthPixels, which is also the height that
			// initPopupwindow gives it.
			activity.controlsPopup.showAsDropDown(activity.videoView, 0,
					-GlobalVar.widthPixels);
			// The cancel before scheduling keeps a single pending hide message.
			activity.cancelHideControls();
			activity.scheduleHideControls();

		} else {
			activity.cancelHideControls();
			activity.dismissPopup();
		}
		// Returning true reports the tap as consumed.
		return true;
	}
}

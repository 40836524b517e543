/*
 * Cancel button of the non-WiFi warning dialog, which closes the video activity without starting
 * playback.
 */
package com.jf.andaotong.videoplayer;

import android.view.View;

import com.jf.andaotong.ui.MyDialog.MyDialogCancleListener;

class VideoDialogCancelListener implements MyDialogCancleListener {
	final VideoplayActivity activity;

	VideoDialogCancelListener(VideoplayActivity videoplayActivity) {
		this.activity = videoplayActivity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

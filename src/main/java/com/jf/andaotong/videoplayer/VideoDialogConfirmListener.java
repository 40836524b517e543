/*
 * Confirm button of the non-WiFi warning dialog, which starts playback after closing the dialog.
 */
package com.jf.andaotong.videoplayer;

import android.view.View;

import com.jf.andaotong.ui.MyDialog.MyDialogListener;

class VideoDialogConfirmListener implements MyDialogListener {
	final VideoplayActivity activity;

	VideoDialogConfirmListener(VideoplayActivity videoplayActivity) {
		this.activity = videoplayActivity;
	}

	@Override
	public void onClick(View v) {
		// This must be set before dismiss(), because the dismiss listener finishes the activity
		// whenever the flag is still false.
		activity.dialogConfirmed = true;
		activity.dialog.dismiss();
		activity.startPlayback();
	}
}

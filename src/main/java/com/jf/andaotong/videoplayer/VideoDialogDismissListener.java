/*
 * Finishes the video activity whenever the warning dialog is dismissed without the confirm button
 * having set dialogConfirmed first.
 */
package com.jf.andaotong.videoplayer;

import android.content.DialogInterface;

class VideoDialogDismissListener implements DialogInterface.OnDismissListener {
	final VideoplayActivity activity;

	VideoDialogDismissListener(VideoplayActivity videoplayActivity) {
		this.activity = videoplayActivity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (!activity.dialogConfirmed) {
			activity.finish();
		}
	}
}

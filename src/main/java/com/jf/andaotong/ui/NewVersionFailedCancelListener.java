/*
 * Cancel handler for the "new version download failed" alert. Cancelling it exits the whole app
 * through CustomApp.
 */
package com.jf.andaotong.ui;

import android.content.DialogInterface;

import com.jf.andaotong.util.CustomApp;

class NewVersionFailedCancelListener implements DialogInterface.OnCancelListener {
	final NewVersionDownloadFinishListener listener;

	NewVersionFailedCancelListener(NewVersionDownloadFinishListener dialoger) {
		this.listener = dialoger;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		CustomApp.getInstance().exit();
	}
}

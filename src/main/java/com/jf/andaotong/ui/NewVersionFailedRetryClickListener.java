/*
 * Retry handler for the "new version download failed" alert. It goes through the finish listener
 * to its dialoger and restarts the download.
 */
package com.jf.andaotong.ui;

import android.content.DialogInterface;

class NewVersionFailedRetryClickListener implements DialogInterface.OnClickListener {
	final NewVersionDownloadFinishListener listener;

	NewVersionFailedRetryClickListener(NewVersionDownloadFinishListener finishListener) {
		this.listener = finishListener;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		listener.dialoger.downloadToUpgrade();
	}
}

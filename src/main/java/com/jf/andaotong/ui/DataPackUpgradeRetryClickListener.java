/*
 * Retry handler for the upgrade dialog. It reaches the dialog through the finish listener's dialog
 * field and starts the download again.
 */
package com.jf.andaotong.ui;

import android.content.DialogInterface;

class DataPackUpgradeRetryClickListener implements DialogInterface.OnClickListener {
	final UpgradeFinishListener listener;

	DataPackUpgradeRetryClickListener(UpgradeFinishListener finishListener) {
		this.listener = finishListener;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		listener.dialog.downloadToUpgrade();
	}
}

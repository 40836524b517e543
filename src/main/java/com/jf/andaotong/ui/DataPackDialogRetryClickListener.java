/*
 * Click handler for the data pack upgrade dialog. A click restarts the pack download through the
 * dialoger's downloadToUpgrade.
 */
package com.jf.andaotong.ui;

import android.content.DialogInterface;

class DataPackDialogRetryClickListener implements DialogInterface.OnClickListener {
	final NewDataPackUpgradingDialoger dialoger;

	DataPackDialogRetryClickListener(NewDataPackUpgradingDialoger dialoger) {
		this.dialoger = dialoger;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialoger.downloadToUpgrade();
	}
}

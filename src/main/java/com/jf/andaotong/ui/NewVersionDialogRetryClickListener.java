/*
 * Click handler for the new version dialog. A click starts the app package download again through
 * the dialoger's downloadToUpgrade.
 */
package com.jf.andaotong.ui;

import android.content.DialogInterface;

class NewVersionDialogRetryClickListener implements DialogInterface.OnClickListener {
	final NewVersionUpgradingDialoger dialoger;

	NewVersionDialogRetryClickListener(NewVersionUpgradingDialoger dialoger) {
		this.dialoger = dialoger;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialoger.downloadToUpgrade();
	}
}

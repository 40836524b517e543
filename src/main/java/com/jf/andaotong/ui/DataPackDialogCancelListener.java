/*
 * Cancel handler for the data pack upgrade dialog. Cancelling the dialog exits the whole app
 * through CustomApp instead of dismissing just the dialog.
 */
package com.jf.andaotong.ui;

import android.content.DialogInterface;

import com.jf.andaotong.util.CustomApp;

class DataPackDialogCancelListener implements DialogInterface.OnCancelListener {
	final NewDataPackUpgradingDialoger dialoger;

	DataPackDialogCancelListener(NewDataPackUpgradingDialoger dialoger) {
		this.dialoger = dialoger;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		CustomApp.getInstance().exit();
	}
}

/*
 * Cancel handler for the new app version dialog. Cancelling it exits the whole app through
 * CustomApp rather than closing only the dialog.
 */
package com.jf.andaotong.ui;

import android.content.DialogInterface;

import com.jf.andaotong.util.CustomApp;

class NewVersionDialogCancelListener implements DialogInterface.OnCancelListener {
	final NewVersionUpgradingDialoger dialoger;

	NewVersionDialogCancelListener(NewVersionUpgradingDialoger dialoger) {
		this.dialoger = dialoger;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		CustomApp.getInstance().exit();
	}
}

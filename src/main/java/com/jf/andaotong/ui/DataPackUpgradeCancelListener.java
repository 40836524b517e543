/*
 * Cancel handler for the data pack upgrade dialog that UpgradeFinishListener shows. Cancelling it
 * exits the whole app through CustomApp.
 */
package com.jf.andaotong.ui;

import android.content.DialogInterface;

import com.jf.andaotong.util.CustomApp;

class DataPackUpgradeCancelListener implements DialogInterface.OnCancelListener {
	final UpgradeFinishListener listener;

	DataPackUpgradeCancelListener(UpgradeFinishListener finishListener) {
		this.listener = finishListener;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		CustomApp.getInstance().exit();
	}
}

/*
 * Cancelling the upgrade alert dialog exits the whole application through CustomApp, rather than
 * just closing the dialog.
 */
package com.jf.andaotong.ui;

import android.content.DialogInterface;

import com.jf.andaotong.util.CustomApp;

class UpgradeAlertorCancelListener implements DialogInterface.OnCancelListener
{
	final UpgradeAlertor alertor;

	UpgradeAlertorCancelListener(UpgradeAlertor upgradeAlertor)
	{
		super();
		this.alertor = upgradeAlertor;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		CustomApp.getInstance().exit();
	}
}

/*
 * Cancelling the dialog this is attached to exits the application through CustomApp, the same as
 * the upgrade alert's cancel listener.
 */
package com.jf.andaotong.ui;

import android.content.DialogInterface;

import com.jf.andaotong.util.CustomApp;

class UpgradeAlertorExitListener implements DialogInterface.OnCancelListener
{
	final UpgradeAlertor alertor;

	UpgradeAlertorExitListener(UpgradeAlertor upgradeAlertor)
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

/*
 * Dialog button handler that creates a NewVersionUpgradingNotifier for the online version, keeps
 * it in the alertor's downloader field and starts downloading; it ignores which button was
 * pressed.
 */
package com.jf.andaotong.ui;

import android.content.DialogInterface;

class UpgradeAlertorNotifyClickListener implements DialogInterface.OnClickListener
{
	final UpgradeAlertor alertor;

	UpgradeAlertorNotifyClickListener(UpgradeAlertor upgradeAlertor)
	{
		super();
		this.alertor = upgradeAlertor;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		alertor.downloader = new NewVersionUpgradingNotifier(alertor.context,
				alertor.onlineVersion);
		alertor.downloader.downloadToUpgrade();
	}
}

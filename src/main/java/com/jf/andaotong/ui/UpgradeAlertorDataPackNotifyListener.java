/*
 * Dialog button handler that builds a NewDataPackUpgradingNotifier for the online data pack,
 * stores it as the alertor's downloader and starts the download; it reacts the same way to every
 * button.
 */
package com.jf.andaotong.ui;

import android.content.DialogInterface;

class UpgradeAlertorDataPackNotifyListener implements DialogInterface.OnClickListener
{
	final UpgradeAlertor alertor;

	UpgradeAlertorDataPackNotifyListener(UpgradeAlertor upgradeAlertor)
	{
		super();
		this.alertor = upgradeAlertor;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		alertor.downloader = new NewDataPackUpgradingNotifier(alertor.context,
				alertor.onlineVersion.getDataPackInfo());
		alertor.downloader.downloadToUpgrade();
	}
}

/*
 * View click handler that creates a NewDataPackUpgradingDialoger for the online version's data
 * pack, keeps it in the alertor's downloader field and starts the download.
 */
package com.jf.andaotong.ui;

import android.view.View;

class UpgradeAlertorDataPackClickListener implements View.OnClickListener
{
	final UpgradeAlertor alertor;

	UpgradeAlertorDataPackClickListener(UpgradeAlertor upgradeAlertor)
	{
		super();
		this.alertor = upgradeAlertor;
	}

	@Override
	public void onClick(View v)
	{
		alertor.downloader = new NewDataPackUpgradingDialoger(alertor.context,
				alertor.onlineVersion.getDataPackInfo());
		alertor.downloader.downloadToUpgrade();
	}
}

/*
 * View click handler that creates a NewVersionUpgradingDialoger for the online version, stores it
 * as the alertor's downloader and starts downloading the upgrade.
 */
package com.jf.andaotong.ui;

import android.view.View;

class UpgradeAlertorVersionClickListener implements View.OnClickListener
{
	final UpgradeAlertor alertor;

	UpgradeAlertorVersionClickListener(UpgradeAlertor upgradeAlertor)
	{
		super();
		this.alertor = upgradeAlertor;
	}

	@Override
	public void onClick(View v)
	{
		alertor.downloader = new NewVersionUpgradingDialoger(alertor.context,
				alertor.onlineVersion);
		alertor.downloader.downloadToUpgrade();
	}
}

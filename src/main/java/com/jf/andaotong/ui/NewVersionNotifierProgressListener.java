/*
 * Mirrors app download progress into the upgrade notification. The title gets the version name
 * with a one-decimal percentage, and the bar gets the raw max and progress. The notification is
 * then re-posted under id 0, replacing the previous update.
 */
package com.jf.andaotong.ui;

import com.jf.andaotong.R;
import com.jf.andaotong.http.DownloadProgressListener;

import java.text.NumberFormat;

class NewVersionNotifierProgressListener implements DownloadProgressListener {
	final NewVersionUpgradingNotifier notifier;

	NewVersionNotifierProgressListener(NewVersionUpgradingNotifier notifier) {
		this.notifier = notifier;
	}

	@Override
	public void onDownloadSize(int max, int progress, float persent) {
		// Percent formatting scales by 100. For example, persent 0.123 shows as 12.3%.
		NumberFormat numberFormat = NumberFormat.getPercentInstance();
		numberFormat.setMinimumFractionDigits(1);
		numberFormat.setMaximumFractionDigits(1);
		String progressString = numberFormat.format(persent);
		String notification = String.format("正在下载轻松智游%s…%s", notifier.version.getVersionName(), progressString);
		notifier.remoteViews.setTextViewText(R.id.versionUpgradeNotificationTitle, notification);
		notifier.remoteViews.setProgressBar(R.id.versionUpgradeNotificationProgress, max, progress, false);
		notifier.notificationManager.notify(0, notifier.notification);
	}
}

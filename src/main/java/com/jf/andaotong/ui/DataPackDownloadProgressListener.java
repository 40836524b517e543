/*
 * Turns download progress callbacks into a notification update for a data pack download. The title
 * combines the pack's update date with a one-decimal percentage. The bar is set from the raw max
 * and progress values. The notification is then re-posted under id 0 so each update replaces the
 * last.
 */
package com.jf.andaotong.ui;

import com.jf.andaotong.R;
import com.jf.andaotong.http.DownloadProgressListener;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

class DataPackDownloadProgressListener implements DownloadProgressListener {
	final NewDataPackUpgradingNotifier notifier;

	DataPackDownloadProgressListener(NewDataPackUpgradingNotifier notifier) {
		this.notifier = notifier;
	}

	@Override
	public void onDownloadSize(int max, int progress, float persent) {
		// The percent formatter multiplies by 100. For example, persent 0.4567 prints as 45.7%
		// (the symbol placement follows the default locale).
		NumberFormat numberFormat = NumberFormat.getPercentInstance();
		numberFormat.setMinimumFractionDigits(1);
		numberFormat.setMaximumFractionDigits(1);
		String progressString = numberFormat.format(persent);
		Date versionDate = notifier.packInfo.getUpdatedDate();
		// The date uses yyyy-MM-dd. The pack's updated date must be non-null for format to
		// succeed.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String versionString = sdf.format(versionDate);
		String notification = String.format("正在下载%s数据…%s", versionString, progressString);
		notifier.remoteViews.setTextViewText(R.id.versionUpgradeNotificationTitle, notification);
		notifier.remoteViews.setProgressBar(R.id.versionUpgradeNotificationProgress, max, progress, false);
		notifier.notificationManager.notify(0, notifier.notification);

	}
}

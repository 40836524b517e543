/*
 * Feeds download progress into the new version dialog. It sets the text to the version name plus a
 * one-decimal percentage, and sets the bar's max and position from the raw byte counts.
 */
package com.jf.andaotong.ui;

import com.jf.andaotong.http.DownloadProgressListener;

import java.text.NumberFormat;

class NewVersionDownloadProgressListener implements DownloadProgressListener {
	final NewVersionUpgradingDialoger dialoger;

	NewVersionDownloadProgressListener(NewVersionUpgradingDialoger dialoger) {
		this.dialoger = dialoger;
	}

	@Override
	public void onDownloadSize(int max, int progress, float persent) {
		// getPercentInstance scales by 100. For example, persent 0.5 shows as 50.0% with one
		// fraction digit forced.
		NumberFormat numberFormat = NumberFormat.getPercentInstance();
		numberFormat.setMinimumFractionDigits(1);
		numberFormat.setMaximumFractionDigits(1);
		String progressString = numberFormat.format(persent);
		String notification = String.format("正在下载轻松智游%s…%s", dialoger.version.getVersionName(), progressString);
		dialoger.progressText.setText(notification);
		dialoger.progressBar.setMax(max);
		dialoger.progressBar.setProgress(progress);
	}
}

/*
 * Shows download progress in the upgrading dialog. The text line names the pack's updated date and
 * a percentage with one decimal place, and the bar's maximum and progress take the raw size
 * counts.
 */
package com.jf.andaotong.ui;

import com.jf.andaotong.http.DownloadProgressListener;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

class UpgradeProgressListener implements DownloadProgressListener {

	final NewDataPackUpgradingDialoger dialog;

	UpgradeProgressListener(NewDataPackUpgradingDialoger dialog_) {
		dialog = dialog_;
	}

	@Override
	public void onDownloadSize(int totalSize, int downloadSize, float soFarPerc) {
		NumberFormat percentFormat = NumberFormat.getPercentInstance();
		percentFormat.setMinimumFractionDigits(1);
		percentFormat.setMaximumFractionDigits(1);
		// soFarPerc is a fraction that the percent format multiplies by 100. For example, 0.4567
		// is shown as 45.7%.
		String sofarPercent = percentFormat.format(soFarPerc);
		Date packDate = dialog.packInfo.getUpdatedDate();
		String content = String.format("正在下载%s数据…%s", (new SimpleDateFormat(
				"yyyy-MM-dd")).format(packDate), sofarPercent);
		dialog.progressText.setText(content);

		dialog.progressBar.setMax(totalSize);
		dialog.progressBar.setProgress(downloadSize);
	}
}

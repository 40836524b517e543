/*
 * Handles the end of an app package download run by NewVersionUpgradingDialoger. On success it
 * hands the downloaded APK to the system installer. On failure it shows an alert whose retry
 * button restarts the download through the dialoger, and whose cancel exits the app.
 */
package com.jf.andaotong.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.jf.andaotong.R;
import com.jf.andaotong.http.DownloadFinishListener;

import java.io.File;

class NewVersionDownloadFinishListener implements DownloadFinishListener {

	final NewVersionUpgradingDialoger dialoger;

	NewVersionDownloadFinishListener(NewVersionUpgradingDialoger dialoger) {
		this.dialoger = dialoger;
	}

	@Override
	public void onDownloadFinish(boolean success, File file, Exception e) {
		// The package URL's download entry is released first, on both outcomes.
		dialoger.releaseDownloading(dialoger.version.getPackageUrl());
		if (success) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// ACTION_VIEW with the package-archive MIME type opens the installer for the file.
			// NEW_TASK lets a non-activity context start it.
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			dialoger.context.startActivity(intent);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(dialoger.context);
			builder.setTitle("新版本下载失败");
			LayoutInflater inflater = LayoutInflater.from(dialoger.context);
			View view = inflater.inflate(R.layout.upgrading_progress_dialog, null);
			// The failure alert reuses the progress layout but hides its retry view, because the
			// dialog's own "重试" button takes that role.
			view.findViewById(R.id.versionUpgradeNotificationRetry).setVisibility(View.GONE);
			builder.setView(view);
			builder.setPositiveButton("重试", new NewVersionFailedRetryClickListener(this));
			builder.setOnCancelListener(new NewVersionFailedCancelListener(this));
			builder.show();
		}
	}
}

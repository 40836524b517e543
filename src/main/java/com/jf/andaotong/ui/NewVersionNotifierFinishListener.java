/*
 * Handles the end of an app package download tracked by NewVersionUpgradingNotifier. On success it
 * opens the system installer for the APK. On failure it rebuilds the notification with the retry
 * view shown. Tapping that notification broadcasts a package-limited retry intent carrying the
 * version as the "Version" extra. The update is posted under id 0, the id the progress listener
 * uses, so it replaces the progress display.
 */
package com.jf.andaotong.ui;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.jf.andaotong.R;
import com.jf.andaotong.http.DownloadFinishListener;

import java.io.File;

class NewVersionNotifierFinishListener implements DownloadFinishListener {

	final NewVersionUpgradingNotifier notifier;

	NewVersionNotifierFinishListener(NewVersionUpgradingNotifier notifier) {
		this.notifier = notifier;
	}

	@Override
	public void onDownloadFinish(boolean success, File file, Exception e) {
		// The download entry for the package URL is released before branching, whatever the
		// outcome.
		notifier.releaseDownloading(notifier.version.getPackageUrl());
		if (success) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The package-archive MIME type routes the file to the installer. NEW_TASK is required
			// because the context may not be an activity.
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notifier.context.startActivity(intent);
		} else {
			notifier.notification.tickerText = "轻松智游新版本下载失败";
			// Fresh RemoteViews are stored back on the notifier and set as the content view, so
			// the shared notification now carries the retry view.
			notifier.remoteViews = new RemoteViews(notifier.context.getPackageName(),
					R.layout.upgrade_downloading_notification);
			notifier.remoteViews.setViewVisibility(R.id.versionUpgradeNotificationRetry, View.VISIBLE);
			notifier.notification.contentView = notifier.remoteViews;
			Intent intent = new Intent("com.jf.andaotong.new_version_download_retry_intent.action.DOWNLOAD_RETRY").setPackage(notifier.context.getPackageName());
			intent.putExtra("Version", notifier.version);
			PendingIntent contentIntent = PendingIntent.getBroadcast(notifier.context, 0, intent, 0);
			notifier.notification.contentIntent = contentIntent;
			notifier.notificationManager.notify(0, notifier.notification);
		}
	}
}

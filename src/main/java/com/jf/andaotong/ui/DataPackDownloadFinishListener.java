/*
 * Handles the end of a data pack download that NewDataPackUpgradingNotifier tracks, and updates
 * the notifier's shared notification fields. On success it renames the downloaded file. If the
 * app's own task is in the foreground, it then opens the download-complete dialog. On failure it
 * swaps the notification to a failure layout whose tap broadcasts a retry with the pack info. The
 * notification is posted under id 0, the same id the progress listener uses, so it replaces the
 * progress display.
 */
package com.jf.andaotong.ui;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.jf.andaotong.R;
import com.jf.andaotong.http.DownloadFinishListener;

import java.io.File;
import java.util.List;

class DataPackDownloadFinishListener implements DownloadFinishListener {

	final NewDataPackUpgradingNotifier notifier;

	DataPackDownloadFinishListener(NewDataPackUpgradingNotifier notifier) {
		this.notifier = notifier;
	}

	@Override
	public void onDownloadFinish(boolean success, File file, Exception e) {
		// The pack URL's download entry is released before branching, so this happens on both
		// outcomes.
		notifier.releaseDownloading(notifier.packInfo.getPackUrl());
		if (success) {
			if (file != null && file.exists()) {
				String oldName = file.getName();
				// The name loses everything up to and including its first dot. For example,
				// "part.pack.zip" becomes "pack.zip" in the same folder. A name with no dot is
				// left as is.
				int index = oldName.indexOf(".");
				if (index >= 0) {
					String newName = oldName.substring(index + 1);
					file.renameTo(new File(new StringBuilder(String.valueOf(file.getParent())).append(File.separator)
							.append(newName).toString()));
				}
				String currentPackageName = notifier.context.getPackageName();
				if (currentPackageName != null && currentPackageName.length() > 0) {
					ActivityManager activityManager = (ActivityManager) notifier.context
							.getSystemService(Context.ACTIVITY_SERVICE);
					// Only the topmost running task is read. The dialog opens only when that
					// task's top activity belongs to this package, so nothing pops up while
					// another app is in front.
					List<RunningTaskInfo> taskInfos = activityManager.getRunningTasks(1);
					if (taskInfos != null && taskInfos.size() > 0) {
						RunningTaskInfo topTaskInfo = taskInfos.get(0);
						if (topTaskInfo != null) {
							ComponentName topComponentName = topTaskInfo.topActivity;
							if (topComponentName != null) {
								String name = topComponentName.getPackageName();
								if (name != null && name.length() > 0 && name.equals(currentPackageName)) {
									Intent intent = new Intent(notifier.context, NewDataPackDownloadCompleteDialog.class);
									// NEW_TASK is needed because the context here is not
									// necessarily an activity.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									notifier.context.startActivity(intent);
								}
							}
						}
					}
				}
			} else {
				Log.e("NewDataPackUpgradingNotifier", "下载的新数据包不存在");
			}
		} else {
			// The failure path builds new RemoteViews and makes the retry view visible. These
			// views are stored back on the notifier, so later updates use them.
			notifier.notification.tickerText = "轻松智游新数据下载失败";
			notifier.remoteViews = new RemoteViews(notifier.context.getPackageName(),
					R.layout.new_datapack_download_failed_notifier);
			notifier.remoteViews.setViewVisibility(R.id.versionUpgradeNotificationRetry, View.VISIBLE);
			notifier.notification.contentView = notifier.remoteViews;
			// The action is limited to this package, and the pack info travels as the "DataPack"
			// extra for the retry receiver.
			Intent intent = new Intent("com.jf.andaotong.new_datapack_download_retry_intent.action.DOWNLOAD_RETRY").setPackage(notifier.context.getPackageName());
			intent.putExtra("DataPack", notifier.packInfo);
			PendingIntent contentIntent = PendingIntent.getBroadcast(notifier.context, 0, intent, 0);
			notifier.notification.contentIntent = contentIntent;
			notifier.notificationManager.notify(0, notifier.notification);
		}
	}
}

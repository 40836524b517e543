/*
 * Downloads a data pack and shows its progress as a status-bar notification. If starting the
 * download throws, it turns that notification into one that sends a retry broadcast. The progress
 * and failure states use the same notification id, so each notify replaces the previous entry.
 * downloadToUpgrade starts a task only while taskId is null; cancelDownloading and
 * releaseDownloading clear it after cancelling, and releaseDownloading also removes the
 * notification.
 */
package com.jf.andaotong.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.entity.DataPackInfo;
import com.jf.andaotong.http.AsyncFileDownloader;

import java.io.File;

public class NewDataPackUpgradingNotifier implements DownloadToUpgrader
{
	// 通知ID
	private final int notificationId = 0;
	
	// 上下文
	Context context = null;	

	// 在线的数据包描述
	DataPackInfo packInfo = null;
	
	// 状态栏通知显示
	RemoteViews remoteViews = null;
	
	// 新数据下载通知
	Notification notification = null;

	// 通知管理器
	NotificationManager notificationManager = null;

	// 文件下载器
	private AsyncFileDownloader downloader = null;

	/**
	 * Null while no download is registered; holds the id returned by startDownload until a cancel
	 * clears it.
	 */
	private String taskId = null;

	public NewDataPackUpgradingNotifier(Context context,DataPackInfo packInfo)
	{
		if(context == null)
		{
			throw new NullPointerException("Context无效");
		}
		if(packInfo == null)
		{
			throw new NullPointerException("DataPack无效");
		}

		// 初始化数据
		this.context = context;
		this.packInfo = packInfo;

		// 创建通知对象
		notification = new Notification();
		// 设置图标内容
		notification.icon = R.drawable.icon;
		// 设置状态栏滚动文字
		notification.tickerText = "正在下载轻松智游新数据…";
		// 设置显示时间
		notification.when = System.currentTimeMillis();
		// 设置通知显示内容
		remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.new_datapack_downloading_notifier);
		// The content is a RemoteViews built from the package name, so the system process inflates
		// the layout, not this object.
		notification.contentView = remoteViews;

		Intent intent = new Intent(this.context, MainActivity.class);
		// Tapping the progress notification opens MainActivity; the request code and flags are
		// both 0.
		PendingIntent contentIntent = PendingIntent.getActivity(this.context, 0, intent, 0);
		notification.contentIntent = contentIntent;

		notificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void cancelDownloading(String url)
	{
		if(this.taskId != null && url != null && url.length() > 0)
		{
			// 取消指定任务
			AsyncFileDownloader.cancelDownloadTask(this.taskId, url);
			taskId = null;
		}
	}

	@Override
	public void downloadToUpgrade()
	{
		try
		{
			// 如果任务没有添加到下载任务
			if(taskId == null)
			{
				// Because of the guard, a second call while a task id is held posts nothing new
				// and starts no second download.
				notificationManager.notify(notificationId, notification);

				// 开始异步下载数据包
				File dir = new File(GlobalVar.sdcardroot);
				downloader = new AsyncFileDownloader(context, packInfo.getPackUrl(), dir, 3, false, packInfo.getMD5Name());
				
				taskId = downloader.startDownload(new DataPackDownloadProgressListener(this), new DataPackDownloadFinishListener(this), null);
			}
		} catch (Exception e)
		{
			Log.e("NewVersionUpgradingNotifier", "新版本下载失败，" + e.getMessage());
			// Release runs before the failure notification is posted because release cancels this
			// same notification id. In the reverse order, the failure entry would be removed at
			// once.
			releaseDownloading(packInfo.getPackUrl());

			notification.tickerText = "轻松智游新数据下载失败";
			remoteViews = new RemoteViews(context.getPackageName(), R.layout.new_datapack_download_failed_notifier);
			notification.contentView = remoteViews;
			// The retry broadcast is limited to this app's package by setPackage and carries the
			// pack description under the "DataPack" key; putExtra accepts it, so DataPackInfo is
			// Parcelable or Serializable.
			Intent intent = new Intent("com.jf.andaotong.new_datapack_download_retry_intent.action.DOWNLOAD_RETRY").setPackage(context.getPackageName());
			intent.putExtra("DataPack", packInfo);
			PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
			
			notification.contentIntent = contentIntent;

			notificationManager.notify(notificationId, notification);
		}
	}

	@Override
	public void releaseDownloading(String url)
	{
		if(this.taskId != null && url != null && url.length() > 0)
		{
			// 取消指定任务
			AsyncFileDownloader.cancelDownloadTask(this.taskId, url);
			taskId = null;
		}

		if(notificationManager != null)
		{
			notificationManager.cancel(notificationId);
		}
	}
}

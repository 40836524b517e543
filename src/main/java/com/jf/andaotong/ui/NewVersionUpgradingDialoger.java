/*
 * Downloads a new app version package while showing a non-cancelable progress dialog, and shows a
 * retry dialog if starting the download throws. taskId is null when nothing is registered:
 * downloadToUpgrade starts a task only then, and both cancel methods reset it after cancelling by
 * id and URL. Only releaseDownloading also dismisses the progress dialog.
 */
package com.jf.andaotong.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.entity.Version;
import com.jf.andaotong.http.AsyncFileDownloader;

import java.io.File;

public class NewVersionUpgradingDialoger implements DownloadToUpgrader
{
	// 上下文
	Context context = null;

	// 在线的新版本描述
	Version version = null;

	// 文件下载器
	private AsyncFileDownloader downloader = null;

	// 新版本下载进度弹出框对象
	private AlertDialog.Builder builder = null;

	private AlertDialog dialog = null;

	TextView progressText = null;

	ProgressBar progressBar = null;

	/**
	 * Holds the id returned by startDownload; null means another downloadToUpgrade call may start
	 * a fresh task.
	 */
	private String taskId = null;

	/**
	 * Protected, so only this package or subclasses create instances; a null context or version
	 * fails at once with NullPointerException.
	 */
	protected NewVersionUpgradingDialoger(Context context, Version version)
	{
		if (context == null) { throw new NullPointerException("Context无效"); }
		if (version == null) { throw new NullPointerException("OnlineVersion无效"); }

		// 初始化数据
		this.context = context;
		this.version = version;

		// 实例化进度对话框
		builder = new AlertDialog.Builder(this.context);

		// 设置对话框内容
		builder.setTitle("新版本下载…");
		View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_newversion_downloading, null);

		builder.setView(view);

		// Without cancel, the dialog closes only through dismiss in releaseDownloading.
		builder.setCancelable(false);

		dialog = builder.create();

		progressText = (TextView) view.findViewById(R.id.dialog_downloading_progress_text);
		progressBar = (ProgressBar) view.findViewById(R.id.dialog_downloading_progressbar);
	}

	@Override
	public void cancelDownloading(String url)
	{
		if (taskId != null && url != null && url.length() > 0)
		{
			// 取消指定任务
			AsyncFileDownloader.cancelDownloadTask(taskId, url);
			taskId = null;
		}
	}

	@Override
	public void downloadToUpgrade()
	{
		try
		{
			// 如果任务没有添加到下载任务
			if (taskId == null)
			{
				// The guard makes repeated calls show nothing new while a task id is held.
				dialog.show();

				// 开始异步下载新版本安装包
				File dir = new File(GlobalVar.sdcardroot);
				downloader = new AsyncFileDownloader(context, version.getPackageUrl(), dir, 3, false, version.getMD5Name());
				taskId = downloader.startDownload(new NewVersionDownloadProgressListener(this), new NewVersionDownloadFinishListener(this), null);
			}
		} catch (Exception e)
		{
			Log.e("NewVersionUpgradingDialoger", "新版本下载失败，" + e.getMessage());
			// A throw from startDownload leaves taskId null, so this call only dismisses the
			// progress dialog before the retry dialog appears.
			releaseDownloading(version.getPackageUrl());

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("新版本下载失败");
			View layout = LayoutInflater.from(context).inflate(R.layout.new_version_download_retry_notifier, null);
			// Hides the message view in the retry layout, leaving the title to report the failure.
			layout.findViewById(R.id.new_version_download_retry_message).setVisibility(View.GONE);
			builder.setView(layout);

			builder.setPositiveButton("重试", new NewVersionDialogRetryClickListener(this));

			builder.setOnCancelListener(new NewVersionDialogCancelListener(this));

			builder.show();
		}
	}

	@Override
	public void releaseDownloading(String url)
	{
		if (taskId != null && url != null && url.length() > 0)
		{
			// 取消指定任务
			AsyncFileDownloader.cancelDownloadTask(taskId, url);
			taskId = null;
		}

		if (dialog != null)
		{
			dialog.dismiss();
		}
	}

}

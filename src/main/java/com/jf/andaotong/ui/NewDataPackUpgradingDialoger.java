/*
 * Downloads a data pack while showing a non-cancelable progress dialog, and shows a retry dialog
 * if starting the download throws. taskId marks whether a download is registered:
 * downloadToUpgrade starts one only while it is null. The cancel and release methods reset it to
 * null after cancelling the task by id and URL. releaseDownloading also dismisses the progress
 * dialog, while cancelDownloading leaves it on screen.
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
import com.jf.andaotong.entity.DataPackInfo;
import com.jf.andaotong.http.AsyncFileDownloader;

import java.io.File;

public class NewDataPackUpgradingDialoger implements DownloadToUpgrader
{
	// 上下文
	Context context = null;	

	// 在线的数据包描述
	DataPackInfo packInfo = null;
	
	// 文件下载器
	private AsyncFileDownloader downloader = null;
	
	// 数据包下载进度弹出框对象
	private AlertDialog.Builder builder = null;

	private AlertDialog dialog = null;

	/**
	 * Package-visible handles to the progress text and bar inside the inflated layout, looked up
	 * once in the constructor.
	 */
	TextView progressText = null;
	
	ProgressBar progressBar = null;
	
	/**
	 * Null while no download is registered; set from startDownload's return value and cleared
	 * whenever the task is cancelled.
	 */
	private String taskId = null;

	public NewDataPackUpgradingDialoger(Context context,DataPackInfo packInfo)
	{
		if(context == null)
		{
			throw new NullPointerException("Context无效");
		}
		if(packInfo == null)
		{
			throw new NullPointerException("OnlineVersion无效");
		}

		// 初始化数据
		this.context = context;
		this.packInfo = packInfo;

		// 实例化进度对话框
		builder = new AlertDialog.Builder(this.context);

		// 设置对话框内容
		builder.setTitle("新数据下载…");
		View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_newdatapack_downloading, null);
		
		builder.setView(view);
		
		// Not cancelable, so the back key cannot close it; it closes only through dismiss in
		// releaseDownloading.
		builder.setCancelable(false);
		
		dialog = builder.create();
		
		progressText = (TextView)view.findViewById(R.id.dialog_downloading_progress_text);
		progressBar =(ProgressBar)view.findViewById(R.id.dialog_downloading_progressbar);
	}

	@Override
	public void cancelDownloading(String url)
	{
		if(downloader != null && this.taskId != null && url != null && url.length() > 0)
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
				// Because of the guard, a second call while a task id is held neither shows the
				// dialog again nor starts another download.
				dialog.show();
				
				// 开始异步下载数据包
				File dir = new File(GlobalVar.sdcardroot);
				downloader = new AsyncFileDownloader(context, packInfo.getPackUrl(), dir, 3, false, packInfo.getMD5Name());
				taskId = downloader.startDownload(new UpgradeProgressListener(this), new UpgradeFinishListener(this), null);
			}
		} catch (Exception e)
		{
			Log.e("NewDataPackUpgradingDialoger", "新数据下载失败，" + e.getMessage());
			// If startDownload threw, taskId is still null, so nothing is cancelled here, but the
			// progress dialog is still dismissed before the retry dialog appears.
			releaseDownloading(packInfo.getPackUrl());

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("新数据下载失败");
			View layout = LayoutInflater.from(context).inflate(R.layout.new_datapack_download_retry_notifier, null);
			// Hides the message view in the retry layout, leaving the title to carry the failure
			// text.
			layout.findViewById(R.id.new_version_download_retry_message).setVisibility(View.GONE);
			builder.setView(layout);
			
			builder.setPositiveButton("重试", new DataPackDialogRetryClickListener(this));
			
			builder.setOnCancelListener(new DataPackDialogCancelListener(this));

			builder.show();
		}
	}

	@Override
	public void releaseDownloading(String url)
	{
		if(downloader != null && this.taskId != null && url != null && url.length() > 0)
		{
			// 取消指定任务
			AsyncFileDownloader.cancelDownloadTask(this.taskId, url);
			taskId = null;
		}

		if(dialog != null)
		{
			dialog.dismiss();
		}
	}
}

/*
 * Registers download tasks in the shared DownloadManager2 tables and starts them on background
 * threads. initAsyncFileDownloader reuses the instance already registered for a URL or builds a
 * new one. For a new task, startDownload draws an 18-character tag, records URL to tag, tag to
 * instance and tag to not-cancelled, and runs downloadRunnable on a new Thread; for a registered
 * task it only clears the cancel flag. cancelDownloadTask undoes the registration and sets that
 * flag to true.
 */
package com.jf.andaotong.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import com.jf.andaotong.util.StringUtils;

import java.io.File;
import java.util.Hashtable;

public class AsyncFileDownloader {
	private final int modeOne = 1;
	private final int modeTwo = 2;
	private final int modeThree = 3;
	Context context;
	String downloadUrl = "";
	File file;
	int threadCount;
	boolean resumable;
	String taskTag = "";
	String sourceName;
	/**
	 * Set back to true by cancelDownloadTask, so a cancelled instance can be started again.
	 */
	private boolean newTask = true;
	private boolean pauseFlag = false;
	DownloadProgressListener progressListener;
	DownloadFinishListener finishListener;
	DecompressionListener decompressionListener;

	@SuppressLint("HandlerLeak")
	Handler handler = new DownloadHandler(this);

	/**
	 * Built during field initialisation, before a constructor body assigns the URL, file or
	 * listeners.
	 */
	private Runnable downloadRunnable = new DownloadTask(this);

	public AsyncFileDownloader(Context context, String downloadUrl, File file, int threadCount, boolean resumable) {
		this.context = context;
		this.downloadUrl = downloadUrl;
		this.file = file;
		this.threadCount = threadCount;
		this.resumable = resumable;
	}

	public AsyncFileDownloader(Context context, String downloadUrl, File file, int threadCount, boolean resumable, String sourceName) {
		this.context = context;
		this.downloadUrl = downloadUrl;
		this.file = file;
		this.threadCount = threadCount;
		this.resumable = resumable;
		this.sourceName = sourceName;
	}

	/**
	 * Returns false only for a null tag or one not 18 characters long; a well-formed tag that is
	 * not registered returns true and changes nothing.
	 */
	public static boolean cancelDownloadTask(String taskTag, String url) {
		boolean flag = true;
		if (taskTag == null || taskTag.length() != 18) {
			flag = false;
		} else {
			if (DownloadManager2.getInstance().getAsyncDownloadTaskMap().containsKey(taskTag)) {
				AsyncFileDownloader cancelled = (AsyncFileDownloader) DownloadManager2.getInstance().getAsyncDownloadTaskMap().remove(taskTag);
				cancelled.newTask = true;
				DownloadManager2.getInstance().getIsCancelThread().put(taskTag, true);
				DownloadManager2.getInstance().getDownloadTaskTagMap().remove(url);
			}
		}
		return flag;
	}

	/**
	 * An existing instance is returned with the other arguments ignored.
	 */
	public static AsyncFileDownloader initAsyncFileDownloader(Context context, String downloadUrl, File file, int threadCount,
			boolean resumable) {

		String taskTag = (String) DownloadManager2.getInstance().getDownloadTaskTagMap().get(downloadUrl);
		Hashtable asyncDownloadTaskMap = DownloadManager2.getInstance().getAsyncDownloadTaskMap();
		AsyncFileDownloader downloader = null;
		if (taskTag == null || !asyncDownloadTaskMap.containsKey(taskTag)) {
			downloader = new AsyncFileDownloader(context, downloadUrl, file, threadCount, resumable);
			downloader.newTask = true;
		} else {
			downloader = (AsyncFileDownloader) asyncDownloadTaskMap.get(taskTag);
			downloader.newTask = false;
		}
		return downloader;
	}

	public String getTaskTag() {
		return taskTag;
	}

	public String startDownload(DownloadProgressListener progressListener, DownloadFinishListener finishListener, DecompressionListener decompressionListener) {
		String flag = null;
		this.progressListener = progressListener;
		this.finishListener = finishListener;
		this.decompressionListener = decompressionListener;

		// A null URL or one under 10 characters fails, and the caller gets this error text back
		// instead of an 18-character tag.
		if (downloadUrl == null || downloadUrl.length() < 10) {
			System.out.println("路径不合法");
			flag = "路径不合法";
			if (finishListener != null) {
				finishListener.onDownloadFinish(false, null, new Exception("路径不合法"));
			}
		} else {
			if (newTask) {
				// taskTag starts empty, so a fresh instance always draws a tag; a cancelled,
				// restarted instance keeps its old one.
				while (taskTag == null || taskTag.length() != 18) {
					taskTag = StringUtils.getRandomString(18);
				}
				DownloadManager2.getInstance().getDownloadTaskTagMap().put(downloadUrl, taskTag);
				DownloadManager2.getInstance().getAsyncDownloadTaskMap().put(taskTag, this);
				DownloadManager2.getInstance().getIsCancelThread().put(taskTag, false);
				new Thread(downloadRunnable).start();
				newTask = false;
			} else {
				// No new thread is started here: only the cancel flag is cleared, and the
				// listeners assigned above replace earlier ones on this instance.
				taskTag = (String) DownloadManager2.getInstance().getDownloadTaskTagMap().get(downloadUrl);
				DownloadManager2.getInstance().getIsCancelThread().put(taskTag, false);
			}
			flag = taskTag;
		}
		return flag;
	}

}

/*
 * Copies a source file to a target file on a background thread and reports progress and completion
 * to listeners the caller supplies. startDownloadTask stores the listeners, settles the task id,
 * starts DownloadRunnable and registers a DownloadFileDoc in CursorParser's OTG list.
 * DownloadRunnable posts messages to the handler, which calls the listeners and removes that entry
 * once the copy ends.
 */
package com.jf.andaotong.otg;

import android.annotation.SuppressLint;
import android.os.Handler;

import com.jf.andaotong.communal.DownloadFileDoc;
import com.jf.andaotong.util.CursorParser;
import com.jf.andaotong.util.StringUtils;

import java.io.File;

public class AsyncUnzipRes {

	private Runnable downloadTask;
	private final int initialState = 1;
	String taskId;
	long downloadedSize;
	private final int finishedState = 2;
	AsyncUnzipRes.UnzipDownloadProgressListener progressListener;
	AsyncUnzipRes.UnzipDownloadFinishListener finishListener;
	File sourceFile;
	File targetFile;
	/**
	 * Read buffer of 128 KiB; each chunk read sends one progress message.
	 */
	int bufferSize = 131072;
	@SuppressLint("HandlerLeak")
	Handler handler = new DownloadMessageHandler(this);
	DownloadFileDoc downloadDoc;

	public AsyncUnzipRes(File sourceFile, File targetFile) {
		downloadTask = new DownloadRunnable(this);
		this.sourceFile = sourceFile;
		this.targetFile = targetFile;
	}

	public AsyncUnzipRes(File sourceFile, File targetFile, String taskId) {
		downloadTask = new DownloadRunnable(this);
		this.taskId = taskId;
		this.sourceFile = sourceFile;
		this.targetFile = targetFile;
	}

	public String startDownloadTask(
			AsyncUnzipRes.UnzipDownloadProgressListener progressListener,
			AsyncUnzipRes.UnzipDownloadFinishListener finishListener) {
		this.progressListener = progressListener;
		this.finishListener = finishListener;

		// An id that is already a key in UnzipResTask's map is kept; otherwise a null id, or one
		// not exactly 18 characters long, is replaced by random strings until one is 18 characters
		// long.
		if (!UnzipResTask.isTaskExist(taskId)) {
			while (true) {
				if ((taskId != null) && (taskId.length() == 18))
					break;
				taskId = StringUtils.getRandomString(18);
			}
		}
		new Thread(downloadTask).start();

		downloadDoc = new DownloadFileDoc();
		// Size is stored in whole megabytes, rounded down by integer division: 5,000,000 bytes
		// gives 4, and anything under 1,048,576 bytes gives 0.
		downloadDoc.setFileSize(sourceFile.length()/1024/1024);

		CursorParser.getParserIns().getOtgDocs().add(downloadDoc);
		return taskId;
	}

	public interface UnzipDownloadFinishListener {
		void onDownloadFinish(boolean isFinish, File file,
				Exception e);
	}

	public interface UnzipDownloadProgressListener {
		void onDownloadSize(long downloadedSize);
	}

}

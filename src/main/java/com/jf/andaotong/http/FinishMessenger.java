/*
 * Turns the finish callback into a what=2 Message whose Bundle keys isFinish, file and e are read
 * back by DownloadHandler. The listener therefore runs on the Handler's thread, not the download
 * thread.
 */
package com.jf.andaotong.http;

import android.os.Bundle;
import android.os.Message;

import java.io.File;

class FinishMessenger implements DownloadFinishListener {
	
	final DownloadTask task;
	
	FinishMessenger(DownloadTask task) {
		this.task = task;
	}

	@Override
	public void onDownloadFinish(boolean isSuccess, File file, Exception e) {
		Message msg = new Message();
	    msg.what = 2;
	    Bundle data = new Bundle();
	    data.putBoolean("isFinish", isSuccess);
	    data.putSerializable("file", file);
	    data.putSerializable("e", e);
	    msg.setData(data);
	    task.downloader.handler.sendMessage(msg);
	}
	
}

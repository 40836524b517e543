/*
 * Routes download events posted from the worker thread to the AsyncFileDownloader's listeners on
 * the thread whose Looper this Handler uses. The what code picks the listener, and the Bundle keys
 * must match the ones the messengers write.
 */
package com.jf.andaotong.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;

class DownloadHandler extends Handler {
	
	final AsyncFileDownloader downloader;
	
	DownloadHandler(AsyncFileDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle data = msg.getData();
		// Codes other than 1, 2 and 3 are ignored.
		switch (msg.what) {
			case 1: {
				downloader.progressListener.onDownloadSize(data.getInt("total"), data.getInt("size"), data.getFloat("progress"));
				break;
			}
			case 2: {
				downloader.finishListener.onDownloadFinish(data.getBoolean("isFinish"), (File)data.getSerializable("file"), (Exception)data.getSerializable("e"));
				break;
			}
			case 3: {
				downloader.decompressionListener.onDecompression(data.getBoolean("result"));
				break;
			}
		}
	}

}

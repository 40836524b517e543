/*
 * Posts each decompression outcome to the downloader's handler as a message holding the boolean
 * under "result", so the handler's thread handles it.
 */
package com.jf.andaotong.http;

import android.os.Bundle;
import android.os.Message;

class DecompressionMessenger implements DecompressionListener {

	final DownloadTask task;

	DecompressionMessenger(DownloadTask task) {
		this.task = task;
	}

	@Override
	public void onDecompression(boolean isSuccess) {
		Message msg = new Message();
		// Code 3 marks a decompression message for DownloadHandler.
		msg.what = 3;
		Bundle data = new Bundle();
		data.putBoolean("result", isSuccess);
		msg.setData(data);
		task.downloader.handler.sendMessage(msg);
	}

}

/*
 * Packs each progress callback into a what=1 Message for DownloadHandler. The third value, named
 * speed here, travels under the key progress and reaches the listener's third argument unchanged.
 */
package com.jf.andaotong.http;

import android.os.Bundle;
import android.os.Message;

class ProgressMessenger implements DownloadProgressListener {
	
	final DownloadTask task;
	
	ProgressMessenger(DownloadTask task) {
		this.task = task;
	}

	@Override
	public void onDownloadSize(int totalSize, int downloadedSize, float speed) {
		Message msg = new Message();
        msg.what = 1;
        Bundle data = new Bundle();
        data.putInt("total", totalSize);
        data.putInt("size", downloadedSize);
        data.putFloat("progress", speed);
        msg.setData(data);
        task.downloader.handler.sendMessage(msg);
	}

}

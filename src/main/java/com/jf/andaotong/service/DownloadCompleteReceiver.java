/*
 * Turns a system download-complete broadcast into a message for DownloadService. It asks
 * service.downloadManager whether the finished id is in the failed state, then posts what 201 for
 * a failure or 200 otherwise to downloadMonitor, with the id under "downloadId".
 */
package com.jf.andaotong.service;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;

class DownloadCompleteReceiver extends BroadcastReceiver {
    final DownloadService service;

    DownloadCompleteReceiver(DownloadService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
        	boolean isFaile=false;
        	// A missing id extra gives -1, which is still queried and forwarded.
        	long downId=intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downId);
            // Any row matching both the id and STATUS_FAILED marks failure. A query exception
            // leaves isFaile false, so success is reported.
            query.setFilterByStatus(DownloadManager.STATUS_FAILED);
            Cursor cursor = null;
			try {  
				cursor = service.downloadManager.query(query);
				if(cursor.getCount()>0){
					isFaile=true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();    
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			Message msg = service.downloadMonitor.obtainMessage();
			if(isFaile)
				msg.what=201;
			else
				msg.what=200;
			Bundle bundle=new Bundle();
			bundle.putLong("downloadId", downId);
			msg.setData(bundle);
            service.downloadMonitor.sendMessage(msg);
        }
    }
};

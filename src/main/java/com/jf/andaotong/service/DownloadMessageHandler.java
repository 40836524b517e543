/*
 * Runs download messages against DownloadService on the handler's thread, reaching it through a
 * WeakReference. What 0 and 203 update a progress bar and 202 shows a status. What 200 and 201,
 * posted by DownloadCompleteReceiver, pass a download id to the completion or stop routine.
 */
package com.jf.andaotong.service;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class DownloadMessageHandler extends Handler {
    private int position = 0;
    private int status = 0;
    private int percent;
    private WeakReference serviceRef;

    public DownloadMessageHandler(DownloadService service) {
        this.serviceRef = new WeakReference(service);
    }

    @Override
    public void handleMessage(Message msg) {
        DownloadService service = null;
        if (this.serviceRef != null) {
            service = (DownloadService) this.serviceRef.get();
        }
        switch (msg.what) {
            case 0:
                // These come from DownloadProgressObserver: arg1 is the list position, arg2 the
                // percent and obj the download status. The bar updates only while
                // DownloadService.isDownloading accepts that status.
                int position = msg.arg1;
                int progress = msg.arg2;
                if(DownloadService.isDownloading((Integer)msg.obj)){
                	service.showProgress(position, progress);
                }
                break;
            case 200:   
         		service.process_downloadCompleted(msg.getData().getLong("downloadId"));
                break;
            case 201: 
         		service.process_StopDownload(msg.getData().getLong("downloadId"));
                break;
            case 202:
            
        		// Position and status are kept in fields, so the last values read stay after the
        		// message is handled.
        		this.position = msg.getData().getInt("position");
	          	status = msg.getData().getInt("status");
	          	service.showDownloadStatus(this.position, status);
         	    break;
            case 203:
            	
            	this.position = msg.getData().getInt("position");
                percent = msg.getData().getInt("percent");
                service.showProgress(this.position, percent);
                break;
        }
        super.handleMessage(msg);
    }
};

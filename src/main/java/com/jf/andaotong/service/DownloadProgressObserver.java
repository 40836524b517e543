/*
 * Whenever the observed content changes, recomputes the percent of each entry in
 * service.downloadList and posts a what 0 message to downloadMonitor only if it rose, so
 * notifications without new bytes send nothing. onChange runs on downloadMonitor's thread, which
 * is given to the super constructor.
 */
package com.jf.andaotong.service;

import android.database.ContentObserver;

import com.jf.andaotong.communal.DownloadFileDoc;

class DownloadProgressObserver extends ContentObserver {
   final DownloadService service;
   
   public DownloadProgressObserver(DownloadService service) {
       super(service.downloadMonitor);
       this.service=service;
   }

   @Override
   public void onChange(boolean selfChange) {
   	//更新进度条
       for(int i=0;i<service.downloadList.size();i++){ 
       	int[] bytesAndStatus=service.downloadManagerPro.getBytesAndStatus(((DownloadFileDoc) service.downloadList.get(i)).getDownloadId());
       	int oldProgress=((DownloadFileDoc) service.downloadList.get(i)).getPercent();
       	// Downloaded bytes over total bytes, truncated: 512 of 2048 gives 25. Index 2 is the
       	// status, forwarded as obj.
       	int progress=(int)(((double)bytesAndStatus[0]/(double)bytesAndStatus[1])*100); 
       	if(progress>oldProgress){
       		((DownloadFileDoc) service.downloadList.get(i)).setPercent(progress); 
       		//更新状态
       		service.downloadMonitor.sendMessage(service.downloadMonitor.obtainMessage(0, ((DownloadFileDoc) service.downloadList.get(i)).getPosition(), progress,bytesAndStatus[2]));
       	}
       	
       } 
   }
}

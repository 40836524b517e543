/*
 * Runs a bound Android service that queues scenic resource files with the system DownloadManager
 * and tracks each queued file as a DownloadFileDoc in downloadList. startDownloadTask adds an
 * entry and enqueues the request. The cancel, delete, stop and completion methods find an entry by
 * list position or download id and remove it, and some also delete the partial file. A progress
 * content observer is registered when the list gains its first entry and released when a removal
 * leaves it empty. Results reach the UI through an IUpdateDisplay set by a client that obtains the
 * service via DownloadBinder.
 */
package com.jf.andaotong.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import com.jf.andaotong.communal.DownloadFileDoc;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.util.CursorParser;
import com.jf.andaotong.util.Utilities;
import com.jf.andaotong.util.ZipUtils;

import java.io.File;
import java.util.ArrayList;

public class DownloadService extends Service {

	public static final String KEY_NAME_DOWNLOAD_ID = "downloadId";
	/**
	 * Holds DownloadFileDoc entries, cast on each read. Whether it is empty decides whether
	 * progressObserver should be registered.
	 */
	ArrayList downloadList = null;
	DownloadManager downloadManager;
	DownloadMessageHandler downloadMonitor;
	DownloadManagerPro downloadManagerPro;
	private DownloadBinder binder = null;

	private DownloadProgressObserver progressObserver;
	private DownloadCompleteReceiver completeReceiver;
	private IUpdateDisplay updateDisplay;

	public DownloadService(){
		downloadList = new ArrayList<Object>();
		return;
	}

	/**
	 * Counts running, paused and pending as in progress, so successful and failed statuses return
	 * false.
	 */
	public static boolean isDownloading(final int status){
		return status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PAUSED ||
				status == DownloadManager.STATUS_PENDING;
	}

	/**
	 * Removes only the first entry whose position matches pos. It then deletes the scenic root
	 * folder looked up for spotId even if no entry matched. Returns true when no downloads remain.
	 */
	public boolean DeleteGuideTask(int pos, String spotId){
		boolean ret = true;
		boolean had_download = downloadList.size()>0;
		if (downloadList.size() > 0){
			for(int index=0; index<downloadList.size(); index++){
				if (((DownloadFileDoc)downloadList.get(index)).equalPosition(pos)){
					downloadManager.remove(((DownloadFileDoc)downloadList.get(index)).getDownloadId());
					downloadList.remove(index);
					break;
				}
			}
		}
		// had_download makes the observer be released only on a change from non-empty to empty,
		// never when the list was already empty.
		boolean is_emp = downloadList.size()==0;
		if (had_download && is_emp){
			getContentResolver().unregisterContentObserver(progressObserver);
		}
		//delete the scenic root folder
		String picFolderId = CursorParser.getParserIns().queryScenicRootFolder(spotId) ;
		if(picFolderId != null && picFolderId.length() >0){
			String filepath = GlobalVar.sdcardroot+"/adtapp/"+picFolderId;
			System.out.println("DeleteGuideResTask-->"+filepath);
			ZipUtils.deleteFile(new File(filepath));
		}
		ret = downloadList.size()==0;
		return ret;
	}

	public void cancleAllDownloadTask(){
		boolean had_download = downloadList.size()>0;
		// iterate backwards so that removing an entry does not skip the next one
		for(int index=downloadList.size()-1; index>=0; index--){
			String path = ((DownloadFileDoc)downloadList.get(index)).getFilePath()+File.separator+
					((DownloadFileDoc)downloadList.get(index)).getFilename();
			if (Utilities.isFileExist(path)){
				Utilities.deleteFile(path);
			}
			downloadManager.remove(((DownloadFileDoc)downloadList.get(index)).getDownloadId());
			downloadList.remove(index);
		}
		// Every entry was removed above, so any earlier non-empty list means the observer was
		// registered and must now be released.
		if (had_download){
			getContentResolver().unregisterContentObserver(progressObserver);
		}
	}

	/**
	 * Works like DeleteGuideTask, but deletes the partially downloaded file at filePath/filename
	 * instead of a scenic folder. Returns true when the list is left empty.
	 */
	public boolean cancleDownloadTask(int pos, int downloadId){
		boolean ret = true;
		boolean had_download = downloadList.size()>0;
		for(int index=0; index<downloadList.size(); index++){
			if (((DownloadFileDoc)downloadList.get(index)).equalPosition(pos)){
				String path = ((DownloadFileDoc)downloadList.get(index)).getFilePath()+File.separator+
						((DownloadFileDoc)downloadList.get(index)).getFilename();
				if (Utilities.isFileExist(path)){
					Utilities.deleteFile(path);
				}
				downloadManager.remove(((DownloadFileDoc)downloadList.get(index)).getDownloadId());
				downloadList.remove(index);
				break;
			}
		}
		boolean is_emp = downloadList.size()==0;
		if (had_download && is_emp){
			getContentResolver().unregisterContentObserver(progressObserver);
		}
		ret = (downloadList.size()==0);
		return ret;
	}

	public ArrayList getDownloadlist_list() {
		return downloadList;
	}

	public boolean isDownloadScenicFile(){
		return downloadList.size()>0;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate(){
		binder = new DownloadBinder(this);
		downloadMonitor = new DownloadMessageHandler(this);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Releases the completion receiver registered in onStartCommand and the progress observer.
		unregisterReceiver(completeReceiver);
		if (downloadList.size() > 0){
			getContentResolver().unregisterContentObserver(progressObserver);
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		downloadManager = ( DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		downloadManagerPro = new DownloadManagerPro(downloadManager);
		// The null check keeps repeated start commands from registering the completion receiver
		// twice. The DownloadManager reference is still refreshed on each call, and the task
		// methods need it set first.
		if (completeReceiver == null){
			progressObserver = new DownloadProgressObserver(this);
			completeReceiver = new DownloadCompleteReceiver(this);
			registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Looks up by DownloadManager id rather than list position and removes the request and its
	 * file. It then reports the entry's position to the display with status 3.
	 */
	public void process_StopDownload(long downloadId){
		DownloadFileDoc downloadFileDoserv = null;
		for(int index=0; index<downloadList.size(); index++){
			if (((DownloadFileDoc)downloadList.get(index)).equalDownloadId(downloadId)){
				downloadFileDoserv = (DownloadFileDoc)downloadList.get(index);
				downloadManager.remove(downloadFileDoserv.getDownloadId());
				String path = downloadFileDoserv.getFilePath()+File.separator+
						downloadFileDoserv.getFilename();
				if (Utilities.isFileExist(path)){
					Utilities.deleteFile(path);
				}
				downloadList.remove(index);
				break;
			}
		}
		if (downloadList.size()==0){
			getContentResolver().unregisterContentObserver(progressObserver);
		}
		if (downloadFileDoserv != null){
			showDownloadStatus(downloadFileDoserv.getPosition(), 3);
		}
	}

	/**
	 * Removes the matching entry without deleting its file, because the finished file's name and
	 * folder are passed to mountScenicData.
	 */
	public void process_downloadCompleted(long downloadId){
		DownloadFileDoc downloadFileDoserv = null;
		for(int index=0; index<downloadList.size(); index++){
			if (((DownloadFileDoc)downloadList.get(index)).equalDownloadId(downloadId)){
				downloadFileDoserv = (DownloadFileDoc)downloadList.get(index);
				downloadList.remove(index);
				break;
			}
		}
		if (downloadFileDoserv != null){
			if(updateDisplay != null){
				updateDisplay.mountScenicData(downloadFileDoserv.getPosition(),
						downloadFileDoserv.getFilename(),downloadFileDoserv.getFilePath());
			}
		}
		if (downloadList.size()==0){
			getContentResolver().unregisterContentObserver(progressObserver);
		}
	}

	public void setDownloadlist_list(ArrayList downloadlist_list) {
		this.downloadList = downloadlist_list;
	}

	public void setUpdateDisplay(IUpdateDisplay udisplay){
		this.updateDisplay = udisplay;
	}

	public void showDownloadStatus(int position, int status){
		final boolean hasDownloads = downloadList.size() > 0;
		if (updateDisplay != null){
			updateDisplay.updateDisplayStatusList(position, status, hasDownloads);
		}
	}

	public void showProgress(int position, int byteRead){
		if (updateDisplay != null){
			updateDisplay.updateDisplayProgressList(position, byteRead);
		}
	}

	/**
	 * The destination name is the last path segment of fileUrl. For example, a URL ending in
	 * /a.zip is saved as adtapp/a.zip under sdcardroot, and any existing file there is deleted
	 * first.
	 */
	public boolean startDownloadTask(int pos, String catalog, String fileUrl,
			String scenicName, long fileSize){
		boolean ret = true;

		DownloadFileDoc file = new DownloadFileDoc();

		File mFile = new File(fileUrl);
		file.setPercent(0);
		file.setPosition(pos);
		file.setSpotId(catalog);
		file.setScenicName(scenicName);
		file.setFilename(mFile.getName());
		file.setFilePath(GlobalVar.sdcardroot+"/adtapp");
		// The entry is added before enqueueing so that the size check below sees 1 on the first
		// task. For example, an empty list becomes size 1 and the observer is registered; a second
		// task makes size 2 and it is not registered again.
		downloadList.add(file);

		String filePath = file.getFilePath()+File.separator+file.getFilename();
		File destFile = new File(GlobalVar.sdcardroot+"/adtapp/"+file.getFilename());
		if (Utilities.isFileExist(filePath)){
			Utilities.deleteFile(filePath);
		}
		try{
			Uri mUri = Uri.parse(fileUrl);
			DownloadManager.Request mRequest = new DownloadManager.Request(mUri);
			mRequest.setVisibleInDownloadsUi(false);
			mRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
			mRequest.setDestinationUri(Uri.fromFile(destFile));
			// The returned id is what equalDownloadId matches in the stop and completion paths.
			file.setDownloadId(downloadManager.enqueue(mRequest) );

			// process progress bar update
			if ( downloadList.size() == 1 ){
				getContentResolver().registerContentObserver( DownloadManagerPro.CONTENT_URI,true,progressObserver);
			}
		}catch(Exception e){
			e.printStackTrace();
			// On failure the entry is removed again, so the list holds only enqueued requests.
			// Registration is the last step, so it has not happened if parsing or enqueueing
			// throws.
			downloadList.remove(file);
			ret = false;
		}

		return ret;
	}

	/**
	 * Gives a bound client direct access to the service's public methods, such as setUpdateDisplay
	 * and startDownloadTask.
	 */
	public static class DownloadBinder extends Binder {

		final DownloadService service;

		public DownloadBinder(DownloadService service){
			this.service = service;
		}

		public DownloadService getService(){
			return service;	
		}
	}
}

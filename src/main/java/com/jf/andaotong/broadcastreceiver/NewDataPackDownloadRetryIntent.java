/*
 * An Intent preset with the action that NewDataPackDownloadRetryReceiver handles. Senders add the
 * DataPackInfo as the "DataPack" extra.
 */
package com.jf.andaotong.broadcastreceiver;

import android.content.Intent;

public class NewDataPackDownloadRetryIntent extends Intent {

	public final static String ACTION_DOWNLOAD_RETRY = "com.jf.andaotong.new_datapack_download_retry_intent.action.DOWNLOAD_RETRY";
	
	public NewDataPackDownloadRetryIntent() {
		super(ACTION_DOWNLOAD_RETRY);
	}
	
}

/*
 * An Intent preset with the action that NewVersionDownloadRetryReceiver handles. Senders put the
 * Version in the "Version" extra.
 */
package com.jf.andaotong.broadcastreceiver;

import android.content.Intent;

public class NewVersionDownloadRetryIntent extends Intent {

	public final static String ACTION_DOWNLOAD_RETRY = "com.jf.andaotong.new_version_download_retry_intent.action.DOWNLOAD_RETRY";
	
	public NewVersionDownloadRetryIntent() {
		super(ACTION_DOWNLOAD_RETRY);
	}
	
}

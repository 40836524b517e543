/*
 * Closes the NewDataPackDownloadCompleteDialog screen by calling its finish when the alert is
 * cancelled, such as with the back key.
 */
package com.jf.andaotong.ui;

import android.content.DialogInterface;

class DownloadCompleteCancelListener implements DialogInterface.OnCancelListener {
	
	final NewDataPackDownloadCompleteDialog dialog;

	DownloadCompleteCancelListener(NewDataPackDownloadCompleteDialog dialog_) {
		dialog = dialog_;
	}

	@Override
	public void onCancel(DialogInterface dialoger) {
		dialog.finish();
	}
}

/*
 * Finishes the NewDataPackDownloadCompleteDialog screen on click. The button index is ignored, so
 * every button it is attached to acts the same.
 */
package com.jf.andaotong.ui;

import android.content.DialogInterface;

class DownloadCompleteOkListener implements DialogInterface.OnClickListener {
	
	final NewDataPackDownloadCompleteDialog dialog;

	DownloadCompleteOkListener(NewDataPackDownloadCompleteDialog dialog_) {
		dialog = dialog_;
	}

	@Override
	public void onClick(DialogInterface dialoger, int which) {
		dialog.finish();
	}
}

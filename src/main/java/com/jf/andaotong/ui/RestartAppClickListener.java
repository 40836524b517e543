/*
 * Restarts the app from the download-complete dialog. It finishes the dialog's screen, calls
 * CustomApp's exit, and then starts the package's launch intent with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.jf.andaotong.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.jf.andaotong.util.CustomApp;

class RestartAppClickListener implements DialogInterface.OnClickListener {
	
	final NewDataPackDownloadCompleteDialog dialog;
	
	RestartAppClickListener(NewDataPackDownloadCompleteDialog dialog_) {
		dialog = dialog_;
	}

	@Override
	public void onClick(DialogInterface dialoger, int which) {
		dialog.finish();
		CustomApp.getInstance().exit();

		Intent intent = dialog.getPackageManager().getLaunchIntentForPackage(
				dialog.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		dialog.startActivity(intent);
	}
}

package com.jf.andaotong.view;

import android.view.View;

import com.jf.andaotong.R;
import com.jf.andaotong.util.AdtDialogClickListener;

/**
 * Buttons of ResDownloadList's download confirmation: ok starts the download, both close it.
 */
class DownloadConfirmClickListener implements AdtDialogClickListener {

	final ResDownloadList list;

	DownloadConfirmClickListener(ResDownloadList list) {
		this.list = list;
	}

	@Override
	public void onClick(View v) {
		list.dialog.dismiss();
		if (v.getId() == R.id.dialog_cancelopera_ok) {
			list.startDownload();
		}
	}
}

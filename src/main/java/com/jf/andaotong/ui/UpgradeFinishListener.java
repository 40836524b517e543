/*
 * Handles the end of a new data pack download for NewDataPackUpgradingDialoger. If the download
 * succeeds and the file exists, the file is renamed and the app is restarted through its launch
 * intent. If the download fails, an alert offers a retry, and its retry and cancel listeners
 * receive this object.
 */
package com.jf.andaotong.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.jf.andaotong.R;
import com.jf.andaotong.http.DownloadFinishListener;
import com.jf.andaotong.util.CustomApp;

import java.io.File;

class UpgradeFinishListener implements DownloadFinishListener {

	final NewDataPackUpgradingDialoger dialog;

	UpgradeFinishListener(NewDataPackUpgradingDialoger dialog_) {
		dialog = dialog_;
	}

	@Override
	public void onDownloadFinish(boolean success, File pack, Exception ex) {
		// Runs before the success check, so the pack URL is released whether the download
		// succeeded or failed.
		dialog.releaseDownloading(dialog.packInfo.getPackUrl());
		if (success) {
			if ((null != pack) && pack.exists()) {
				String filename = pack.getName();
				// The rename drops everything up to and including the first dot. For example,
				// tmp.pack.zip becomes pack.zip, and a name with no dot is left untouched.
				int i = filename.indexOf(".");
				if (i >= 0) {
					i++;
					String newName = filename.substring(i);
					pack.renameTo(new File(pack.getParent()
							+ File.separator + newName));
				}
				
				CustomApp.getInstance().exit();

				Intent intent = dialog.context.getPackageManager()
						.getLaunchIntentForPackage(
								dialog.context.getPackageName());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				dialog.context.startActivity(intent);
			} else {
				Log.e("NewDataPackUpgradingDialoger", "下载的新数据包不存在");
			}
		} else {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					dialog.context);
			alertDialog.setTitle("新数据下载失败");

			View contentView = LayoutInflater.from(dialog.context).inflate(
					R.layout.dialog_new_data_pack_upgrading, null);
			contentView.findViewById(R.id.text_new_data_pack_download_progress)
					.setVisibility(View.GONE);
			alertDialog.setView(contentView);

			alertDialog.setPositiveButton("重试",
					new DataPackUpgradeRetryClickListener(this));

			alertDialog.setOnCancelListener(new DataPackUpgradeCancelListener(
					this));

			alertDialog.show();
		}
	}
}

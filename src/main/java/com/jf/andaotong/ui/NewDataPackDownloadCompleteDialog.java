/*
 * When this activity is created, it shows an alert with a restart button and a later button; each
 * button and the cancel callback receive this activity through their listeners.
 */
package com.jf.andaotong.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

public class NewDataPackDownloadCompleteDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("新数据下载完毕");
		builder.setMessage("新数据已下载完毕，需要重启轻松智游更新数据");
		builder.setPositiveButton("立即重启", new RestartAppClickListener(this));
		builder.setNegativeButton("稍后再说", new DownloadCompleteOkListener(this));
		builder.setOnCancelListener(new DownloadCompleteCancelListener(this));
		builder.show();
	}
}

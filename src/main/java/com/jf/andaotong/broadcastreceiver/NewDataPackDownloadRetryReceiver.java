/*
 * Restarts a data-pack download when it receives NewDataPackDownloadRetryIntent's action. It reads
 * the DataPackInfo from the "DataPack" serializable extra and hands it to a new
 * NewDataPackUpgradingNotifier, whose downloadToUpgrade does the work. Invalid input and any
 * exception thrown along the way are logged under TAG and do not propagate.
 */
package com.jf.andaotong.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jf.andaotong.entity.DataPackInfo;
import com.jf.andaotong.ui.NewDataPackUpgradingNotifier;

import java.io.Serializable;

public class NewDataPackDownloadRetryReceiver extends BroadcastReceiver {

	private final static String TAG = "NewDataPackDownloadRetryReceiver"; // 标签
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (context == null) {
				Log.e(TAG, "新数据重新下载失败，Context无效");
				return;
			}
			if (intent == null) {
				Log.e(TAG, "新数据重新下载失败，Intent无效");
				return;
			}
			
			String action = intent.getAction();
			// Broadcasts with no or an empty action return silently, unlike a null context or
			// intent, which are logged.
			if (action == null || action.length() <= 0) {
				return;
			}
			if (action.equalsIgnoreCase(NewDataPackDownloadRetryIntent.ACTION_DOWNLOAD_RETRY)) {
				Serializable serializable = intent.getSerializableExtra("DataPack");
				// A missing extra, or one of another type, is logged rather than cast, so the cast
				// below cannot fail.
				if (serializable != null && serializable instanceof DataPackInfo) {
					DataPackInfo dataPack = (DataPackInfo) serializable;
					NewDataPackUpgradingNotifier dpun = new NewDataPackUpgradingNotifier(context,dataPack);
					dpun.downloadToUpgrade();
				} else {
					Log.e(TAG, "新数据重新下载失败，dataPackSer无效");
				}
			}
		} catch (Exception e) {
			// Catching Exception keeps a failure inside the notifier from escaping onReceive. Only
			// the exception message is logged.
			Log.e(TAG, "新数据重新下载失败，" + e.getMessage());
		}
	}

}

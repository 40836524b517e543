/*
 * Retries an app-version download when it receives NewVersionDownloadRetryIntent's action. It
 * reads the Version from the "Version" serializable extra and passes it to a new
 * NewVersionUpgradingNotifier, which performs downloadToUpgrade. A null context, null intent,
 * wrong extra or thrown exception is logged under TAG instead of propagating.
 */
package com.jf.andaotong.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jf.andaotong.entity.Version;
import com.jf.andaotong.ui.NewVersionUpgradingNotifier;

import java.io.Serializable;

public class NewVersionDownloadRetryReceiver extends BroadcastReceiver {

	private final static String TAG = "NewVersionDownloadRetryReceiver"; // 标签
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (context == null) {
				Log.e(TAG, "新版本重新下载失败，Context无效");
				return;
			}
			if (intent == null) {
				Log.e(TAG, "新版本重新下载失败，Intent无效");
				return;
			}
			
			String action = intent.getAction();
			// A null or empty action is ignored without logging.
			if (action == null || action.length() <= 0) {
				return;
			}
			if (action.equalsIgnoreCase(NewVersionDownloadRetryIntent.ACTION_DOWNLOAD_RETRY)) {
				Serializable serializable = intent.getSerializableExtra("Version");
				// Only a Version instance is cast; anything else, including a missing extra, is
				// logged.
				if (serializable != null && serializable instanceof Version) {
					Version version = (Version) serializable;
					NewVersionUpgradingNotifier nvun = new NewVersionUpgradingNotifier(context, version);
					nvun.downloadToUpgrade();
				} else {
					Log.e(TAG, "新版本重新下载失败，versionSer无效");
				}
			}
		} catch (Exception e) {
			// Any exception from reading the extra or from the notifier ends here, logged with its
			// message only.
			Log.e(TAG, "新版本重新下载失败，" + e.getMessage());
		}
	}

}

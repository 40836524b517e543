/*
 * Main-thread receiver for the group price fetch. Message 100 loads the fetched prices into the
 * activity, and message 200 shows a network-failure toast.
 */
package com.jf.andaotong.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class GroupXufeiHandler extends Handler {
	
	final Myadt_xufeituandui activity;
	
	GroupXufeiHandler(Myadt_xufeituandui activity_) {
		activity = activity_;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 100:
			try {
				activity.loadGroupPrices();
			} catch (Exception e) {
				e.printStackTrace();
				// A failure while loading reposts 200, so the user sees the same toast as for a
				// failed request.
				activity.handler.sendEmptyMessage(200);
			}
			break;

		case 200:
			Toast.makeText(activity.getApplicationContext(), "获取数据失败，请检查网络",
					Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}
}

/*
 * Broadcast receiver that turns manual test broadcasts into calls on the TimerTaskWiFi given at
 * construction. The intent's Type extra selects starting test mode, testing the previous spot or
 * testing the next spot.
 */
package com.jf.andaotong.communal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WifiReceiver extends BroadcastReceiver {
	final TimerTaskWiFi timerTask;

	/**
	 * 构造函数
	 */
	WifiReceiver(TimerTaskWiFi timerTask) {
		this.timerTask = timerTask;
	}

	/**
	 * 接收手工测试广播消息.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (GlobalVar.WIFI_RECEIVE_ACTION.equals(intent.getAction())) {
			// A missing Type extra defaults to 0 and so starts test mode; values other than 0, 1
			// and 2 are ignored.
			int type = intent.getIntExtra("Type", 0);
			if (type == 0) { // WiFi开始测试
				timerTask.startTestMode();
			} else if (type == 1) { // 测试上一地点
				timerTask.testPreviousSpot();
			} else if (type == 2) { // 测试下一地点
				timerTask.testNextSpot();
			} else {
				return;
			}
		}
	}
}

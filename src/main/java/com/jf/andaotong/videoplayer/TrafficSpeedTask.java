/*
 * Timer-thread task that computes how much the activity's received-kilobyte counter has grown
 * since the last run. It posts that delta as message 100, so the handler updates the speed text on
 * the main thread.
 */
package com.jf.andaotong.videoplayer;

import android.os.Message;

import java.util.TimerTask;

class TrafficSpeedTask extends TimerTask {
	final VideoplayActivity activity;

	TrafficSpeedTask(VideoplayActivity videoplayActivity) {
		this.activity = videoplayActivity;
	}

	@Override
	public void run() {
		long rxBytes = activity.getUidRxBytes();
		// On the first run lastRxBytes is still 0, so the delta equals the whole counter.
		// VideoplayHandler skips that first message.
		activity.rxDelta = rxBytes - activity.lastRxBytes;
		activity.lastRxBytes = rxBytes;

		Message msg = new Message();
		msg.what = 100;
		msg.obj = activity.rxDelta;
		activity.handler.sendMessage(msg);
	}
}

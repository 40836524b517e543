/*
 * Main-thread handler that calls the mp3 activity's update() when it receives message 100. It
 * holds the activity through a weak reference, so a queued message does not keep the activity
 * reachable.
 */
package com.jf.andaotong.videoplayer;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class Mp3PlayHandler extends Handler {
	private WeakReference activityRef;

	public Mp3PlayHandler(Mp3playActivity activity) {
		activityRef = new WeakReference(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		// This is null once the activity has been collected, and the message is then ignored.
		Mp3playActivity mp3playActivity = (Mp3playActivity) activityRef.get();
		if (mp3playActivity != null) {
			switch (msg.what) {
			case 100:
				mp3playActivity.update();
				break;
			}
		}
		super.handleMessage(msg);
	}
}

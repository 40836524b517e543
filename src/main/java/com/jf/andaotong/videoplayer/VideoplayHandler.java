/*
 * Main-thread dispatcher for the video activity's three message codes. Code 100 shows the kilobyte
 * delta from TrafficSpeedTask, skipping the first sample. Code 200 hides the controls popup. Code
 * 300 refreshes the seek bar and "position/duration" text, then re-posts itself after one second,
 * so that loop runs until onDestroy removes it.
 */
package com.jf.andaotong.videoplayer;

import android.os.Handler;
import android.os.Message;

class VideoplayHandler extends Handler {
	final VideoplayActivity activity;

	VideoplayHandler(VideoplayActivity videoplayActivity) {
		this.activity = videoplayActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 100: {
			// obj is the boxed rxDelta long set by TrafficSpeedTask.
			long rx = (Long) msg.obj;
			if (activity.speedTick == 0) {
				activity.speedTick++;
			} else {

				activity.speedText.setText(rx + "KB/S");

			}
		}
			break;
		case 200:
			if (activity.controlsPopup != null
					&& activity.controlsPopup.isShowing()) {
				activity.controlsPopup.dismiss();
			}
			break;
		case 300: {
			int currentPosition = activity.videoView.getCurrentPosition();
			activity.seekBar.setProgress(currentPosition);
			// Example: 83500 ms is 83 s, which gives "01:23".
			int totalSeconds = currentPosition / 1000;
			int minutes = (totalSeconds / 60) % 60;
			int seconds = totalSeconds % 60;
			String currentPositionText = String
					.format("%02d:%02d", minutes, seconds);
			activity.timeText.setText(currentPositionText + "/"
					+ activity.durationText);
			sendEmptyMessageDelayed(300, 1000);
		}
			break;
		}
	}
}

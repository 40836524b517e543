/*
 * Records the seek bar's latest progress while the user drags it, and seeks the video only when
 * the drag ends.
 */
package com.jf.andaotong.videoplayer;

import android.widget.SeekBar;

class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	/**
	 * The last progress value reported, in the same milliseconds as the seek bar maximum.
	 */
	int progress;
	final VideoplayActivity activity;

	VideoSeekBarListener(VideoplayActivity videoplayActivity) {
		this.activity = videoplayActivity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		this.progress = progress;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Refreshes the position display at once and drops any pending auto-hide, so the popup
		// stays open during the drag.
		activity.handler.sendEmptyMessage(300);
		activity.handler.removeMessages(200);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Seeks to the last recorded progress, then restarts the five-second hide timer.
		activity.videoView.seekTo(progress);
		activity.cancelHideControls();
		activity.scheduleHideControls();
	}
}

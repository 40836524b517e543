/*
 * Mirrors buffering progress onto the seek bar's secondary progress. It scales the player's
 * reported percent by the duration captured when the video was prepared, so the result shares
 * units with the seek bar maximum.
 */
package com.jf.andaotong.videoplayer;

import android.media.MediaPlayer;

class VideoBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
	final VideoPreparedListener preparedListener;
	private final int duration;

	VideoBufferingListener(VideoPreparedListener videoPreparedListener,
			int duration) {
		this.preparedListener = videoPreparedListener;
		this.duration = duration;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		int play_curr_position = preparedListener.activity.videoView
				.getCurrentPosition();
		int videoDuration = preparedListener.activity.videoView
				.getDuration();
		int play_buffer_percent = preparedListener.activity.videoView
				.getBufferPercentage();
		// Example: a duration of 200000 ms at 35 percent gives 200000 * 35 / 100 = 70000, in the
		// same milliseconds as the maximum set in onPrepared.
		int tempPosition = duration * percent / 100;
		preparedListener.activity.seekBar.setSecondaryProgress(tempPosition);
	}

}

/*
 * Once the video is prepared, sets the seek bar range and the formatted duration text, then starts
 * playback. It schedules the auto-hide, starts the once-a-second progress loop (message 300) and
 * hides the loading view. Only after that does it register the buffering, info and error listeners
 * on the player.
 */
package com.jf.andaotong.videoplayer;

import android.media.MediaPlayer;
import android.view.View;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	final VideoplayActivity activity;

	VideoPreparedListener(VideoplayActivity videoplayActivity) {
		this.activity = videoplayActivity;
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		int duration = activity.videoView.getDuration();
		activity.seekBar.setMax(duration);
		int totalSeconds = duration / 1000;
		// Minutes wrap at 60, so hours are not shown. For example, 3725000 ms is 3725 s, which
		// gives 62 % 60 = 2 minutes and 5 seconds, so "02:05".
		int minutes = (totalSeconds / 60) % 60;
		int seconds = totalSeconds % 60;
		activity.durationText = String.format("%02d:%02d", minutes, seconds);
		activity.videoView.start();
		activity.scheduleHideControls();
		activity.handler.sendEmptyMessage(300);
		activity.loadingView.setVisibility(View.GONE);
		// The buffering listener keeps this duration and uses it to scale buffering percentages.
		player.setOnBufferingUpdateListener(new VideoBufferingListener(this,
				duration));
		player.setOnInfoListener(new VideoInfoListener(this));
		player.setOnErrorListener(new VideoErrorListener(this));

	}
}

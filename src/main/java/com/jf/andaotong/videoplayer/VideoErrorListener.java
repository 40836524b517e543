package com.jf.andaotong.videoplayer;

import android.media.MediaPlayer;

class VideoErrorListener implements MediaPlayer.OnErrorListener {
	final VideoPreparedListener preparedListener;

	VideoErrorListener(VideoPreparedListener videoWeatherPreparedListener) {
		this.preparedListener = videoWeatherPreparedListener;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning true marks the error handled, so the completion listener is not called and no
		// exit or report follows.
		return true;
	}
}

package com.jf.andaotong.videoplayer;

import android.media.MediaPlayer;

class VideoErrorListener implements MediaPlayer.OnErrorListener {
	final VideoPreparedListener preparedListener;

	VideoErrorListener(VideoPreparedListener videoPreparedListener) {
		this.preparedListener = videoPreparedListener;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false leaves the error unhandled, so the completion listener is called and the
		// player can exit or report.
		return false;
	}
}

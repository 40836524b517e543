/*
 * Shows the activity's loading view while the player reports that buffering has started, and hides
 * it when buffering ends. Other info codes change nothing.
 */
package com.jf.andaotong.videoplayer;

import android.media.MediaPlayer;
import android.view.View;

class VideoInfoListener implements MediaPlayer.OnInfoListener {
	final VideoPreparedListener preparedListener;

	VideoInfoListener(VideoPreparedListener videoPreparedListener) {
		this.preparedListener = videoPreparedListener;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
			preparedListener.activity.loadingView.setVisibility(View.VISIBLE);
			break;
		}
		case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
			preparedListener.activity.loadingView.setVisibility(View.GONE);
			break;
		}
		}
		// Returns true for every code, including codes that match no case.
		return true;
	}

}

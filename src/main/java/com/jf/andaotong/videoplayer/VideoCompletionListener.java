/*
 * When the video finishes playing, sets GlobalVar.isback and leaves through exitAndReport.
 */
package com.jf.andaotong.videoplayer;

import android.media.MediaPlayer;

import com.jf.andaotong.communal.GlobalVar;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	final VideoplayActivity activity;

	VideoCompletionListener(VideoplayActivity videoplayActivity) {
		this.activity = videoplayActivity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// With isback set, the next onResume skips seeking and restarting and clears the flag
		// instead.
		GlobalVar.isback = true;
		activity.exitAndReport();
	}
}

/*
 * Closes the intro video activity as soon as the video plays through to its end.
 */
package com.jf.andaotong.ui;

import android.media.MediaPlayer;

class StartCompletionListener implements MediaPlayer.OnCompletionListener
{
	final StartActivity activity;

	StartCompletionListener(StartActivity startActivity)
	{
		super();
		this.activity = startActivity;
	}

	@Override
	public void onCompletion(MediaPlayer arg0)
	{
		activity.finish();
	}
}

/*
 * Once the intro video is prepared, attaches buffering, info and error listeners to that media
 * player, each holding this listener as its parent; they are attached only after preparation.
 */
package com.jf.andaotong.ui;

import android.media.MediaPlayer;

class StartPreparedListener implements MediaPlayer.OnPreparedListener
{
	final StartActivity activity;

	StartPreparedListener(StartActivity startActivity)
	{
		super();
		this.activity = startActivity;
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		mp.setOnBufferingUpdateListener(new StartBufferingListener(this));
		mp.setOnInfoListener(new StartInfoListener(this));
		mp.setOnErrorListener(new StartErrorListener(this));
	}
}

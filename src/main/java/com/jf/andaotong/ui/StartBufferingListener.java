/*
 * Buffering callback for the intro video player; it keeps the prepared listener that installed it
 * and ignores every buffering update.
 */
package com.jf.andaotong.ui;

import android.media.MediaPlayer;

class StartBufferingListener implements MediaPlayer.OnBufferingUpdateListener
{
	final StartPreparedListener parent;

	StartBufferingListener(StartPreparedListener startPreparedListener)
	{
		super();
		this.parent = startPreparedListener;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent)
	{
	}
}

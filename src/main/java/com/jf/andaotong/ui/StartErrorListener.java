/*
 * Error callback for the intro video player; returning true marks every error as handled, so
 * MediaPlayer does not go on to call its completion listener.
 */
package com.jf.andaotong.ui;

import android.media.MediaPlayer;

class StartErrorListener implements MediaPlayer.OnErrorListener
{
	final StartPreparedListener parent;

	StartErrorListener(StartPreparedListener startPreparedListener)
	{
		super();
		this.parent = startPreparedListener;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		return true;
	}
}

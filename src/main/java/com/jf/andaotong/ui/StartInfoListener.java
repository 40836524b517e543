/*
 * Info callback for the intro video player; it takes no action and returns true, reporting each
 * info event as handled.
 */
package com.jf.andaotong.ui;

import android.media.MediaPlayer;

class StartInfoListener implements MediaPlayer.OnInfoListener
{
	final StartPreparedListener parent;

	StartInfoListener(StartPreparedListener startPreparedListener)
	{
		super();
		this.parent = startPreparedListener;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra)
	{
		return true;
	}
}

/*
 * Skip button handler: stops video playback when the video view exists, then finishes the intro
 * activity in either case.
 */
package com.jf.andaotong.ui;

import android.view.View;

class StartSkipClickListener implements View.OnClickListener
{
	final StartActivity activity;

	StartSkipClickListener(StartActivity startActivity)
	{
		super();
		this.activity = startActivity;
	}

	@Override
	public void onClick(View v)
	{
		if (activity.videoView != null)
			activity.videoView.stopPlayback();
		activity.finish();
	}
}

/*
 * Play button handler for the intro activity: starts the video view and hides the skip view at the
 * same time.
 */
package com.jf.andaotong.ui;

import android.view.View;

class StartPlayClickListener implements View.OnClickListener
{
	final StartActivity activity;

	StartPlayClickListener(StartActivity startActivity)
	{
		super();
		this.activity = startActivity;
	}

	@Override
	public void onClick(View v)
	{
		activity.videoView.start();
		activity.skipView.setVisibility(View.INVISIBLE);
	}
}

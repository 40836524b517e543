/*
 * Click listener bound to an MP3Audition; its onClick leaves the clicked view unchanged.
 */
package com.jf.andaotong.ui;

import android.view.View;

class MP3AuditionClickListener implements View.OnClickListener
{
	final MP3Audition audition;

	MP3AuditionClickListener(MP3Audition pAudition)
	{
		audition = pAudition;
	}

	/** 按钮单击 */
	@Override
	public void onClick(View view)
	{
	}

}

/*
 * Activity showing the ucmapnews layout, with an exit handler that, when given the exit view,
 * wakes one thread waiting on GlobalVar.WIFiScan's monitor, and finishes the activity whatever
 * view it is given.
 */
package com.jf.andaotong.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;

public class UCMapKey3 extends Activity
{
	RelativeLayout headerLayout;
	TextView infoText = null;

	TextView exitButton;

	/**
	 * Public with a single View parameter, the shape an XML onClick handler needs; any other view
	 * id skips the notify but still finishes the activity.
	 */
	public void exitbutton0(View v)
	{
		switch (v.getId())
		{
			case R.id.exit:
				// notify requires holding the object's monitor, so without this block it throws
				// IllegalMonitorStateException.
				synchronized (GlobalVar.WIFiScan)
				{
					GlobalVar.WIFiScan.notify();
				}
				break;
		}

		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ucmapnews);

		headerLayout = (RelativeLayout) findViewById(R.id.header);

		exitButton = (TextView) findViewById(R.id.exit);

		infoText = (TextView) findViewById(R.id.info);
	}
}

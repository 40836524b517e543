/*
 * Asks MainActivity to show the guide page. If that throws, it reports the error message in a long
 * toast and in the error log.
 */
package com.jf.andaotong.ui;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

class GuidePageClickListener implements View.OnClickListener
{
	final MainActivity activity;

	GuidePageClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		try
		{
			activity.showGuidePage();
		}
		catch (Exception e)
		{
			String msg = "显示导游页面失败，" + e.getMessage();
			Toast.makeText(v.getContext(), msg, Toast.LENGTH_LONG).show();
			Log.e("MainActivity", msg);
		}
	}
}

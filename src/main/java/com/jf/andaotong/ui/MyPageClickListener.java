/*
 * Asks MainActivity to show the user's own page. If that throws, it reports the error message in a
 * long toast and in the error log.
 */
package com.jf.andaotong.ui;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

class MyPageClickListener implements View.OnClickListener
{
	final MainActivity activity;

	MyPageClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		try
		{
			activity.showMyadt();
		}
		catch (Exception e)
		{
			String msg = "显示我的页面失败，" + e.getMessage();
			Toast.makeText(v.getContext(), msg, Toast.LENGTH_LONG).show();
			Log.e("MainActivity", msg);
		}
	}
}

/*
 * Click listener that asks the MainActivity to show its introduction. Any exception is reported as
 * a long toast and logged under the MainActivity tag.
 */
package com.jf.andaotong.ui;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

class IntroClickListener implements View.OnClickListener {
	IntroClickListener(MainActivity activity) {
		this.activity = activity;
	}
	public void onClick(View v) {
		try {
			activity.showIntroduction();
		} catch(Exception ex) {
	    	String tip = "显示介绍页面失败，" + ex.getMessage();
	    	Toast.makeText(v.getContext(), tip, Toast.LENGTH_LONG).show();
	    	Log.e("MainActivity", tip);
	    }
	}
	final MainActivity activity;
}

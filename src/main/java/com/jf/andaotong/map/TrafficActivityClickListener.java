/*
 * Click handler that hides the traffic activity's menu panel, whatever view was clicked.
 */
package com.jf.andaotong.map;

import android.view.View;

class TrafficActivityClickListener implements View.OnClickListener
{
	final TrafficActivity trafficActivity;


	TrafficActivityClickListener(TrafficActivity activity){
		super();
		trafficActivity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v)
	{
		trafficActivity.hideMenuPanel();
	}
}

/*
 * Click handler that logs OK to standard output and hides both the start and end notice panels.
 */
package com.jf.andaotong.map;

import android.view.View;

class OkClickListener implements View.OnClickListener
{
	final RouteListActivity routeListActivity;

	OkClickListener(RouteListActivity activity){
		super();
		routeListActivity = activity;
	}

	public void onClick(View v)
	{
		System.out.println("OK");
		routeListActivity.startPanel.setVisibility(View.GONE);
		routeListActivity.endPanel.setVisibility(View.GONE);
	}
}

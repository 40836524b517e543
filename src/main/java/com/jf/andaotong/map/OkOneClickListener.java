/*
 * Same as OkClickListener except that it logs OK1; any click hides both the start and end notice
 * panels.
 */
package com.jf.andaotong.map;

import android.view.View;

class OkOneClickListener implements View.OnClickListener
{
	final RouteListActivity routeListActivity;

	OkOneClickListener(RouteListActivity activity){
		super();
		routeListActivity = activity;
	}

	public void onClick(View v)
	{
		System.out.println("OK1");
		routeListActivity.startPanel.setVisibility(View.GONE);
		routeListActivity.endPanel.setVisibility(View.GONE);
	}
}

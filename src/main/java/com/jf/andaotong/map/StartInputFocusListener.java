/*
 * Focus listener for the start input; it keeps the activity, but its onFocusChange does nothing.
 */
package com.jf.andaotong.map;

import android.view.View;

class StartInputFocusListener implements View.OnFocusChangeListener
{
	final RouteListActivity routeListActivity;

	StartInputFocusListener(RouteListActivity activity){
		super();
		routeListActivity = activity;
	}

	public void onFocusChange(View v, boolean hasFocus)
	{
	}

}

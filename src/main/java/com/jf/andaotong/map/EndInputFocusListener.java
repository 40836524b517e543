/*
 * Focus listener for the destination input; it keeps the route list activity but reacts to no
 * focus change.
 */
package com.jf.andaotong.map;

import android.view.View;

class EndInputFocusListener implements View.OnFocusChangeListener {
	final RouteListActivity routeListActivity;

	EndInputFocusListener(RouteListActivity activity){
		super();
		routeListActivity = activity;
	}

	public void onFocusChange(View v, boolean hasFocus) {
	}
}

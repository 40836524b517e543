/*
 * On message 100 hides the empty view and reloads the activity's items, resetting pageIndex to 0
 * before initItems runs. Other codes are consumed without effect.
 */
package com.jf.andaotong.map;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ResetMessageCallback implements Handler.Callback
{
	final RouteListActivity routeListActivity;

	ResetMessageCallback(RouteListActivity activity){
		super();
		routeListActivity = activity;
	}

	public boolean handleMessage(Message msg)
	{
		if (msg.what == 100)
		{
			routeListActivity.emptyView.setVisibility(View.GONE);
			routeListActivity.pageIndex = 0;
			routeListActivity.initItems();
		}
		return true;
	}

}

/*
 * Refreshes the activity's spot list, sorts it in place with SpotComparator, then sends message
 * 100 to the handler given at construction.
 */
package com.jf.andaotong.map;

import android.os.Handler;

import java.util.Collections;

class SpotSortTask implements Runnable
{
	final RouteListActivity routeListActivity;

	private final Handler handler;

	SpotSortTask(RouteListActivity activity, Handler handler){
		super();
		routeListActivity = activity;
		this.handler = handler;
	}

	public void run()
	{
		routeListActivity.getSpotList();
		Collections.sort(routeListActivity.spots, new SpotComparator(this));
		handler.sendEmptyMessage(100);
	}
}

/*
 * Timer task that polls the activity's suggestion list until its adapter holds at least one entry,
 * then sends message 100 and stops its own timer.
 */
package com.jf.andaotong.map;

import java.util.Timer;
import java.util.TimerTask;

class AdapterReadyCheckTask extends TimerTask
{
	final RouteListActivity routeListActivity;

	private final Timer timer;

	AdapterReadyCheckTask(RouteListActivity activity, Timer timer){
		super();
		routeListActivity = activity;
		this.timer = timer;
	}

	public void run()
	{
		// 检查搜索到的POI列表是否已放入控件，若有，则取消此定时器。
		if (routeListActivity.suggestionList.getAdapter().getCount() > 0)
		{
			routeListActivity.handler.sendEmptyMessage(100);
			timer.cancel();
		}
	}
}

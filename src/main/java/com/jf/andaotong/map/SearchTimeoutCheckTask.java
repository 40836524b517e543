/*
 * Periodic check of a search outcome, tested in order: results in the list end the check, five or
 * more attempts report not-found (301), and otherwise a timeout (300) is reported. Each ending
 * sends 100 and cancels the timer.
 */
package com.jf.andaotong.map;

import java.util.Timer;
import java.util.TimerTask;

class SearchTimeoutCheckTask extends TimerTask
{
	final RouteListActivity routeListActivity;

	private final Timer timer;

	SearchTimeoutCheckTask(RouteListActivity activity, Timer timer){
		super();
		routeListActivity = activity;
		this.timer = timer;
	}

	public void run()
	{
		if (routeListActivity.suggestionList.getAdapter().getCount() > 0)
		{
			routeListActivity.handler.sendEmptyMessage(100);
			timer.cancel();
		}
		else if (routeListActivity.searchAttempts >= 5) // 尝试5次后依然没有结果，对话框提示并取消timer。
		{
			System.out.println("没有查到此目的地，请您修改");
			routeListActivity.handler.sendEmptyMessage(100);
			routeListActivity.handler.sendEmptyMessage(301);
			timer.cancel();
		}
		else if (routeListActivity.poiFound && routeListActivity.timedOut)
		{

		}
		else
		{
			System.out.println("连接超时");
			routeListActivity.handler.sendEmptyMessage(100);
			routeListActivity.handler.sendEmptyMessage(300);
			timer.cancel();

		}
	}
}

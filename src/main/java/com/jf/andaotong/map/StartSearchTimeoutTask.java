/*
 * One-shot timeout for a start search: the timer is cancelled on every run, so only the first
 * tick, 20 s after scheduling, has an effect.
 */
package com.jf.andaotong.map;

import java.util.Timer;
import java.util.TimerTask;

class StartSearchTimeoutTask extends TimerTask
{
	final StartTextWatcher startTextWatcher;

	private final Timer timer;

	StartSearchTimeoutTask(StartTextWatcher watcher, Timer timer){
		super();
		startTextWatcher = watcher;
		this.timer = timer;
	}

	public void run()
	{
		// Acts only when startSearching is clear and no timeout has been reported yet; setting
		// searchCancelled silences other pending tasks.
		if (startTextWatcher.routeListActivity.startSearching == false && startTextWatcher.routeListActivity.searchCancelled == false)
		{
			startTextWatcher.routeListActivity.poiFound = true;
			System.out.println("超时1");
			startTextWatcher.routeListActivity.handler.sendEmptyMessage(200);
			startTextWatcher.routeListActivity.searchCancelled = true;
			timer.cancel();
		}
		timer.cancel();
	}
}

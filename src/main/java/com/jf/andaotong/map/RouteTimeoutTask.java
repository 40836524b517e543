/*
 * When it fires, this timer task reports a start-point search that is unfinished and not
 * cancelled. It checks startSearching, sets poiFound rather than timedOut, sends message 200 and
 * sets searchCancelled. The timer is cancelled either way.
 */
package com.jf.andaotong.map;

import java.util.Timer;
import java.util.TimerTask;

class RouteTimeoutTask extends TimerTask
{
  final RouteListActivity$routeClick click;
  private final Timer timer;

  RouteTimeoutTask(RouteListActivity$routeClick click, Timer timer)
  {
    this.click = click;
    this.timer = timer;
  }

  public void run()
  {
    if ((!this.click.activity.startSearching) && (!this.click.activity.searchCancelled))
    {
      this.click.activity.poiFound = true;
      System.out.println("超时1");
      this.click.activity.handler.sendEmptyMessage(200);
      this.click.activity.searchCancelled = true;
      this.timer.cancel();
    }
    this.timer.cancel();
  }
}

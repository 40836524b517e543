/*
 * When it fires, this timer task reports an end-point search that is unfinished and not cancelled,
 * reaching the activity through the routeClick. It sets timedOut, sends message 200 and sets
 * searchCancelled to block repeat reports. The timer is cancelled either way.
 */
package com.jf.andaotong.map;

import java.util.Timer;
import java.util.TimerTask;

class RouteSecondTimeoutTask extends TimerTask
{
  final RouteListActivity$routeClick click;
  private final Timer timer;

  RouteSecondTimeoutTask(RouteListActivity$routeClick click, Timer timer)
  {
    this.click = click;
    this.timer = timer;
  }

  public void run()
  {
    if ((!this.click.activity.endSearching) && (!this.click.activity.searchCancelled))
    {
      this.click.activity.timedOut = true;
      System.out.println("超时2");
      this.click.activity.handler.sendEmptyMessage(200);
      this.click.activity.searchCancelled = true;
      this.timer.cancel();
    }
    this.timer.cancel();
  }
}

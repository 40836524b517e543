/*
 * When it fires, this timer task reports an end-point search that is still unfinished and not yet
 * cancelled. It sets timedOut, sends message 200 and sets searchCancelled, so later checks skip
 * any repeat report. The timer is cancelled whether or not it reports.
 */
package com.jf.andaotong.map;

import java.util.Timer;
import java.util.TimerTask;

class LoadTimeoutTask extends TimerTask
{
  final EndTextWatcher owner;
  private final Timer timer;

  LoadTimeoutTask(EndTextWatcher owner, Timer timer)
  {
    this.owner = owner;
    this.timer = timer;
  }

  public void run()
  {
    if ((!this.owner.routeListActivity.endSearching) && (!this.owner.routeListActivity.searchCancelled))
    {
      this.owner.routeListActivity.timedOut = true;
      System.out.println("超时2");
      this.owner.routeListActivity.handler.sendEmptyMessage(200);
      this.owner.routeListActivity.searchCancelled = true;
      this.timer.cancel();
    }
    this.timer.cancel();
  }
}

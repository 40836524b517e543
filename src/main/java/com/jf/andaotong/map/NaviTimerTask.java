/*
 * Timer task that calls realNavi on each tick, only while navi_flag is true.
 */
package com.jf.andaotong.map;

import java.util.TimerTask;

class NaviTimerTask extends TimerTask
{
  
  NaviTimerTask(final SpotMapActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    if (activity.navi_flag)
    {
      activity.realNavi();
    }
  }

  final SpotMapActivity activity;
}

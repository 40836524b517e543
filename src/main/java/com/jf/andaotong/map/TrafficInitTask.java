package com.jf.andaotong.map;

class TrafficInitTask
  implements Runnable
{
  
  TrafficInitTask(final TrafficActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Loading runs on its own thread, so the hint view shows before the data arrives.
   */
  public void run()
  {
    activity.initViews();
    activity.loadThread = new Thread(new TrafficLoadTask(this));
    activity.loadThread.start();
    activity.showHintView();
  }
  final TrafficActivity activity;
}

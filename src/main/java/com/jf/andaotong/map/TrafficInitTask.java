package com.jf.andaotong.map;

class TrafficInitTask
  implements Runnable
{
  
  TrafficInitTask(final TrafficActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Loading runs on its own thread, so the map is set up while the data arrives.
   */
  public void run()
  {
    activity.initViews();
    activity.workerThread = new Thread(new TrafficLoadTask(this));
    activity.workerThread.start();
    activity.initMap();
  }
  final TrafficActivity activity;
}

package com.jf.andaotong.map;

class TrafficLoadTask
  implements Runnable
{
  
  TrafficLoadTask(final TrafficInitTask owner)
  {
    this.owner = owner;
  }

  /**
   * All four data sets load before message 1 is sent; auto refresh starts only afterwards.
   */
  public void run()
  {
    owner.activity.loadTrafficEvents();
    owner.activity.loadTrafficCameras();
    owner.activity.loadAccidentSpots();
    owner.activity.loadCongestionInfo();
    // message 1 is handled by TrafficMessageHandler once loading is done
    owner.activity.handler.sendEmptyMessage(1);
    owner.activity.startAutoRefresh();
  }
  final TrafficInitTask owner;
}

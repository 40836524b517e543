package com.jf.andaotong.map;

class TrafficLoadTask
  implements Runnable
{
  
  TrafficLoadTask(final TrafficInitTask owner)
  {
    this.owner = owner;
  }

  /**
   * Lists, marker icons, overlays and POIs load in that order before message 1 is sent; the
   * loading view hides only afterwards.
   */
  public void run()
  {
    owner.activity.initPoiLists();
    owner.activity.loadPoiMarkerIcons();
    owner.activity.initPoiOverlays();
    owner.activity.loadPoiFromDatabase();
    // message 1 is handled by TrafficMessageHandler once loading is done
    owner.activity.handler.sendEmptyMessage(1);
    owner.activity.hideLoadingView();
  }
  final TrafficInitTask owner;
}

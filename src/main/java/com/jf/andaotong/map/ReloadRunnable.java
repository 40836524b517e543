package com.jf.andaotong.map;

class ReloadRunnable
  implements Runnable
{
  final SpotMapActivity activity;

  ReloadRunnable(SpotMapActivity paramSpotMapActivity)
  {
    this.activity = paramSpotMapActivity;
  }

  public void run()
  {
    // Markers load first, then POI data, and only then is message 100 posted.
    this.activity.loadPoiMarkers();
    this.activity.loadPoiData();
    this.activity.naviHandler.sendEmptyMessage(100);
  }
}

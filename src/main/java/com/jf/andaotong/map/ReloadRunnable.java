/*
 * Reloads the activity's POI markers and then its POI data, and then sends message 100 to
 * naviHandler.
 */
package com.jf.andaotong.map;

class ReloadRunnable
  implements Runnable
{
  final SpotMapActivity activity;

  ReloadRunnable(SpotMapActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    this.activity.loadPoiMarkers();
    this.activity.loadPoiData();
    this.activity.naviHandler.sendEmptyMessage(100);
  }
}

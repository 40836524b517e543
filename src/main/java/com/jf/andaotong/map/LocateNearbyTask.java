/*
 * Places the hand-device marker: builds a point from GlobalVar.handDevice's longitude and
 * latitude, snaps it onto a nearby feature when getNearbyFeature returns one, otherwise uses the
 * raw point, then repaints.
 */
package com.jf.andaotong.map;

import cn.braverex.gridgis.geodatabase.IFeature;

import com.jf.andaotong.communal.GlobalVar;

class LocateNearbyTask
  implements Runnable
{
  
  LocateNearbyTask(final SpotMapActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    cn.braverex.gridgis.geometry.Point point = new cn.braverex.gridgis.geometry.Point(GlobalVar.handDevice.getLongitude(), GlobalVar.handDevice.getLatitude());

    IFeature feature = activity.getNearbyFeature(point);
    if (feature != null) {
      // Unlike the else branch, this path does not assign a new handDevicePoint; it passes the
      // current object to getSnapPoint.
      activity.getSnapPoint(point, feature, activity.handDevicePoint);
    } else {
      activity.handDevicePoint = point;
    }
    // Repaint is skipped while the static map control has not been created.
    if(SpotMapActivity._mapControl != null) {
    SpotMapActivity._mapControl. repaint();
    }
  }
  final SpotMapActivity activity;
}

/*
 * Timer task that re-snaps the hand device to lines once its latest fix is more than 5.0 in
 * GeographyHelper.getDistance units away from the displayed handDevicePoint.
 */
package com.jf.andaotong.map;

import com.jf.andaotong.communal.GlobalVar;

import java.util.TimerTask;

class OffRouteCheckTask extends TimerTask
{
 
  OffRouteCheckTask(final SpotMapActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    double distance = GeographyHelper.getDistance(activity.handDevicePoint.getX(), activity.handDevicePoint.getY(), 
      GlobalVar.handDevice.getLongitude(), GlobalVar.handDevice.getLatitude());
    // A distance of exactly 5.0 does not trigger snapping.
    if (5.0D < distance) {
      activity.handdevicesnaptolines();
    }
  }
  
  final SpotMapActivity activity;
}

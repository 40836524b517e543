/*
 * Recomputes the walking path from the current position to the selected POI and refreshes the
 * length text, result panel and map. The start point is chosen as in PathSearchTask: the snapped
 * point, then the queue's last snapped point, then its last raw point; the task stops when all
 * three are null.
 */
package com.jf.andaotong.map;

import cn.braverex.gridgis.geometry.IPoint;
import cn.braverex.topology.Navigate;

class RouteRecalcTask
  implements Runnable
{
  RouteRecalcTask(final SpotMapActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    double longitude;
    double latitude;
if(activity.selectedPoi != null && (activity.selectedPoi instanceof PoiInfo)){
	longitude=activity.selectedPoi.longitude;
	latitude= activity.selectedPoi.latitude;
}else{
	// Without a selected PoiInfo the destination falls back to (0, 0), and a path toward that
	// point is still requested.
	latitude=0;
	longitude=0;
}

    IPoint point;
      if (activity._currentSnapedPoint != null) {
    	  point=activity._currentSnapedPoint;
      } else if (LocationQueueManager.getLastSnappedPoint()!=null)
      {
    	  point=LocationQueueManager.getLastSnappedPoint();
      }else 
    	  point=LocationQueueManager.getLastPoint();
    
    if (point == null) {
      return;
    }
    activity.naviFromPoint = new cn.braverex.gridgis.geometry.Point(point.getX(), point.getY());
    activity.naviToPoint = new cn.braverex.gridgis.geometry.Point(longitude, latitude);
    
    activity.currentPath = Navigate.getPath((float)point.getX(), (float)point.getY(), (float)longitude, (float)latitude, 1.0F, 100, true);
    
    // The index is reset before the length text is updated.
    activity._currentpoint_pathIndex = 0;
    activity.updateRouteLengthText();
    activity.hidePathResultLater();
    // The map centres on startPoint only when a path of either kind exists and a start point is
    // set.
    if (((activity.currentPath != null) || (activity.greenCarPath != null)) && (activity.startPoint != null)) {
      activity.centerAt(activity.startPoint);
    }
    SpotMapActivity._mapControl.repaint();
  }
  
 final SpotMapActivity activity;
}

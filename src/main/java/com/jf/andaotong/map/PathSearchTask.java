/*
 * Computes a walking path from the user's position to the selected POI with Navigate.getPath and
 * stores it on the activity. The start is the first non-null of _currentSnapedPoint, the queue's
 * last snapped point and its last raw point. It reaches the activity through the
 * PathControlClickListener that starts it on a new thread.
 */
package com.jf.andaotong.map;

import cn.braverex.gridgis.geometry.IPoint;
import cn.braverex.topology.Navigate;

class PathSearchTask
  implements Runnable
{
  
  PathSearchTask(final PathControlClickListener listener)
  {
    this.listener = listener;
  }

  public void run()
  {
    double longitude;
    double latitude;
    // With no PoiInfo selected, the search does not run and the current path is kept.
    if ((this.listener.activity.selectedPoi != null) && ((this.listener.activity.selectedPoi instanceof PoiInfo)))
    {
      longitude=this.listener.activity.selectedPoi.longitude;
      latitude=this.listener.activity.selectedPoi.latitude;
      
    } else {
    	return;
    }
    IPoint point;
      if (this.listener.activity._currentSnapedPoint != null) {
    	  point=this.listener.activity._currentSnapedPoint;
      } else if (LocationQueueManager.getLastSnappedPoint()!=null)
      {
    	  point=LocationQueueManager.getLastSnappedPoint();
      }else 
    	  point=LocationQueueManager.getLastPoint();
    

    // When no position is available at all, none of the activity's fields change.
    if (point != null)
    {
      listener.activity.naviFromPoint = new cn.braverex.gridgis.geometry.Point(point.getX(), point.getY());
      listener.activity.naviToPoint = new cn.braverex.gridgis.geometry.Point(longitude, latitude);
      
      // Coordinates are narrowed from double to float; the arguments 1.0F, 100 and true are passed
      // as they stand.
      listener.activity.currentPath = Navigate.getPath((float)point.getX(), 
    		  (float)point.getY(), 
    		  (float)longitude, 
    		  (float)latitude, 1.0F, 100, true);
      
      listener.activity.updateRouteLengthText();
      // The path progress index restarts at 0 for the new path.
      listener.activity._currentpoint_pathIndex = 0;
      SpotMapActivity._mapControl.repaint();
    }
  }
  
  final PathControlClickListener listener;
}

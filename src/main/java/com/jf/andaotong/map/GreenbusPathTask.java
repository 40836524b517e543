/*
 * Computes green-bus routes between the activity's naviFromPoint and naviToPoint and acts on the
 * three-slot result array. Outcomes reach locationHandler as messages: arg1 2 when all three slots
 * are null, 6 when slot 0 or 1 holds a route. When only slot 2 is set, its first walking leg
 * becomes currentPath and walking navigation starts directly.
 */
package com.jf.andaotong.map;

import android.os.Message;

class GreenbusPathTask
  implements Runnable
{
	private final Greenbus greenbus;
	
  GreenbusPathTask(final SpotMapActivity activity,final Greenbus greenbus )
  {
    this.activity = activity;
    this.greenbus = greenbus;
  }

  public void run()
  {
	  // Copies the coordinates into new Point objects, so getbestpath2 never receives the
	  // activity's own point objects.
	  Point bp1=new Point();
	  bp1.setX(activity.naviFromPoint.getX());
	  bp1.setY(activity.naviFromPoint.getY());
	  Point bp2=new Point();
	  bp2.setX(activity.naviToPoint.getX());
	  bp2.setY(activity.naviToPoint.getY());
 
	  activity.greenCarPaths = this.greenbus.getbestpath2(activity, bp1, bp2);
   
    
    // greenCarPaths needs at least three elements; a shorter or null array throws here.
    if ((activity.greenCarPaths[0] == null) && (activity.greenCarPaths[1] == null)&& (activity.greenCarPaths[2] == null))
    {
      Message msg = activity.locationHandler.obtainMessage();
      msg.arg1 = 2;
      activity.locationHandler.sendMessage(msg);
    }
    else
    {
      if ((activity.greenCarPaths[0] == null) &&  (activity.greenCarPaths[1] == null))
      {  
    	  // Slot 2's w_b_path must have at least one element; greenCarPath is cleared so only the
    	  // walking path remains to be drawn.
    	  activity.currentPath=((path_arc)activity.greenCarPaths[2].w_b_path.get(0)).walkpath;
    	  activity.updateRouteLengthText();
        activity.hidePathResultLater();
        activity.routeTexts.clear();
        activity.greenCarPath = null;
        SpotMapActivity._mapControl.repaint();
        activity._navi();
      }  else
      {
        Message msg = activity.locationHandler.obtainMessage();
        msg.arg1 = 6;
        activity.locationHandler.sendMessage(msg);
      }
  
      // Route action 2 is consumed here: selection is cleared and the pending action reset to 0.
      if (2 == activity.pendingRouteAction)
      {
        activity.clearRouteSelecting();
        activity.pendingRouteAction = 0;
      }
          if (((activity.currentPath != null) || (activity.greenCarPath != null)) && (activity.startPoint != null)) {
              activity.centerAt(activity.startPoint);
          }
    }
  }

 final SpotMapActivity activity;

}

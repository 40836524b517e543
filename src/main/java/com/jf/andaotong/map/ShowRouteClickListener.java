/*
 * Click handler that opens the route view for TrafficActivity's current POI; clicks are ignored
 * while currentPoi is null.
 */
package com.jf.andaotong.map;

import android.view.View;

class ShowRouteClickListener
 implements View.OnClickListener
{
 
 ShowRouteClickListener(final TrafficActivity activity)
   {
	  this.activity = activity;
   }

     
     public void onClick(View v){
         if(activity.currentPoi!=null)activity.showRouteActivity(activity.currentPoi);
     }
final TrafficActivity activity;

}

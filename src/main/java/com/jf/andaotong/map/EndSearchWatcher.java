/*
 * Watches the route end-point text field and feeds each edit into the activity's list search.
 * pendingFlagP suppresses exactly one change: when it is set, the next edit skips the search and
 * the flag is cleared.
 */
package com.jf.andaotong.map;

import android.text.Editable;
import android.text.TextWatcher;

 class EndSearchWatcher
  implements TextWatcher
{
 EndSearchWatcher(final SpotMapActivity activity)
   {
	  this.activity = activity;
   }

   
   public void afterTextChanged(Editable s)
   {
     try
     {
  
         if (!activity.pendingFlagP) {
           // Any text other than the literal placeholder "地图上的点" drops the previously chosen
           // endPoint; the placeholder keeps it.
           if (!s.toString().equals("地图上的点")) {
        	   activity.endPoint = null;
           }
          // 2 marks the end field as the one getLists results apply to; the start field's watcher
          // uses 1.
          activity.routeEndpointIndex = 2;
           activity. getLists(s.toString());
         }
         activity.pendingFlagP = false;
     }
     catch (Exception e)
     {
       e.printStackTrace();
     }
   }

   public void beforeTextChanged(CharSequence s, int start, int count, int after)
   {
   }

   public void onTextChanged(CharSequence s, int start, int before, int count)
   {
   }
   final SpotMapActivity activity;
 }

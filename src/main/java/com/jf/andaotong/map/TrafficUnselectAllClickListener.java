/*
 * Click handler that forwards any click to TrafficActivity.unselectedAllLayers.
 */
package com.jf.andaotong.map;

import android.view.View;

class TrafficUnselectAllClickListener
  implements View.OnClickListener
{
  
  TrafficUnselectAllClickListener(final TrafficActivity activity)
  {
   this.activity = activity;
  }

  public void onClick(View view)
  {
    activity.unselectedAllLayers();
  }
final TrafficActivity activity;
}

/*
 * Click handler that dials the phone number of TrafficActivity's current POI.
 */
package com.jf.andaotong.map;

import android.view.View;

class CallPhoneClickListener
  implements View.OnClickListener
{
  CallPhoneClickListener(final TrafficActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    // A null POI, or a null or empty number, is ignored, so the click then does nothing.
    if ((activity.currentPoi != null) && (activity.currentPoi.phone != null) && (!activity.currentPoi.phone.isEmpty())) {
      activity.call(activity.currentPoi.phone);
    }
  }
  
final TrafficActivity activity;
}

/*
 * On click, dials the selected POI's phone after removing every non-digit, so "12-34 5" becomes
 * "12345". Any exception, including one from a null selection, is only printed.
 */
package com.jf.andaotong.map;

import android.view.View;

import com.jf.andaotong.ui.PhoneFuntions;

class CallSpotClickListener
  implements View.OnClickListener
{
  final SpotMapActivity activity;

  CallSpotClickListener(SpotMapActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    try
    {
      PhoneFuntions.call(this.activity, this.activity.selectedPoi.phone.replaceAll("\\D+", ""));
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}

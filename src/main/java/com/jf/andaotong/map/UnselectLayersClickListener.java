/*
 * Click handler for SpotMapActivity that forwards any click to unselectedAllLayers.
 */
package com.jf.andaotong.map;

import android.view.View;

class UnselectLayersClickListener
  implements View.OnClickListener
{
 
  UnselectLayersClickListener(final SpotMapActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    activity.unselectedAllLayers();
  }

  final SpotMapActivity activity;
}

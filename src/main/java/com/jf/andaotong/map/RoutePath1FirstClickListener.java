package com.jf.andaotong.map;

import android.view.View;

class RoutePath1FirstClickListener
  implements View.OnClickListener
{
  final SpotMapActivity activity;

  RoutePath1FirstClickListener(SpotMapActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    // Hides the info panel (8 is GONE), restores control panel 0, then starts route_path1.
    this.activity.poiInfoPanel.setVisibility(8);
    this.activity.setBottomMargin(0);
    this.activity.route_path1();
  }
}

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
    // Hides the info panel, restores control panel 0, then starts route_path1.
    this.activity.poiInfoPanel.setVisibility(View.GONE);
    this.activity.setBottomMargin(0);
    this.activity.route_path1();
  }
}

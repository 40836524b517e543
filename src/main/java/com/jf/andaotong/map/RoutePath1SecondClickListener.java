package com.jf.andaotong.map;

import android.view.View;

class RoutePath1SecondClickListener
  implements View.OnClickListener
{
  final SpotMapActivity activity;

  RoutePath1SecondClickListener(SpotMapActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    // Same as RoutePath1FirstClickListener, but hides the panel variant without a phone number.
    this.activity.poiInfoPanelWithoutPhone.setVisibility(View.GONE);
    this.activity.setBottomMargin(0);
    this.activity.route_path1();
  }
}

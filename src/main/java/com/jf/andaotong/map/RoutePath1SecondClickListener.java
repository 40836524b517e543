package com.jf.andaotong.map;

import android.view.View;

class RoutePath1SecondClickListener
  implements View.OnClickListener
{
  final SpotMapActivity activity;

  RoutePath1SecondClickListener(SpotMapActivity paramSpotMapActivity)
  {
    this.activity = paramSpotMapActivity;
  }

  public void onClick(View paramView)
  {
    // Same as RoutePath1FirstClickListener, but hides the panel variant that shows a phone number.
    this.activity.poiInfoPanelWithPhone.setVisibility(8);
    this.activity.setBottomMargin(0);
    this.activity.route_path1();
  }
}

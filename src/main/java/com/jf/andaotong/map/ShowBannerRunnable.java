package com.jf.andaotong.map;

class ShowBannerRunnable
  implements Runnable
{
  final SpotMapActivity activity;

  ShowBannerRunnable(SpotMapActivity paramSpotMapActivity)
  {
    this.activity = paramSpotMapActivity;
  }

  /**
   * Shows endRoutePanel (0 is VISIBLE). HideBannerRunnable reverses this.
   */
  public void run()
  {
    this.activity.endRoutePanel.setVisibility(0);
  }
}

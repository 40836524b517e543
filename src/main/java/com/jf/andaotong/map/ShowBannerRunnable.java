package com.jf.andaotong.map;

class ShowBannerRunnable
  implements Runnable
{
  final SpotMapActivity activity;

  ShowBannerRunnable(SpotMapActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Shows endRoutePanel (0 is VISIBLE). HideBannerRunnable reverses this.
   */
  public void run()
  {
    this.activity.endRoutePanel.setVisibility(0);
  }
}

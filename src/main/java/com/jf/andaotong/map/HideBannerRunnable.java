package com.jf.andaotong.map;

class HideBannerRunnable
  implements Runnable
{
  final SpotMapActivity activity;

  HideBannerRunnable(SpotMapActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Removes endRoutePanel from the layout (8 is GONE).
   */
  public void run()
  {
    this.activity.endRoutePanel.setVisibility(8);
  }
}

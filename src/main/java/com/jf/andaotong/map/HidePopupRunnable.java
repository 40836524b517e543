package com.jf.andaotong.map;

class HidePopupRunnable
  implements Runnable
{
  final SpotMapActivity activity;

  HidePopupRunnable(SpotMapActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Removes startRoutePanel from the layout (8 is GONE).
   */
  public void run()
  {
    this.activity.startRoutePanel.setVisibility(8);
  }
}

package com.jf.andaotong.map;

class ShowPopupRunnable
  implements Runnable
{
  final SpotMapActivity activity;

  ShowPopupRunnable(SpotMapActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Shows startRoutePanel (0 is VISIBLE). HidePopupRunnable reverses this.
   */
  public void run()
  {
    this.activity.startRoutePanel.setVisibility(0);
  }
}

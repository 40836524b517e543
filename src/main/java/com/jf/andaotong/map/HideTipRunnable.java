package com.jf.andaotong.map;

class HideTipRunnable
  implements Runnable
{
  final SpotMapActivity activity;

  HideTipRunnable(SpotMapActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Hides the loading panel (8 is GONE) without checking its current state.
   */
  public void run()
  {
    this.activity.loadingPanel.setVisibility(8);
  }
}

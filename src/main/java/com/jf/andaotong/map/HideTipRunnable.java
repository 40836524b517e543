package com.jf.andaotong.map;

import android.view.View;

class HideTipRunnable
  implements Runnable
{
  final SpotMapActivity activity;

  HideTipRunnable(SpotMapActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Hides the loading panel without checking its current state.
   */
  public void run()
  {
    this.activity.loadingPanel.setVisibility(View.GONE);
  }
}

package com.jf.andaotong.map;

import android.view.View;

class HideTrafficViewTask
  implements Runnable
{
  
  HideTrafficViewTask(final TrafficActivity activity)
  {
    this.activity = activity;
  }

  /**
   * GONE: the hint takes no layout space afterwards.
   */
  public void run()
  {
    activity.loadingView. setVisibility(View.GONE);
  }
  final TrafficActivity activity;
}

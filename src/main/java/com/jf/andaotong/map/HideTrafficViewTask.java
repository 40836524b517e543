package com.jf.andaotong.map;

class HideTrafficViewTask
  implements Runnable
{
  
  HideTrafficViewTask(final TrafficActivity activity)
  {
    this.activity = activity;
  }

  /**
   * 8 is View.GONE, so the hint takes no layout space afterwards.
   */
  public void run()
  {
    activity.loadingView. setVisibility(8);
  }
  final TrafficActivity activity;
}

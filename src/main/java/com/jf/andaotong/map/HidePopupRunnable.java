/*
 * Wraps hiding the start-route panel in a Runnable that holds its activity, so the hide can be
 * handed to any code that runs Runnables.
 */
package com.jf.andaotong.map;

import android.view.View;

class HidePopupRunnable
  implements Runnable
{
  final SpotMapActivity activity;

  HidePopupRunnable(SpotMapActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Removes startRoutePanel from the layout.
   */
  public void run()
  {
    this.activity.startRoutePanel.setVisibility(View.GONE);
  }
}

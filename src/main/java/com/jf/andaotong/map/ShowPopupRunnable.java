/*
 * Wraps showing the start-route panel in a Runnable that holds its activity, so the show can be
 * handed to any code that runs Runnables.
 */
package com.jf.andaotong.map;

import android.view.View;

class ShowPopupRunnable
  implements Runnable
{
  final SpotMapActivity activity;

  ShowPopupRunnable(SpotMapActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Shows startRoutePanel. HidePopupRunnable reverses this.
   */
  public void run()
  {
    this.activity.startRoutePanel.setVisibility(View.VISIBLE);
  }
}

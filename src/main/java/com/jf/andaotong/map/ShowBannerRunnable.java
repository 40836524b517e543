/*
 * Wraps showing the end-route panel in a Runnable that holds its activity, so the show can be
 * handed to any code that runs Runnables.
 */
package com.jf.andaotong.map;

import android.view.View;

class ShowBannerRunnable
  implements Runnable
{
  final SpotMapActivity activity;

  ShowBannerRunnable(SpotMapActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Shows endRoutePanel. HideBannerRunnable reverses this.
   */
  public void run()
  {
    this.activity.endRoutePanel.setVisibility(View.VISIBLE);
  }
}

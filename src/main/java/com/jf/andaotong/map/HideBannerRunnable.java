/*
 * Wraps hiding the end-route panel in a Runnable that holds its activity, so the hide can be
 * handed to any code that runs Runnables.
 */
package com.jf.andaotong.map;

import android.view.View;

class HideBannerRunnable
  implements Runnable
{
  final SpotMapActivity activity;

  HideBannerRunnable(SpotMapActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Removes endRoutePanel from the layout.
   */
  public void run()
  {
    this.activity.endRoutePanel.setVisibility(View.GONE);
  }
}

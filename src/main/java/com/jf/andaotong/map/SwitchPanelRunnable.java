/*
 * Returns the screen to map mode: the top and control panels become visible and both route input
 * rows leave the layout. ToggleViewsRunnable applies the opposite four states.
 */
package com.jf.andaotong.map;

import android.view.View;

class SwitchPanelRunnable
  implements Runnable
{
  final SpotMapActivity activity;

  SwitchPanelRunnable(SpotMapActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    this.activity.topPanel.setVisibility(View.VISIBLE);
    this.activity.controlPanel.setVisibility(View.VISIBLE);
    this.activity.startInputRow.setVisibility(View.GONE);
    this.activity.endInputRow.setVisibility(View.GONE);
  }
}

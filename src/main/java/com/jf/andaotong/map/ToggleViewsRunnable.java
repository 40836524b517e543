/*
 * Switches to route-input mode: the top and control panels become GONE and the start and end input
 * rows become visible. SwitchPanelRunnable reverses these four changes.
 */
package com.jf.andaotong.map;

import android.view.View;

class ToggleViewsRunnable
  implements Runnable
{
  final SpotMapActivity activity;

  ToggleViewsRunnable(SpotMapActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    this.activity.topPanel.setVisibility(View.GONE);
    this.activity.controlPanel.setVisibility(View.GONE);
    this.activity.startInputRow.setVisibility(View.VISIBLE);
    this.activity.endInputRow.setVisibility(View.VISIBLE);
  }
}

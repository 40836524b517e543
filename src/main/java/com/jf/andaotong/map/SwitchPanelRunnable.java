package com.jf.andaotong.map;

class SwitchPanelRunnable
  implements Runnable
{
  final SpotMapActivity activity;

  SwitchPanelRunnable(SpotMapActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Shows the top and control panels and hides both input rows. ToggleViewsRunnable does the
   * reverse.
   */
  public void run()
  {
    this.activity.topPanel.setVisibility(0);
    this.activity.controlPanel.setVisibility(0);
    this.activity.startInputRow.setVisibility(8);
    this.activity.endInputRow.setVisibility(8);
  }
}

package com.jf.andaotong.map;

class ToggleViewsRunnable
  implements Runnable
{
  final SpotMapActivity activity;

  ToggleViewsRunnable(SpotMapActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Inverse of SwitchPanelRunnable: hides the top and control panels and shows both input rows.
   */
  public void run()
  {
    this.activity.topPanel.setVisibility(8);
    this.activity.controlPanel.setVisibility(8);
    this.activity.startInputRow.setVisibility(0);
    this.activity.endInputRow.setVisibility(0);
  }
}

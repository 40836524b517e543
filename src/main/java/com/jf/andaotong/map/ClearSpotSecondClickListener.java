package com.jf.andaotong.map;

import android.view.View;

class ClearSpotSecondClickListener
  implements View.OnClickListener
{
  final SpotMapActivity activity;

  ClearSpotSecondClickListener(SpotMapActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    // Same as ClearSpotFirstClickListener, but for the panel variant without a phone number.
    this.activity.selectedPoi = null;
    this.activity.poiInfoPanelWithoutPhone.setVisibility(View.INVISIBLE);
    this.activity.setBottomMargin(0);
    SpotMapActivity._mapControl.repaint();
  }
}

package com.jf.andaotong.map;

import android.view.View;

class ClearSpotFirstClickListener
  implements View.OnClickListener
{
  final SpotMapActivity activity;

  ClearSpotFirstClickListener(SpotMapActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    // Drops the selection and hides its panel. INVISIBLE keeps the panel's layout
    // space. Then the map repaints.
    this.activity.selectedPoi = null;
    this.activity.poiInfoPanel.setVisibility(View.INVISIBLE);
    this.activity.setBottomMargin(0);
    SpotMapActivity._mapControl.repaint();
  }
}

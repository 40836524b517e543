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
    // Drops the selection and hides its panel. 4 is INVISIBLE, so the panel keeps its layout
    // space. Then the map repaints.
    this.activity.selectedPoi = null;
    this.activity.poiInfoPanel.setVisibility(4);
    this.activity.setBottomMargin(0);
    SpotMapActivity._mapControl.repaint();
  }
}

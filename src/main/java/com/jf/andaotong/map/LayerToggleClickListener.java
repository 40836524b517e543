/*
 * Flips a layer view's selection on click and then refreshes the selected-layer count. The new
 * state is the inverse of view.isSelected, and applying it is left to setLayerSelected.
 */
package com.jf.andaotong.map;

import android.view.View;

class LayerToggleClickListener
  implements View.OnClickListener
{
  
  LayerToggleClickListener(final SpotMapActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    Boolean newState = Boolean.valueOf(!view.isSelected());
    activity.setLayerSelected(view, newState.booleanValue());
    activity.updateSelectedLayerNumber();
  }
  
  final SpotMapActivity activity;
}

/*
 * Select-all toggle for the companion POI list: it flips the button's selected state, swaps the
 * label, applies the state to every companion, recounts and repaints.
 */
package com.jf.andaotong.map;

import android.view.View;

import com.jf.andaotong.R;

class ToggleSelectClickListener
  implements View.OnClickListener
{
  
  ToggleSelectClickListener(final SpotMapActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    boolean newState = !view.isSelected();
    view.setSelected(newState);
    // A selected button shows the selectAll text and an unselected one shows unselectAll.
    int textResId = newState ? R.string.selectAll : R.string.unselectAll;
    activity.companionButtonText.setText(textResId);
    activity.setAllCompanionsSelected(newState);
    activity.updateCompanionCount();
    SpotMapActivity._mapControl.repaint();
  }
  
  final SpotMapActivity activity;
}

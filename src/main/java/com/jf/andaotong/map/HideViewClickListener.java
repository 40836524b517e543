/*
 * Click handler that hides the search result panel when the back button is pressed.
 */
package com.jf.andaotong.map;

import android.view.View;

import com.jf.andaotong.R;

class HideViewClickListener
  implements View.OnClickListener
{
 
  HideViewClickListener(final SpotMapActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    // Only R.id.button_back is handled; clicks from any other view do nothing.
    switch (v.getId())
    {
    case R.id.button_back:
      activity.searchResultPanel.setVisibility(View.GONE);
      break;
    }
  }

  final SpotMapActivity activity;
}

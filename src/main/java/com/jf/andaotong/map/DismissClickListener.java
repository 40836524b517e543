/*
 * Click handler that closes route results: it schedules the path result hiding, removes the
 * green-car result panel from layout and resets the bottom margin to 0.
 */
package com.jf.andaotong.map;

import android.view.View;

class DismissClickListener
  implements View.OnClickListener
{
 
  DismissClickListener(final SpotMapActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    activity.hidePathResultLater();
    activity.greenCarResultPanel.setVisibility(View.GONE);
    activity.setBottomMargin(0);
  }
  final SpotMapActivity activity;
}

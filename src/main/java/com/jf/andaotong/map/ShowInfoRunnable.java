/*
 * Shows the route result panel and writes routeLengthText into spot_path_length. It does this only
 * when the activity has a current path or a green-car path; with neither, the view is left
 * unchanged.
 */
package com.jf.andaotong.map;

import android.view.View;
import android.widget.TextView;

import com.jf.andaotong.R;

class ShowInfoRunnable
  implements Runnable
{
  final SpotMapActivity activity;

  ShowInfoRunnable(SpotMapActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    if ((this.activity.currentPath != null) || (this.activity.greenCarPath != null))
    {
      ((TextView)this.activity.findViewById(R.id.spot_path_length)).setText(this.activity.routeLengthText);
      this.activity.pathResultPanel.setVisibility(View.VISIBLE);
    }
  }
}

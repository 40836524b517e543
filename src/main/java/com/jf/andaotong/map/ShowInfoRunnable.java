package com.jf.andaotong.map;

import android.widget.TextView;

class ShowInfoRunnable
  implements Runnable
{
  final SpotMapActivity activity;

  ShowInfoRunnable(SpotMapActivity paramSpotMapActivity)
  {
    this.activity = paramSpotMapActivity;
  }

  public void run()
  {
    // The route length panel appears only if a path or a green-car path exists. Otherwise nothing
    // changes.
    if ((this.activity.currentPath != null) || (this.activity.greenCarPath != null))
    {
      ((TextView)this.activity.findViewById(2131099721)).setText(this.activity.routeLengthText);
      this.activity.pathResultPanel.setVisibility(0);
    }
  }
}

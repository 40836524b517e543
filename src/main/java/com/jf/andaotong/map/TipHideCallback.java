package com.jf.andaotong.map;

import android.os.Handler;
import android.os.Message;

class TipHideCallback
  implements Handler.Callback
{
  final SpotMapActivity activity;

  TipHideCallback(SpotMapActivity activity)
  {
    this.activity = activity;
  }

  public boolean handleMessage(Message msg)
  {
    // 8 is View.GONE. Returning true marks the message as handled.
    if (this.activity.loadingPanel.getVisibility() != 8)
      this.activity.loadingPanel.setVisibility(8);
    return true;
  }
}

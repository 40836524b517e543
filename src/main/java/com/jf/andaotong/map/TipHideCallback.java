/*
 * Hides the loading panel on any message, whatever its fields. It sets GONE only when the panel is
 * not already gone.
 */
package com.jf.andaotong.map;

import android.os.Handler;
import android.os.Message;
import android.view.View;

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
    // Returning true marks the message as handled.
    if (this.activity.loadingPanel.getVisibility() != View.GONE)
      this.activity.loadingPanel.setVisibility(View.GONE);
    return true;
  }
}

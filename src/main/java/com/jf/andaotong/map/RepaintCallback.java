/*
 * Marks the map ready, repaints the shared map control and hides the loading indicator. Returning
 * false still lets the Handler's own handleMessage run.
 */
package com.jf.andaotong.map;

import android.os.Handler;
import android.os.Message;

class RepaintCallback
  implements Handler.Callback
{
  final SpotMapActivity activity;

  RepaintCallback(SpotMapActivity activity)
  {
    this.activity = activity;
  }

  public boolean handleMessage(Message msg)
  {
    this.activity.mapReady = true;
    SpotMapActivity._mapControl.repaint();
    this.activity.hideLoading();
    return false;
  }
}

/*
 * Handler callback for TrafficActivity: message what 1 builds the POI overlay items, while 0 and
 * any other code do nothing.
 */
package com.jf.andaotong.map;

import android.os.Handler;
import android.os.Message;

class TrafficMessageHandler
  implements Handler.Callback
{
  
  TrafficMessageHandler(final TrafficActivity activity)
  {
    this.activity = activity;
  }

  public boolean handleMessage(Message message)
  {
    switch (message.what)
    {
    case 0:
    default:
      break;
    case 1:
      activity.buildPoiOverlayItems();
    }
    // Returns true for every message, so the Handler's own handleMessage is never reached.
    return true;
  }
final TrafficActivity activity;
}

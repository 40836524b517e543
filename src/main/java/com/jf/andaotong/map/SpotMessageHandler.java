/*
 * Dispatches on msg.arg1, not msg.what. Values 1 and 2 show long toasts. Value 4 applies
 * setBottomMargin(2) and shows the green-car result panel. Value 5 hides that panel, restores
 * margin 0 and calls hidePathResultLater. Value 6 opens the green-path detail.
 */
package com.jf.andaotong.map;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class SpotMessageHandler extends Handler
{
  final SpotMapActivity activity;

  SpotMessageHandler(SpotMapActivity activity)
  {
    this.activity = activity;
  }

  public void handleMessage(Message msg)
  {
    switch (msg.arg1)
    {
    default:
      return;
    case 1:
      Toast.makeText(this.activity, "获取位置失败，请稍候或点击定位按钮重新定位！", Toast.LENGTH_LONG).show();
      return;
    case 2:
      Toast.makeText(this.activity, "很抱歉！没有查询到合适的路线。 ", Toast.LENGTH_LONG).show();
      return;
    case 4:
      this.activity.setBottomMargin(2);
      this.activity.showPanel(this.activity.greenCarResultPanel);
      return;
    case 5:
      this.activity.greenCarResultPanel.setVisibility(View.GONE);
      this.activity.setBottomMargin(0);
      this.activity.hidePathResultLater();
      return;
    // Case 6 has no return, so it leaves the switch and reaches the call below. Every other case
    // returns first.
    case 6:
    }
    this.activity.showgreenpathdetial();
  }
}

/*
 * Handles route-guidance callbacks for a BNavigatorActivity, and only two of them act. The start
 * of navigation dismisses the navigation manager's wait progress dialog. A page jump of type 1 or
 * 2 finishes the activity. The GPS, location, NMEA, sensor, view-mode and yaw callbacks are empty.
 */
package com.jf.andaotong.map;

import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.SensorData;
import com.baidu.navisdk.ui.routeguide.IBNavigatorListener;

class BNavigatorListener
  implements IBNavigatorListener
{
  final BNavigatorActivity activity;

  BNavigatorListener(BNavigatorActivity activity)
  {
    this.activity = activity;
  }

  public void notifyGPSStatusData(int status)
  {
  }

  public void notifyLoacteData(LocData data)
  {
  }

  public void notifyNmeaData(String nmea)
  {
  }

  public void notifySensorData(SensorData data)
  {
  }

  public void notifyStartNav()
  {
    BaiduNaviManager.getInstance().dismissWaitProgressDialog();
  }

  public void notifyViewModeChanged(int mode)
  {
  }

  public void onPageJump(int jumpType, Object arg)
  {
    // Jump types 1 and 2 both close the activity, and any other jump type is ignored.
    if (1 == jumpType)
      this.activity.finish();
    else if (2 == jumpType)
      this.activity.finish();
  }

  public void onYawingRequestStart()
  {
  }

  public void onYawingRequestSuccess()
  {
  }
}

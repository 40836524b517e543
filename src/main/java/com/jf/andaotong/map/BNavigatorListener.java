package com.jf.andaotong.map;

import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.SensorData;
import com.baidu.navisdk.ui.routeguide.IBNavigatorListener;

/**
 * Navigation callbacks for BNavigatorActivity. Only navigation start and page jumps are acted on.
 */
class BNavigatorListener
  implements IBNavigatorListener
{
  final BNavigatorActivity activity;

  BNavigatorListener(BNavigatorActivity paramBNavigatorActivity)
  {
    this.activity = paramBNavigatorActivity;
  }

  public void notifyGPSStatusData(int paramInt)
  {
  }

  public void notifyLoacteData(LocData paramLocData)
  {
  }

  public void notifyNmeaData(String paramString)
  {
  }

  public void notifySensorData(SensorData paramSensorData)
  {
  }

  public void notifyStartNav()
  {
    // Closes the SDK wait dialog once navigation starts.
    BaiduNaviManager.getInstance().dismissWaitProgressDialog();
  }

  public void notifyViewModeChanged(int paramInt)
  {
  }

  public void onPageJump(int paramInt, Object paramObject)
  {
    // Jump types 1 and 2 both close the activity. Other types are ignored.
    if (1 == paramInt)
      this.activity.finish();
    else if (2 == paramInt)
      this.activity.finish();
  }

  public void onYawingRequestStart()
  {
  }

  public void onYawingRequestSuccess()
  {
  }
}

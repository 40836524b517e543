/*
 * Runs SpotMapActivity's start-up sequence by writing shared fields on the activity and calling
 * its init methods in a fixed order. Application, intent extras, portrait orientation, device id
 * and region id are set before location, compass, views, map view, POI visibility and green-car
 * icons are initialised.
 */
package com.jf.andaotong.map;

import android.content.pm.ActivityInfo;

import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.util.CustomApp;

class ActivityInitTask
  implements Runnable
{
  
  ActivityInitTask(final SpotMapActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    // 初始化map 相关
    activity._app =(CustomApp)activity. getApplication();
    activity.trackingRunning = false;
    activity.readIntentExtras(activity.getIntent());
    activity. setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    
    activity._imei = GlobalVar.deviceId;
    // GlobalVar.regionDoc must already be non-null here, otherwise getRegionId throws a
    // NullPointerException.
    activity._regionId = GlobalVar.regionDoc.getRegionId();
    
    activity. initlocation();
    activity.initCompassImage();

    activity.initViews();
    activity. initMapView();
    activity.initPoiVisibility();
    
    activity.loadGreenCarIcons();
  
  }
  final SpotMapActivity activity;
}

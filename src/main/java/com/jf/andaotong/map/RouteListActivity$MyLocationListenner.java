/*
 * Fills the activity's empty city name from a Baidu location fix, and POI searches then use that
 * city.
 */
package com.jf.andaotong.map;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public class RouteListActivity$MyLocationListenner implements BDLocationListener{

    final RouteListActivity activity	;

    

    public RouteListActivity$MyLocationListenner(RouteListActivity lv) {
  
			this.activity = lv;
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
            if (location == null)
                return ;
            if("" == activity.cityName || null == activity.cityName){
            	// When the fix has no city, another fix is requested and cityName becomes null, so
            	// the next fix tries again.
            	if(location.getCity()==null)activity._locationClient.requestLocation();
            	activity.cityName = location.getCity() ;
            }
		}


		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

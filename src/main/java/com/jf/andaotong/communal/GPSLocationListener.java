package com.jf.andaotong.communal;

import android.location.Location;
import android.location.LocationListener;

/**
 * Stores each GPS fix in GPSManager's static position and asks its handler (message 100) to
 * report it.
 */
class GPSLocationListener implements LocationListener {
	final GPSManager manager;

	GPSLocationListener(GPSManager manager) {
		this.manager = manager;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location == null)
			return;
		GPSManager.longitude = location.getLongitude();
		GPSManager.latitude = location.getLatitude();
		GPSManager.currentMomentGPS = location.getTime();
		if (manager.gpsStatusChecker != null) {
			manager.gpsStatusChecker.sendEmptyMessage(100);
		}
	}
}

package com.jf.andaotong.communal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.jf.andaotong.AppRun;
import com.jf.andaotong.map.BaiduMapCoordinateHelper;
import com.jf.andaotong.map.Point;
import com.jf.andaotong.service.ServiceRun;
import com.jf.andaotong.ui.MainActivity;

import standin.SocketPeer;

/**
 * The device's position from the phone's GPS and from network location (the location
 * stand-in), reported to the socket peer once per interval.
 */
@RunWith(RobolectricTestRunner.class)
public class PositioningTest {
	static BDLocation networkFix(double lon, double lat) {
		Point bd = BaiduMapCoordinateHelper.wgs84ToBd(lat, lon);
		BDLocation fix = new BDLocation();
		fix.setLongitude(bd.getX());
		fix.setLatitude(bd.getY());
		return fix;
	}

	/** A GPS fix a second after the last (the listener takes one a second). */
	static Location gpsFix(double lon, double lat) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		fix.setLongitude(lon);
		fix.setLatitude(lat);
		fix.setTime(System.currentTimeMillis());
		return fix;
	}

	/** The position the device reported (type 7, "time,wifiId,lon,lat") at or after a time. */
	static double[] reported(long since) {
		for (SocketPeer.Message m : ServiceRun.peer().received()) {
			String[] f = m.data.split(",");
			if (m.time >= since && m.deviceId.equals(ServiceRun.IMEI) && m.type == 7 && Double.parseDouble(f[2]) != 0)
				return new double[] { Double.parseDouble(f[2]), Double.parseDouble(f[3]) };
		}
		return null;
	}

	@Test
	public void networkFixIsTheDevicesPositionReportedOncePerInterval() throws Exception {
		// the network fix (Baidu's coordinates) of a phone at the viewing platform
		LocationClient.setLocation(networkFix(110.005, 29.014));
		long since = System.currentTimeMillis();
		ServiceRun.start();
		// the service starts network location: the fix, back in WGS84, is reported
		ServiceRun.until("network fix reported", 5000, () -> reported(since) != null);
		assertArrayEquals(new double[] { 110.005, 29.014 }, reported(since), 1e-4);
		assertEquals(110.005, GlobalVar.handDevice.getLongitude(), 1e-4);
		// the next fix moves the device; its report waits for the interval (10 min)
		long next = System.currentTimeMillis();
		LocationClient.setLocation(networkFix(110.008, 29.010));
		AppRun.idle(1000);
		assertEquals(110.008, GlobalVar.handDevice.getLongitude(), 1e-4);
		assertNull(reported(next));
	}

	@Test
	public void gpsFixIsReportedOnceTheGpsHasSettled() throws Exception {
		long since = System.currentTimeMillis();
		MainActivity main = ServiceRun.start();
		ShadowLocationManager gps = shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
		double lon = GlobalVar.handDevice.getLongitude();
		// in the first 30 s after the GPS started its fixes are not taken
		gps.simulateLocation(gpsFix(110.008, 29.010));
		AppRun.idle(1000);
		assertEquals(lon, GlobalVar.handDevice.getLongitude(), 1e-9);
		assertNull(reported(since));
		// 30 s on, a fix is the device's position and is reported
		GPSManager.currentStartGPS -= GPSManager.GPSStableTime;
		gps.simulateLocation(gpsFix(110.005, 29.014));
		ServiceRun.until("GPS fix reported", 5000, () -> reported(since) != null);
		assertArrayEquals(new double[] { 110.005, 29.014 }, reported(since), 1e-7);
		assertEquals(110.005, GlobalVar.handDevice.getLongitude(), 1e-9);
		// the next fix waits for the GPS to settle again (and the 2-minute interval)
		long next = System.currentTimeMillis();
		AppRun.idle(1000);
		gps.simulateLocation(gpsFix(110.002, 29.002));
		AppRun.idle(1000);
		assertEquals(110.005, GlobalVar.handDevice.getLongitude(), 1e-9);
		assertNull(reported(next));
	}
}

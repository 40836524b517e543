/*
 * Tracks the handset position from two sources: GPS updates requested from the platform
 * LocationManager, and periodic Baidu LocationClient fixes delivered to onReceiveLocation. Both
 * paths first move the current position in GlobalVar.handDevice into lastLongitude/lastLatitude
 * and store the new one. Then, only when enough time has passed since GlobalVar.lastMomentReport,
 * each path encodes a LocationReport into datagramBuffer, appends it to
 * CommManager.sendSocketQueue and broadcasts GlobalVar.COMM_RECEIVE_ACTION. The constructor sets
 * up both sources and starts GPS listening at once; network location runs only after
 * startNetLocation, and realseComm stops both. The two paths share lastMomentReport, so a report
 * from either one delays the next report from the other.
 */
package com.jf.andaotong.communal;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.provider.Settings;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.jf.andaotong.map.BaiduMapCoordinateHelper;
import com.jf.andaotong.map.LocationQueueManager;
import com.jf.andaotong.map.Point;
import com.jf.andaotong.util.CustomApp;

/*
 * 控制GPS和百度网络定位：监听GPS位置变化，并通过百度定位服务获取网络位置，
 * 按设定的间隔将位置上报服务器并发送广播。
 */
public class GPSManager extends Application implements BDLocationListener {

	/**
	 * Used to send broadcasts, open the settings screen and build the Baidu client.
	 */
	private Context context;
	/**
	 * Set in the constructor to fine accuracy with low power; getLocation uses it to pick a
	 * provider.
	 */
	private Criteria criteria;
	private String provider = "";
	private LocationManager locationManager;
	/**
	 * True while GPS updates are registered; it keeps startListener and stopListener from
	 * registering or removing the listener twice.
	 */
	private boolean listening = false;
	/**
	 * Reused by both report paths: generateDatagram fills it and returns the byte count that is
	 * handed to AppendRaw.
	 */
	private byte[] datagramBuffer = new byte[1350];
	/**
	 * lastNetTime is the wall-clock time of the newest Baidu fix and becomes lastMomentReport when
	 * that fix is reported.
	 */
	private long currentTime, lastNetTime;

	/**
	 * Most recent non-null Baidu fix; checkNetLocationData reads it, so it must be set before that
	 * method runs.
	 */
	protected BDLocation _location;

	public static final int GPSLimitation = 6000;

	public static final int GPSMaxRunHour = (6000 * 60);
	/**
	 * GPS开启后的30秒内不上报GPS位置，以尽量提高GPS的有效性
	 */
	public static final int GPSStableTime = 1000 * 30;

	/**
	 * Start of the 30-second stabilising window: set when GPS listening starts and reset after
	 * each GPS report.
	 */
	public static long currentStartGPS = 0;

	/**
	 * Timestamp of the last reported GPS fix; reportMomentLocation only uses a fix newer than
	 * this, so the same fix is not reported again.
	 */
	public static long lastStartGPS = 0;
	/**
	 * Timestamp of the newest GPS fix, compared against lastStartGPS and used as the report time.
	 */
	public static long currentMomentGPS = 0;
	public static double longitude = 0; // 经度
	public static double latitude = 0; // 纬度
	/**
	 * Previous position, copied out of GlobalVar.handDevice just before either path overwrites it.
	 */
	public static double lastLongitude = 0; // 经度
	public static double lastLatitude = 0; // 纬度

	public static GPSManager mGPSManager = null;

	public GPSManager(Context context, LocationManager manager) {
		this.context = context;
		this.locationManager = manager;
		this.criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);// 最高精度
		criteria.setAltitudeRequired(false);// 不要求海拔
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		// lastStartGPS is placed 120000 ms in the past, so any GPS fix stamped later than that
		// counts as new for the first report.
		currentTime = System.currentTimeMillis();
		lastStartGPS = currentTime - 120000L;
		gpsStatusChecker = new GpsHandler(this);
		initBDLocationClient();
		// mLocationListener already exists here because field initializers run before the
		// constructor body, so startListener registers a non-null listener.
		startListener();
	}

	public final LocationListener mLocationListener = new GPSLocationListener(
			this);

	GpsHandler gpsStatusChecker;

	@SuppressLint("SimpleDateFormat")
	final void reportMomentLocation() {
		// Example: listening started at 1000000 ms; a call at 1025000 is 25 s in and does nothing,
		// while one at 1031000 passes the 30000 ms GPSStableTime check. The newer-fix check is the
		// only body of the outer if.
		this.currentTime = System.currentTimeMillis();

		// GPS开启满30秒且开启后已收到GPS数据，才更新位置
		if (this.currentTime - this.currentStartGPS >= GPSStableTime)

			if (this.currentMomentGPS > lastStartGPS) {

				// 一、对目前保存的位置信息，更新到最近一次位置信息
				this.lastLongitude = GlobalVar.handDevice.getLongitude();
				this.lastLatitude = GlobalVar.handDevice.getLatitude();
				// 二、将当前位置信息作为目前的位置
				GlobalVar.handDevice.setLongitude(this.longitude);
				GlobalVar.handDevice.setLatitude(this.latitude);
				GlobalVar.currentLocaTime = System.currentTimeMillis();
				// Reports at most once per GlobalVar.intervalGPS (120000 ms by default); otherwise
				// the position is only stored locally and nothing is broadcast.
				if (this.currentTime - GlobalVar.lastMomentReport >= GlobalVar.intervalGPS) {

					// The static longitude, latitude and currentMomentGPS supply the report's
					// position and time.
					LocationReport mLocationReport = new LocationReport(
							7,
							1, GlobalVar.deviceId,
							this.currentMomentGPS, WifiAdmin.currentWiFiId,
							this.longitude, this.latitude);

					CommManager.sendSocketQueue.AppendRaw(datagramBuffer,
							mLocationReport.generateDatagram(datagramBuffer));

					// 3、更新最近一次上传位置信息时间
					GlobalVar.lastMomentReport = this.currentMomentGPS;
					// Recording the fix time here, and resetting currentStartGPS to now, means the
					// next GPS report needs a newer fix and another 30 s of waiting.
					this.lastStartGPS = this.currentMomentGPS;
					this.currentStartGPS = this.currentTime;
					// 发送广播
					Intent intent = new Intent();
					intent.putExtra("Type", 1);
					intent.setAction(GlobalVar.COMM_RECEIVE_ACTION);
					// Type 1 is sent only after a report is queued; checkNetLocationData sends
					// Type 3 when it skips one.
					this.context.sendBroadcast(intent);
				}
			}

	}

	/** 打开GPS开关 **/
	public void OpenGPS() {
		// 此函数通过intent触发设定页面
		if (!locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			// Opens the system location settings only when the GPS provider is disabled.
			Intent intent = new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			// Needed because the context may not be an Activity, and starting an activity from a
			// non-Activity context requires a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.context.startActivity(intent);
		}
	}

	/**
	 * checkStatusOfNetLocation
	 *
	 */
	public void checkStatusOfNetLocation() {
		// Stops the Baidu client if it is still running even though the global flag says network
		// location should be off.
		if (!GlobalVar.netLocationStart) {
			if (this._locationClient.isStarted()) {
				GlobalVar.netLocationStart = false;
				stopNetLocation();

			}
		}
	}

	/** 用于获取手机当前位置 **/
	public Location getLocation() {
		Location location = null;
		try {
			// Any exception is printed and null is returned; null also comes back when the chosen
			// provider has no cached fix.
			provider = locationManager.getBestProvider(criteria, true);
			location = locationManager.getLastKnownLocation(provider);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return location;
	}

	/** 判断GPS是否开启 **/
	public boolean isGPSOpen() {
		return locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/** 判断监听是否正在运行 **/
	public boolean isListenRunning() {
		return listening;
	}

	@Override
	public void onReceivePoi(BDLocation arg0) {
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Null fixes are dropped; otherwise the fix is stored, shared with CustomApp, timestamped
		// and processed at once.
		if (location == null) {
			return;
		} else {
			this._location = location;
			CustomApp.getInstance().setLocation(location);
			this.lastNetTime = System.currentTimeMillis();
			this.checkNetLocationData();
		}
	}

	public void checkNetLocationData() {

		this.currentTime = System.currentTimeMillis();

		// 一、对目前保存的位置信息，更新到最近一次位置信息
		this.lastLongitude = GlobalVar.handDevice.getLongitude();
		this.lastLatitude = GlobalVar.handDevice.getLatitude();
		// 二、将当前位置信息（转换为WGS84坐标）作为目前的位置
		Point point = BaiduMapCoordinateHelper.bdToWgs84(_location
				.getLatitude(), _location.getLongitude());
		// Baidu fixes arrive in bd09ll and are converted to WGS84; the returned Point carries
		// longitude in X and latitude in Y. The position is stored on every fix, whether or not it
		// is reported.
		GlobalVar.handDevice.setLongitude(point.getX());
		GlobalVar.handDevice.setLatitude(point.getY());
		GlobalVar.currentLocaTime = System.currentTimeMillis();

		// Uses the same lastMomentReport as the GPS path. Example: with intervalNet at 600000, a
		// fix 300000 ms after the last report of either kind only broadcasts Type 3, and one
		// 600000 ms or more after it is queued.
		if (this.currentTime - GlobalVar.lastMomentReport >= GlobalVar.intervalNet) {
			LocationReport mLocationReport = new LocationReport(
					7, 1,
					GlobalVar.deviceId, this.currentTime,
					WifiAdmin.currentWiFiId, GlobalVar.handDevice.getLongitude(),
					GlobalVar.handDevice.getLatitude());
			CommManager.sendSocketQueue.AppendRaw(datagramBuffer,
					mLocationReport.generateDatagram(datagramBuffer));

			// 3、更新最近一次上传位置信息时间
			GlobalVar.lastMomentReport = this.lastNetTime;
			// 4、记录本次定位的类型
			GlobalVar.spotType = 4;
			// The fix is also added to LocationQueueManager with spot type 4; the GPS path does
			// not do this.
			LocationInfo locationInfo = new LocationInfo(this.currentTime,
					GlobalVar.handDevice.getLongitude(), GlobalVar.handDevice.getLatitude(),
					GlobalVar.spotType);
			// 5、添加定位信息到定位队列
			LocationQueueManager.addLocationInfo(locationInfo);
			Intent intent = new Intent();
			intent.putExtra("Type", 1);
			intent.setAction(GlobalVar.COMM_RECEIVE_ACTION);
			this.context.sendBroadcast(intent);

		} else { // 不上传服务器
			// Not reported, but the stored position above is already updated; Type 3 lets
			// receivers tell this case apart.
			Intent intent = new Intent();
			intent.putExtra("Type", 3);
			intent.setAction(GlobalVar.COMM_RECEIVE_ACTION);
			this.context.sendBroadcast(intent);
		}

	}

	public void realseComm() {
		// Full shutdown: GPS updates, the global flag, and the Baidu client with its listener.
		if (listening) {
			this.locationManager.removeUpdates(mLocationListener);
			listening = false;
		}
		GlobalVar.netLocationStart = false;
		if (_locationClient != null) {
			_locationClient.stop();
			_locationClient.unRegisterLocationListener(this);
		}

	}

	public void releaseNetLocation() {
		// Stops Baidu location only; GPS listening is left running.
		GlobalVar.netLocationStart = false;
		if (_locationClient != null) {
			_locationClient.stop();
		}
		_locationClient.unRegisterLocationListener(this);// 注销监听函数
	}

	/** 监听函数 **/
	public boolean startListener() {
		if (!listening) {
			try {
				// Set before the request so the 30-second window counts from the start of
				// listening; skipped when already listening, so repeated calls keep the current
				// window.
				currentStartGPS = System.currentTimeMillis();
				// Updates every 1000 ms with no minimum distance.
				locationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 1000, 0,
						mLocationListener);
				listening = true;

			} catch (IllegalArgumentException e) {
				// On failure, for example a SecurityException when location permission is missing,
				// listening stays false and the return value shows it.
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
		return listening;
	}

	/** 关闭监听函数 **/
	public void stopListener() {
		if (listening) {
			this.locationManager.removeUpdates(mLocationListener);
			listening = false;
		}
	}

	/** 网络定位服务 **/

	protected LocationClient _locationClient;

	protected void initBDLocationClient() {
		LocationClientOption option = new LocationClientOption();
		// bd09ll is what checkNetLocationData converts to WGS84; the 300000 ms scan span below
		// asks for a fix every 5 minutes.
		option.setCoorType("bd09ll");
		option.setLocationMode(LocationMode.Battery_Saving);
		option.setOpenGps(true);
		option.setPoiExtraInfo(true); // 是否需要周边poi
		option.setPoiNumber(1); // 取几条周围邻近的poi
		option.setScanSpan(300000); // 发起定时定位的周期
		_locationClient = new LocationClient(this.context);
		_locationClient.setLocOption(option);
		_locationClient.setAccessKey("YOUR_BAIDU_ACCESS_KEY");
		_locationClient.registerLocationListener(this); // 注册监听函数
	}

	public void startNetLocation() {
		// The flag is raised before the client starts, so checkStatusOfNetLocation does not stop
		// it.
		GlobalVar.netLocationStart = true;
		if (_locationClient != null) {
			_locationClient.start();
		}
		// Raises the net report threshold from its 300000 ms default to 600000 ms, twice the scan
		// span.
		GlobalVar.intervalNet = 600000L;

		this.lastNetTime = System.currentTimeMillis();
	}

	public void stopNetLocation() {

		GlobalVar.netLocationStart = false;

		if (_locationClient != null) {
			_locationClient.stop();
		}

	}

}

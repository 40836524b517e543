/*
 * Shows a route between two places on a Baidu map and can hand the trip to turn-by-turn
 * navigation. Callers use the static showRoute methods, which pack the start, end, title and mode
 * into a JSON string under the "params" intent extra. On the first location (a cached one at
 * creation, or the first callback), initParamters reads that JSON and getRoute asks MKSearch for a
 * transit, walking or driving plan. The matching onGet…Result callback draws the overlay and fills
 * the time and distance views. The name MY_LOC stands for the device's current location and is
 * replaced by the latest fix before searching or navigating.
 */
package com.jf.andaotong.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.util.CustomApp;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Route modes are carried as ints: 1 transit, 2 walking, 3 driving, matching the switch in
 * getRoute. The children of route_mode_buttons and route_info must follow that order, because
 * setRouteMode and routeModeBtnClick map a mode to child index mode - 1.
 */
@SuppressLint("DefaultLocale")
public class BaiduMapActivity extends Activity implements View.OnClickListener,
		BDLocationListener, MKSearchListener {

	/**
	 * Marks a start or end as the device's current location; getRoute and startNavigator swap it
	 * for the latest fix's coordinates.
	 */
	public static final String MY_LOC = "我的位置";

	private CustomApp app;
	private View loadingView;
	private MapView mapView;
	private MapController mapController;
	private MyLocationOverlay myLocationOverlay;
	/**
	 * Latest fix, from the app's cached location or the location client; getRoute and
	 * startNavigator read it, so a route involving MY_LOC needs it set first.
	 */
	private BDLocation currentLocation;

	protected MKPlanNode _start;
	protected MKPlanNode _end;
	/**
	 * Transit until the params say otherwise.
	 */
	protected int _routeMode = 1;
	protected String _to = "";
	/**
	 * The static showRoute methods put null here, which org.json treats as removing the key, so
	 * this stays null and transit falls back to _currentCity.
	 */
	protected String _city;
	/**
	 * Filled once, for transit only, from the fix's city or else the region name in GlobalVar.
	 */
	protected String _currentCity;
	protected boolean _getRouteOnFirstLoc = false;
	protected LocationClient _locationClient;
	/**
	 * The single route overlay on the map; each result callback removes it before adding its
	 * replacement.
	 */
	protected Overlay _routeOverlay;

	/**
	 * True until the first location is processed; guards the one-time parameter read and map
	 * centering.
	 */
	private Boolean firstLocate = true;
	private MKSearch mkSearch;

	private void hideLoading() {
		if (loadingView.getVisibility() == View.VISIBLE) {
			loadingView.setVisibility(View.GONE);
		}
	}

	private void showLoading() {
		if (loadingView.getVisibility() != View.VISIBLE) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	private void initMapView() {
		loadingView = findViewById(R.id.progress_bar);
		mapView = (MapView) findViewById(R.id.bmapView);
		mapView.setBuiltInZoomControls(true);
		mapController = mapView.getController();
		mapView.setBuiltInZoomControls(false);
		mapController.setZoom(17f);
		myLocationOverlay = new MyLocationOverlay(mapView);
		myLocationOverlay.setLocationMode(MyLocationOverlay.LocationMode.NORMAL);
		mapView.getOverlays().add(myLocationOverlay);
		// A location the app already holds lets the route be requested now instead of waiting for
		// the first callback; mapController must already be set, since processLocation centers the
		// map.
		currentLocation = app.getLocation();
		if (currentLocation != null) {
			processLocation(currentLocation);
		}
	}

	/**
	 * Registers this activity as the search listener, so plan results arrive in the onGet…Result
	 * methods.
	 */
	private void initMKSearch() {
		mkSearch = new MKSearch();
		mkSearch.init(app.getBMapManager(), this);
	}

	/**
	 * Driving route (mode 3) from the current location to p; the start has only the MY_LOC name
	 * and gets its point in getRoute. The end's lat comes from p.getY() and lng from p.getX().
	 * Failures are logged and no activity starts.
	 */
	public static void showRoute(Context context, String to, Point p) {
		try {
			Intent intent = new Intent(context, BaiduMapActivity.class);
			JSONObject params = new JSONObject();
			params.put("to", to);
			params.put("mode", 3);
			params.put("city", null);
			JSONObject start = new JSONObject();
			start.put("name", MY_LOC);
			params.put("start", start);
			JSONObject end = new JSONObject(), endPt = new JSONObject();
			end.put("name", to);
			endPt.put("lat", p.getY());
			endPt.put("lng", p.getX());
			end.put("point", endPt);
			params.put("end", end);
			intent.putExtra("params", params.toString());
			context.startActivity(intent);
		} catch (Exception e) {
			CustomApp.getInstance().logException(e);
		}
	}

	/**
	 * Driving route between two given points; the start reads getLatitude/getLongitude while the
	 * end reads getY/getX.
	 */
	public static void showRoute(Context context, String from, Point startPt,
			String to, Point endPt) {
		try {
			Intent intent = new Intent(context, BaiduMapActivity.class);
			JSONObject params = new JSONObject();
			params.put("to", to);
			params.put("mode", 3);
			params.put("city", null);
			JSONObject start = new JSONObject(), startPoint = new JSONObject();
			start.put("name", from);
			startPoint.put("lat", startPt.getLatitude());
			startPoint.put("lng", startPt.getLongitude());
			start.put("point", startPoint);
			params.put("start", start);
			JSONObject end = new JSONObject(), endPoint = new JSONObject();
			end.put("name", to);
			endPoint.put("lat", endPt.getY());
			endPoint.put("lng", endPt.getX());
			end.put("point", endPoint);
			params.put("end", end);
			intent.putExtra("params", params.toString());
			context.startActivity(intent);
		} catch (Exception e) {
			CustomApp.getInstance().logException(e);
		}
	}

	/**
	 * Driving route given only by names; neither node carries a point.
	 */
	public static void showRoute(Context context, String fromName, String toName) {
		try {
			Intent intent = new Intent(context, BaiduMapActivity.class);
			JSONObject params = new JSONObject();
			params.put("to", toName);
			params.put("mode", 3);
			params.put("city", null);
			JSONObject start = new JSONObject();
			start.put("name", fromName);
			JSONObject Loc = new JSONObject();
			params.put("start", start);
			JSONObject end = new JSONObject();
			JSONObject Loc2 = new JSONObject();
			end.put("name", toName);
			params.put("end", end);
			// 点对象为 null 直接从名字进行路径搜索
			intent.putExtra("params", params.toString());
			context.startActivity(intent);
		} catch (Exception e) {
			CustomApp.getInstance().logException(e);
		}
	}

	/**
	 * Driving from p to the current location; the header title is also MY_LOC.
	 */
	public static void showRoute1(Context context, String from, Point p) {
		try {
			Intent intent = new Intent(context, BaiduMapActivity.class);
			JSONObject params = new JSONObject();
			params.put("to", MY_LOC);
			params.put("mode", 3);
			params.put("city", null);
			JSONObject end = new JSONObject();
			end.put("name", MY_LOC);
			params.put("end", end);
			JSONObject start = new JSONObject(), startPt = new JSONObject();
			start.put("name", from);
			startPt.put("lat", p.getY());
			startPt.put("lng", p.getX());
			start.put("point", startPt);
			params.put("start", start);
			intent.putExtra("params", params.toString());
			context.startActivity(intent);
		} catch (Exception e) {
			CustomApp.getInstance().logException(e);
		}
	}

	/**
	 * Above 1000 m shows kilometres, e.g. 1500 passes 1.5 to route_distance_km; exactly 1000 still
	 * uses the metre string.
	 */
	protected String formatDistance(int meters) {
		if (meters > 1000) {
			return String.format(getString(R.string.route_distance_km),
					1.0 * meters / 1000);
		} else {
			return String.format(getString(R.string.route_distance_m), meters);
		}
	}

	/**
	 * Integer division drops leftover seconds: 5400 s is 90 minutes, which becomes 1 h 30 min;
	 * 3599 s gives 59 min.
	 */
	protected String formatTimeSpan(int seconds) {
		int minutes = seconds / 60;
		if (minutes < 60) {
			return String.format(Locale.CHINA,
					getString(R.string.route_timespan_m), minutes);
		} else {
			int hours = minutes / 60;
			minutes = minutes % 60;
			return String.format(Locale.CHINA,
					getString(R.string.route_timespan_h_m), hours, minutes);
		}
	}

	/**
	 * Only hour of day and minute are shown, so an arrival past midnight shows no day change.
	 */
	protected String formatTimeValue(Calendar calendar) {
		return String.format(Locale.CHINA,
				getString(R.string.route_time_value),
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE));
	}

	/**
	 * Starts an asynchronous search for the current mode; the result lands in one of the
	 * onGet…Result callbacks, which hide the loading view.
	 */
	protected void getRoute() {
		try {
			// Degrees are scaled to E6 integers, e.g. latitude 39.915 becomes 39915000; with no
			// currentLocation the exception is caught below.
			if (MY_LOC.equals(_start.name)) {
				_start.pt = new GeoPoint((int) (currentLocation.getLatitude() * 1E6),
						(int) (currentLocation.getLongitude() * 1E6));
			}
			if (MY_LOC.equals(_end.name)) {
				_end.pt = new GeoPoint((int) (currentLocation.getLatitude() * 1E6),
						(int) (currentLocation.getLongitude() * 1E6));
			}
			// Only transit search uses the current city.
			if (_currentCity == null && 1 == _routeMode) {
				_currentCity = currentLocation.getCity();
				if (_currentCity == null) {
					_currentCity = GlobalVar.regionDoc.getName();
				}
			}
			switch (_routeMode) {
			case 1:// 公交
				if (_city == null) {
					mkSearch.transitSearch(_currentCity, _start, _end);
				} else {
					mkSearch.transitSearch(_city, _start, _end);
				}
				break;
			case 2:// 步行
				mkSearch.walkingSearch(_city, _start, _city, _end);
				break;
			case 3:
				mkSearch.drivingSearch(_city, _start, _city, _end);
				break;
			}
			// Reached only if nothing above threw, so a failed request leaves the loading view as
			// it was.
			showLoading();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The client delivers a fix every 30 s to onReceiveLocation until onDestroy stops it.
	 */
	protected void initBDLocationClient() {
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 设置定位模式
		option.setOpenGps(true);
		option.setPoiExtraInfo(true);// 使是否打开POI的查找
		option.setPoiNumber(1);
		option.setScanSpan(30 * 1000);// 设置定时定位的时间间隔。单位ms
		_locationClient = new LocationClient(getBaseContext());
		_locationClient.setLocOption(option);
		_locationClient.setAccessKey(BaiduMapConstant.KEY);
		_locationClient.registerLocationListener(this);
		_locationClient.start();
	}

	protected void initClickListeners() {
		int[] ids = new int[] { R.id.route_mode_driving,
				R.id.route_mode_transit, R.id.route_mode_walking,
				R.id.route_mode_start_navigator, R.id.header_back };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	/**
	 * Reads the "params" JSON built by showRoute; a missing extra or any parse error (for example
	 * no "start" or "end" object) finishes the activity. Points become E6 integers; names are kept
	 * as given, so MY_LOC is resolved later in getRoute.
	 */
	protected void initParamters() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("params")) {
			String params = bundle.getString("params");
			try {
				JSONObject joParam = new JSONObject(params);
				if (joParam.has("to")) {
					_to = joParam.getString("to");
				}
				if (joParam.has("city")) {
					_city = joParam.getString("city");
				}
				if (joParam.has("mode")) {
					_routeMode = joParam.getInt("mode");
				}
				// Fresh nodes on each call discard any earlier points.
				_start = new MKPlanNode();
				_end = new MKPlanNode();
				JSONObject joStart = joParam.getJSONObject("start");
				if (joStart.has("point")) {
					JSONObject pt = joStart.getJSONObject("point");
					double lat = pt.getDouble("lat");
					double lng = pt.getDouble("lng");
					_start.pt = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
				}
				if (joStart.has("name")) {
					_start.name = joStart.getString("name");
				}
				JSONObject joEnd = joParam.getJSONObject("end");
				if (joEnd.has("point")) {
					JSONObject pt = joEnd.getJSONObject("point");
					double lat = pt.getDouble("lat");
					double lng = pt.getDouble("lng");
					_end.pt = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
				}
				if (joEnd.has("name")) {
					_end.name = joEnd.getString("name");
				}
				// Title and mode follow the params, which initView may have shown before they were read.
				((TextView) findViewById(R.id.header_title)).setText(_to);
				setRouteMode(_routeMode);
				getRoute();// 调用路径方法
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
		} else {
			finish();
		}
	}

	/**
	 * When no location is cached this runs before the params are read, so it first shows the empty
	 * title and transit mode.
	 */
	protected void initView() {
		initClickListeners();// 点击事件
		((TextView) findViewById(R.id.header_title)).setText(_to);// 路径终点的名字
		setRouteMode(_routeMode);// 路径的方式
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.route_mode_walking:
		case R.id.route_mode_transit:
		case R.id.route_mode_driving:
			routeModeBtnClick(v);// 路径方式的点击
			break;
		case R.id.header_back:
			finish();// 结束当前Activity
			break;
		case R.id.route_mode_start_navigator:
			startNavigator();
			break;
		}

	}

	/**
	 * Order matters: the search must exist before initMapView, because a cached location there
	 * leads through processLocation to getRoute.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (CustomApp) getApplication();
		setContentView(R.layout.act_route);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置屏幕为竖屏
		initBDLocationClient();
		initMKSearch();// 初始化路径规划
		initMapView();
		initView();
	}

	/**
	 * Returning false keeps the options menu from being shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	/**
	 * Releases the location client, search and map view before the superclass teardown.
	 */
	@Override
	protected void onDestroy() {
		if (_locationClient != null && _locationClient.isStarted()) {
			_locationClient.stop();// 停止定位
		}
		mkSearch.destory();// 销毁初始化
		mapView.destroy();
		super.onDestroy();
	}

	@Override
	public void onGetAddrResult(MKAddrInfo arg0, int arg1) {
	}

	@Override
	public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
	}

	/**
	 * Only the first route of the first plan is drawn and reported; arrival time is now plus the
	 * route's duration in seconds.
	 */
	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError) {
		hideLoading();
		if (iError == 0 && result != null) {
			if (_routeOverlay != null)
				mapView.getOverlays().remove(_routeOverlay);
			RouteOverlay overlay = new RouteOverlay(this, mapView);
			MKRoute route = result.getPlan(0).getRoute(0); // 获取驾车的路径规划结合
			overlay.setData(route);
			_routeOverlay = overlay;
			mapView.getOverlays().add(_routeOverlay);
			zoomTo(route.getStart(), route.getEnd());// 缩放
			mapView.refresh();
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(new Date());
			calendar.add(GregorianCalendar.SECOND, route.getTime());
			((TextView) findViewById(R.id.route_time_value)).setText(formatTimeValue(calendar));// 到达时间
			((TextView) findViewById(R.id.route_timespan_value)).setText(formatTimeSpan(route.getTime()));// 花费的时间
			((TextView) findViewById(R.id.route_distance_value)).setText(formatDistance(route.getDistance()));// 距离
			((TextView) findViewById(R.id.route_total_distance)).setVisibility(View.INVISIBLE);// 隐藏距离
			((TextView) findViewById(R.id.route_summary)).setText("驾车");// 路径方式为驾车
		} else {
			app.showTips("没有查到符合条件的驾车方案!");
		}
	}

	@Override
	public void onGetPoiDetailSearchResult(int arg0, int arg1) {
	}

	@Override
	public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
	}

	@Override
	public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {
	}

	@Override
	public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
	}

	/**
	 * Draws the whole first plan but times only its first route. route_distance_value shows the
	 * plan's own distance, while route_total_distance sums each route, e.g. routes of 300 and 4200
	 * m give 4.5 km.
	 */
	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult result, int iError) {
		hideLoading();
		if (iError == 0 && result != null) {
			if (_routeOverlay != null)
				mapView.getOverlays().remove(_routeOverlay);
			TransitOverlay overlay = new TransitOverlay(this, mapView);
			MKTransitRoutePlan plan = result.getPlan(0);
			MKRoute route = plan.getRoute(0);
			overlay.setData(plan);
			_routeOverlay = overlay;
			mapView.getOverlays().add(_routeOverlay);
			zoomTo(plan.getStart(), plan.getEnd());
			mapView.refresh();
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(new Date());
			calendar.add(GregorianCalendar.SECOND, route.getTime());
			((TextView) findViewById(R.id.route_time_value))
					.setText(formatTimeValue(calendar));
			((TextView) findViewById(R.id.route_timespan_value))
					.setText(formatTimeSpan(route.getTime()));
			((TextView) findViewById(R.id.route_distance_value))
					.setText(formatDistance(plan.getDistance()));
			TextView routeTotalDistance = ((TextView) findViewById(R.id.route_total_distance));
			if (routeTotalDistance.getVisibility() != View.VISIBLE) {
				routeTotalDistance.setVisibility(View.VISIBLE);
			}
			int distance = 0;
			for (int i = 0; i < plan.getNumRoute(); i++) {
				route = plan.getRoute(i);
				distance += route.getDistance();
			}
			routeTotalDistance.setText(formatDistance(distance));
			// Line titles are joined with "/", e.g. lines A and B give "A/B".
			String title = plan.getLine(0).getTitle();
			for (int i = 1; i < plan.getNumLines(); i++) {
				title += "/" + plan.getLine(i).getTitle();
			}
			((TextView) findViewById(R.id.route_summary)).setText(title);
		} else {
			app.showTips("没有查到符合条件的公交方案!");
		}
	}

	/**
	 * Same handling as driving, labelled as walking.
	 */
	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError) {
		hideLoading();
		if (iError == 0 && result != null) {
			if (_routeOverlay != null)
				mapView.getOverlays().remove(_routeOverlay);
			RouteOverlay overlay = new RouteOverlay(this, mapView);
			MKRoute route = result.getPlan(0).getRoute(0);
			overlay.setData(route);
			_routeOverlay = overlay;
			mapView.getOverlays().add(_routeOverlay);
			zoomTo(route.getStart(), route.getEnd());
			mapView.refresh();
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(new Date());
			calendar.add(GregorianCalendar.SECOND, route.getTime());
			((TextView) findViewById(R.id.route_time_value))
					.setText(formatTimeValue(calendar));
			((TextView) findViewById(R.id.route_timespan_value))
					.setText(formatTimeSpan(route.getTime()));
			((TextView) findViewById(R.id.route_distance_value))
					.setText(formatDistance(route.getDistance()));
			((TextView) findViewById(R.id.route_total_distance))
					.setVisibility(View.INVISIBLE);
			((TextView) findViewById(R.id.route_summary)).setText("步行");
		} else {
			app.showTips("没有查到符合条件的步行方案!");
		}
	}

	/**
	 * processLocation already records the location as currentLocation.
	 */
	public void onLocationChanged(BDLocation location) {
		processLocation(location);
		currentLocation = location;
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A fix with no city triggers an extra request so a later fix can supply the city transit
		// uses; the current fix is still applied.
		if (location != null && location.getCity() == null) {
			_locationClient.requestLocation();
		}
		if (location != null) {
			System.out.println("定位的坐标" + location.getLatitude() + "+"
					+ location.getLongitude());
			currentLocation = location;
			onLocationChanged(location);
		}

	}

	@Override
	public void onReceivePoi(BDLocation location) {
		// 定位的兴趣点信息
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	/**
	 * The first non-null location reads the params, which requests the route, and centers the map;
	 * every location then updates the my-location marker.
	 */
	protected void processLocation(BDLocation location) {// 处理异步定位结果
		if (location != null) {
			currentLocation = location;
			GeoPoint currentGeoPoint = new GeoPoint((int) (location.getLatitude() * 1E6),
					(int) (location.getLongitude() * 1E6));
			if (firstLocate) {
				initParamters();
				firstLocate = false;
				mapController.setCenter(currentGeoPoint);
			}
			updateMyLocOverlay(location);// 更新定位覆盖物
		}
	}

	/**
	 * The mode is the button's position in route_mode_buttons plus one; clicking the already
	 * selected button does nothing, so no repeat search starts.
	 */
	protected void routeModeBtnClick(View view) {
		if (!view.isSelected()) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.route_mode_buttons);
			int routeMode = layout.indexOfChild(view) + 1;
			_routeMode = routeMode;
			setRouteMode(_routeMode);// 设置导航的路径方式
			getRoute();//重新调用路径规划
		}
	}

	/**
	 * Clears every button and info panel, then selects and shows the one at index routeMode - 1;
	 * INVISIBLE rather than GONE keeps the panels' space in the layout.
	 */
	protected void setRouteMode(int routeMode) {// 设置路径方式
		int index = routeMode - 1;
		LinearLayout layout = (LinearLayout) findViewById(R.id.route_mode_buttons);
		for (int i = 0; i < layout.getChildCount(); i++) {
			layout.getChildAt(i).setSelected(false);
		}
		layout.getChildAt(index).setSelected(true);

		LinearLayout layoutInfos = (LinearLayout) findViewById(R.id.route_info);
		for (int i = 0; i < layoutInfos.getChildCount(); i++) {
			layoutInfos.getChildAt(i).setVisibility(View.INVISIBLE);
		}
		layoutInfos.getChildAt(index).setVisibility(View.VISIBLE);
	}

	/**
	 * Only the start is refreshed from the current fix; an end named MY_LOC keeps the point set by
	 * the last getRoute. E6 integers are divided by 1e6 back to degrees. Exceptions are logged
	 * through the app.
	 */
	protected void startNavigator() {
		try {
			if (MY_LOC.equals(_start.name)) {
				_start.pt = new GeoPoint(
						((int) (currentLocation.getLatitude() * 1E6)),
						((int) (currentLocation.getLongitude() * 1E6)));
			}
			String to = _end.name;
			GeoPoint startPt = BaiduMapCoordinateHelper.bdToGcj(_start.pt);// 百度坐标转换为GCJ-02坐标
			GeoPoint endPt = BaiduMapCoordinateHelper.bdToGcj(_end.pt);
			double start_longitude = startPt.getLongitudeE6() / 1e6;
			double start_latitude = startPt.getLatitudeE6() / 1e6;
			double end_longitude = endPt.getLongitudeE6() / 1e6;
			double end_latitude = endPt.getLatitudeE6() // 获取纬度
					/ 1e6;
			BaiduNaviManager.getInstance().launchNavigator(this,
					start_latitude, start_longitude, _start.name,
					end_latitude, end_longitude, to,
					2, true,
					1,
					new NavigationStartListener(this));

		} catch (Exception e) {
			app.logException(e);
		}
	}

	/**
	 * Builds the extras for BNavigatorActivity from the E6 points, x as longitude and y as
	 * latitude; locate_mode is 1 when locateByGps is true, else 2. The calculation mode is the
	 * planner's current setting.
	 */
	protected void startNavigator(Boolean locateByGps) {
		int routeCalcMode = BNRoutePlaner.getInstance().getCalcMode();
		Bundle bundle = new Bundle();
		bundle.putInt("routeguide_view_mode", 0);
		bundle.putInt("calroute_done", 1);
		bundle.putInt("start_x", _start.pt.getLongitudeE6());
		bundle.putInt("start_y", _start.pt.getLatitudeE6());
		bundle.putInt("end_x", _end.pt.getLongitudeE6());
		bundle.putInt("end_y", _end.pt.getLatitudeE6());
		bundle.putString("start_name", _start.name);
		bundle.putString("end_name", _end.name);
		bundle.putInt("calcroute_mode", routeCalcMode);
		if (!locateByGps) {
			bundle.putInt("locate_mode", 2);
		} else {
			bundle.putInt("locate_mode", 1);
		}
		Intent intent = new Intent(this, BNavigatorActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Copies the fix's direction, position, radius and speed into the overlay, then redraws.
	 */
	protected void updateMyLocOverlay(BDLocation location) {
		LocationData locData = new LocationData();
		locData.direction = location.getDirection();
		locData.latitude = location.getLatitude();
		locData.longitude = location.getLongitude();
		locData.accuracy = location.getRadius();
		locData.speed = location.getSpeed();
		myLocationOverlay.setData(locData);
		mapView.refresh();
	}

	/**
	 * Fits the map to the box spanned by both points and animates to its middle, e.g. latitudes
	 * 39900000 and 39920000 give 39910000. Summing two E6 values stays within int range.
	 */
	protected void zoomTo(GeoPoint start, GeoPoint end) {
		int minLatitude = Math.min(start.getLatitudeE6(), end.getLatitudeE6());
		int maxLatitude = Math.max(start.getLatitudeE6(), end.getLatitudeE6());
		int minLongitude = Math.min(start.getLongitudeE6(), end.getLongitudeE6());
		int maxLongitude = Math.max(start.getLongitudeE6(), end.getLongitudeE6());
		GeoPoint pMin = new GeoPoint(minLatitude, minLongitude);
		GeoPoint pMax = new GeoPoint(maxLatitude, maxLongitude);
		GeoPoint center = new GeoPoint((minLatitude + maxLatitude) / 2,
				(maxLongitude + minLongitude) / 2);
		float zoom = mapView.getZoomToBound(pMin, pMax);
		mapController.setZoom(zoom);// 设置缩放等级
		mapController.animateTo(center);
	}

	/**
	 * This class passes route modes as ints 1–3, not as these constants.
	 */
	public enum RouteMode {

		DRIVING, WALKING, TRANSIT
	}

}

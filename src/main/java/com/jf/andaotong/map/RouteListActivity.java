/*
 * Screen for planning a route: the user either taps a scenic spot in a distance-sorted list or
 * types start and end places that are resolved through Baidu POI search. onCreate wires the
 * location client, text watchers, search engine and adapters, then starts a background
 * SpotSortTask. getSpotList reads spots from the local database and computes their distances, and
 * initItems adds them to the list in pages of 12 as the scroll view nears its end. Search state
 * such as searchType, poiFound, timedOut and searchAttempts is shared with listener and timer
 * classes, and show_routenotice_panel1 uses it to choose between waiting, showing results or
 * sending failure codes to handler.
 */
package com.jf.andaotong.map;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.search.MKSearch;
import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.database.DBOpenHelper;
import com.jf.andaotong.util.CustomApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONObject;

public class RouteListActivity extends Activity implements View.OnClickListener {
	// 两种搜索所用到的提示版面
	View noticePanel;
	ListView suggestionList;
	LinearLayout routeButton;
	View loadingView;
	/**
	 * 1 while the start box is being searched, 2 for the end box; clearadapter branches on it.
	 */
	int searchType;
	boolean poiFound;
	boolean timedOut;
	boolean startSearching = true;
	boolean endSearching = true;
	boolean searchCancelled = false;
	String cityName = "";
	/**
	 * Built in the field initializer, before onCreate runs, so it exists when initBDLocationClient
	 * registers it.
	 */
	public RouteListActivity$MyLocationListenner myListener = new RouteListActivity$MyLocationListenner(this);

	protected CustomApp _app;
	private View headerView;
	private ScrollView scrollView;
	private View optionsView;
	Handler handler;
	protected LocationClient _locationClient;

	// 得到的起点，终点Point，软件当前位置的点也会走此赋值语句
	Point startPoint;
	Point endPoint;
	// 起点，终点输入框
	AutoCompleteTextView startInput;
	AutoCompleteTextView endInput;
	// 起点，终点的监听器
	StartTextWatcher startWatcher;
	EndTextWatcher endWatcher;

	private Thread searchThread = null;
	MKSearch searchEngine = null;

	// 存放起点，终点自动提示条目的list
	private List startSuggestions = null;
	private List endSuggestions = null;
	// 存放起点，终点ListView的适配器(adapter)
	POILvAdapt startAdapter = null;
	POILvAdapt endAdapter = null;
	// 起点，终点再次搜索的次数
	int searchAttempts = 0;
	// 是否是起点，终点自动提示条目的某条信息
	boolean startPicked = false;
	boolean endPicked = false;

	// 起点，终点的清除按钮
	View startPanel;
	View endPanel;
	private View startClearButton;
	private View endClearButton;

	// 景点列表的面板
	LinearLayout itemContainer;
	/**
	 * Index in spots of the next row to add; while it is 0, initItems clears the container first.
	 */
	int pageIndex = 0;
	View emptyView;
	/**
	 * JSONObject entries with id, name, distance, spotReMen, lat, lng and entrances;
	 * itemContainer's rows are in the same order, which the row click handlers rely on.
	 */
	ArrayList spots;

	/**
	 * Distances over 1000 m are shown in km with one decimal, e.g. 1234.5 gives "1.2km" and 850
	 * gives "850.0m"; exactly 1000 stays in meters.
	 */
	private String formatDistance(double d) {
		String unit = "m";

		if (d > 1000) {
			unit = "km";
			d = d / 1000;
		}

		return String.format(Locale.SIMPLIFIED_CHINESE, "%1$.1f%2$s", d, unit);
	}

	private void initScrollListener() {
		scrollView.setOnTouchListener(new ScrollStopTouchListener(this));
	}

	/**
	 * 在滚动暂停的时候触发的加载图标列表事件
	 */
	final void onScrollPaused() {
		Log.i("scroll", "paused!");

		// The next page loads once the visible bottom passes 80% of the list height, e.g.
		// container 2000 px, view 800 px scrolled to 900 gives 1700 > 1600.
		int containerHeight = itemContainer.getHeight();
		int scrollBottomHeight = scrollView.getHeight()
				+ scrollView.getScrollY();

		if (scrollBottomHeight > containerHeight * 0.8) {
			// 滚到了80%，生成数据啦
			initItems();
		}
	}

	private void bindClickListeners() {
		// click listener
		int[] ids = new int[] { R.id.btn_back };
		for (int i : ids) {
			this.findViewById(i).setOnClickListener(this);
		}
	}

	/**
	 * Empties only the adapter of the box being searched; any other searchType leaves both
	 * unchanged.
	 */
	public void clearadapter() {
		if (1 == searchType) {
			startAdapter.setData(new ArrayList());
			startAdapter.notifyDataSetChanged();
		} else if (2 == searchType) {
			endAdapter.setData(new ArrayList());
			endAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Parses text of the form lng,lat,flag; the flag's first character picks the conversion to
	 * Baidu coordinates: "1" converts from WGS-84, "3" from GCJ-02, anything else keeps the parsed
	 * values. Fewer than three fields throws ArrayIndexOutOfBoundsException.
	 */
	protected Point getPointFromCoords(String coords){
		String[] xyCoords = coords.split(",");
		double latitude = Double.parseDouble(xyCoords[1]);
		double longitude = Double.parseDouble(xyCoords[0]);
		Point retPoint = new Point(longitude,latitude);

        String flag = xyCoords[2].substring(0, 1);
        if (flag.equals("1")) {
            retPoint = BaiduMapCoordinateHelper.wgs84ToBd(latitude,longitude);
        } else if (flag.equals("3")) {
            retPoint = BaiduMapCoordinateHelper.gcjToBd(latitude,longitude);
        }
        return retPoint;
	}
	// 获取景点列表（读取scenespots表）
	protected void getSpotList() {

		Cursor c = null;
		// The whole read runs under the shared DBOpenHelper.dbFlag lock, so other code locking on
		// it waits until the cursor is closed.
		synchronized (DBOpenHelper.dbFlag) {
			try {
				c = DBOpenHelper
						.getReadDatabase()
						.rawQuery(
								"select spotId as id,name,xGravity as lng,yGravity as lat,spotReMen,entrances from scenespots"
										+ " where spotType='子景区' or spotType='分景区' order by spotReMen asc",
								null);
				// spots is rebuilt from scratch on each call.
				spots.clear();
				JSONObject spot;
				// Distances are measured from the device position, replaced by the Baidu fix when
				// one exists.
				double g_lat = GlobalVar.handDevice.getLatitude();
				double g_lng = GlobalVar.handDevice.getLongitude();
				// 优先使用百度定位得到的位置
				BDLocation bLocation = CustomApp.getInstance()
						.getLocation();
				if (bLocation != null) {
					g_lat = bLocation.getLatitude();
					g_lng = bLocation.getLongitude();
				}

				while (c.moveToNext()) {
					try {
						spot = new JSONObject();
						spot.put("id", c.getString(0));
						spot.put("name", c.getString(1));
						double lng;
						double lat;
						// 将gps的点转到百度点
						Point _point = BaiduMapCoordinateHelper.wgs84ToBd(Double.parseDouble(c.getString(3)),
								Double.parseDouble(c.getString(2)));
						lat = _point.getLatitude();
						lng = _point.getLongitude();
						spot.put("distance", GeographyHelper
								.getDistance(g_lng, g_lat, lng, lat));

						spot.put("spotReMen", c.getInt(4));
						spot.put("lat", lat);
						spot.put("lng", lng);
						spot.put("entrances", c.getString(5));
						spots.add(spot);
					} catch (Exception ex) {
						_app.logException(ex);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// The cursor is closed on every path, including when the query itself throws.
				if (c != null && !c.isClosed())
					c.close();
			}
		}
	}

	/**
	 * show_noticepanel1 swaps in empty adapters while the panel is visible; putting the real ones
	 * back brings back the boxes' dropdown suggestions.
	 */
	public void hide_noticepanel1() {
		noticePanel.setVisibility(View.GONE);
		// 恢复输入框的适配器
		startInput.setAdapter(startAdapter);
		endInput.setAdapter(endAdapter);
	}

	// 百度定位代码开始
	protected void initBDLocationClient() {
		// Requests bd09ll coordinates with address data every 30000 ms; each fix goes to
		// myListener, which uses it to set cityName.
		LocationClientOption option = new LocationClientOption();
		// 百度地图坐标类型
		option.setCoorType("bd09ll");
		// 设置定位模式省电
		option.setLocationMode(LocationMode.Battery_Saving);
		option.setAddrType("all");
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setPoiExtraInfo(true);
		option.setPoiNumber(1);
		option.setScanSpan(30000);
		_locationClient = new LocationClient(getBaseContext());
		// 绑定百度定位api
		_locationClient.setLocOption(option);
		_locationClient.setAccessKey("YOUR_BAIDU_ACCESS_KEY");
		_locationClient.registerLocationListener(myListener);
		_locationClient.start();
	}

	// 初始化景点列表，每次最多加载12项
	protected void initItems() {
		try {
			// Adds at most 12 rows per call starting at pageIndex, so repeated calls from
			// onScrollPaused page through spots, e.g. 30 spots give 12, 24, then 30 rows; once
			// pageIndex reaches the list size a call does nothing.
			if (pageIndex < spots.size()) {
				LayoutInflater inflater = getLayoutInflater();
				JSONObject spot;
				LinearLayout layout;
				int i = 0;

				if (pageIndex == 0)
					itemContainer.removeAllViews();

				while (i++ < 12 && pageIndex < spots.size()) {
					spot = (JSONObject) spots.get(pageIndex);
					layout = (LinearLayout) inflater.inflate(
							R.layout.activity_route_item, itemContainer, false);

					((TextView) layout.findViewById(R.id.txt_routelist))
							.setText(spot.getString("name"));

					String distance = formatDistance(spot.getDouble("distance"));

					((TextView) layout.findViewById(R.id.distancetext))
							.setText(distance);

					// 添加此item
					itemContainer.addView(layout);

					// The row listener finds its spot by the row's index in itemContainer, so rows
					// must be added in spots order.
					layout.setOnClickListener(new RouteEntranceClickListener(
							this));
					pageIndex++;
				}
			}
		} catch (Exception ex) {
			_app.logException(ex);
		}
	}

	protected void initView() {
		itemContainer = (LinearLayout) findViewById(R.id.itemContainer);
		emptyView = findViewById(R.id.emptyview);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		bindClickListeners();
		initScrollListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_app = (CustomApp) this.getApplication();
		setContentView(R.layout.layout_routemap);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// 初始化视图
		initView();
		// spots is created here, before SpotSortTask is started at the end of onCreate.
		spots = new ArrayList();
	
		// 初始化这两个InputView，注意AutoCompleteTextView只是多一个自带的输入提示功能
		initBDLocationClient();
		startInput = (AutoCompleteTextView) findViewById(R.id.placetext);
		endInput = (AutoCompleteTextView) findViewById(R.id.placetext_new);

		// 绑定监听器
		startWatcher = new StartTextWatcher(this);
		endWatcher = new EndTextWatcher(this);
		startSuggestions = new ArrayList();
		endSuggestions = new ArrayList();
		startInput.addTextChangedListener(startWatcher);
		endInput.addTextChangedListener(endWatcher);
		startInput.setOnItemClickListener(new RouteItemClickListener(this));
		endInput.setOnItemClickListener(new RouteSuggestionItemClickListener(
				this));

		// 初始化搜索路线的按钮
		routeButton = (LinearLayout) findViewById(R.id.btn_buttonlayout);
		// 绑定search事件监听器
		routeButton.setOnClickListener(new RouteListActivity$routeClick(this));
		// 初始化搜索引擎
		searchEngine = new MKSearch();
		// Search results go to PoiSearchListener, which is built with this activity; each result
		// page holds up to 50 POIs.
		searchEngine.init(_app.getBMapManager(), new PoiSearchListener(this));
		searchEngine.setPoiPageCapacity(50);
		// 初始化这两条ListView的适配器即adapter
		startAdapter = new POILvAdapt(this,
				android.R.layout.simple_dropdown_item_1line);
		endAdapter = new POILvAdapt(this,
				android.R.layout.simple_dropdown_item_1line);
		// 绑定适配器
		startInput.setAdapter(startAdapter);
		startInput.setOnFocusChangeListener(new StartInputFocusListener(this));
		endInput.setAdapter(endAdapter);
		endInput.setOnFocusChangeListener(new EndInputFocusListener(this));
		// 输入一个字后就自动出现匹配条目
		startInput.setThreshold(1);
		endInput.setThreshold(1);

		endInput.setFocusable(true);
		// Input focus starts on the end box.
		endInput.requestFocus();

		noticePanel = findViewById(R.id.notice_panel_1);
		headerView = findViewById(R.id.header);
		optionsView = findViewById(R.id.options);
		// 加载中的提示视图
		loadingView = noticePanel.findViewById(R.id.loading);
		endPanel = findViewById(R.id.notice_panel_2);
		// startPanel is inside noticePanel while endPanel is found in the whole layout; both hold
		// a view with id btn_cleartextinfo, so each clear button must be looked up within its own
		// panel.
		startPanel = noticePanel.findViewById(R.id.notice_panel_3);

		startClearButton = startPanel
				.findViewById(R.id.btn_cleartextinfo);
		endClearButton = endPanel.findViewById(R.id.btn_cleartextinfo);
		startClearButton.setOnClickListener(new OkClickListener(this));
		endClearButton.setOnClickListener(new OkOneClickListener(this));
		// handler receives the numeric codes that show_routenotice_panel1 sends;
		// NoticeMessageCallback decides what each one does.
		handler = new Handler(new NoticeMessageCallback(this));
		Handler h = new Handler(new ResetMessageCallback(this));
		// Spot loading runs off the UI thread and reports through h, a separate Handler with
		// ResetMessageCallback.
		searchThread = new Thread(new SpotSortTask(this, h));
		searchThread.start();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onDestroy() {
		if (searchEngine != null) {
			searchEngine.destory();
		}
		_locationClient.stop();
		super.onDestroy();
		if (searchThread != null) {

			if (searchThread.isAlive()) {

				// interrupt only signals the thread; onDestroy does not wait for it to finish.
				searchThread.interrupt();
			}
			searchThread = null;
		}

		if (spots != null) {
			spots.clear();
			spots = null;

		}
	}

	/**
	 * 点击景点列表项之后触发
	 */
	protected void scenceItemClickHandler(View v) {
		try {
			// The row's index in the container equals its index in spots because initItems adds
			// rows in list order.
			int pos = itemContainer.indexOfChild(v);
			JSONObject spot = (JSONObject) spots.get(pos);
			String entrances = spot.getString("name");
			// entrances holds "|"-separated coordinate strings for getPointFromCoords; split takes
			// a regex, hence the escaped bar.
			String[] entranceInfo = spot.getString("entrances").split("\\|");
			//选择离自己最近的一个出入口
			Point _initPoint = getPointFromCoords(entranceInfo[0]);
			Point _newPoint = _initPoint;
			double distance, temp_distance ;
			BDLocation bLocation = _app.getLocation();
			// The reference position is the Baidu fix if there is one, else the device's own
			// position.
			Point wgsPoint = bLocation != null
					? new Point(bLocation.getLongitude(), bLocation.getLatitude())
					: new Point(GlobalVar.handDevice.getLongitude(),
							GlobalVar.handDevice.getLatitude());
			Point _nowPoint = null;
			// Starts from the first entrance and keeps any strictly closer one, so ties keep the
			// earlier entrance, e.g. distances 500, 300, 300 pick the second.
			distance = GeographyHelper.getDistance(wgsPoint, _initPoint);
			for(int i = 1;i<entranceInfo.length;i++){
				_nowPoint = getPointFromCoords(entranceInfo[i]);
				temp_distance = GeographyHelper.getDistance(wgsPoint, _nowPoint);
				if(temp_distance<distance){
					_newPoint = _nowPoint;
					distance = temp_distance;
				}
			}
			BaiduMapActivity.showRoute(RouteListActivity.this,
					entrances,_newPoint);
		} catch (Exception ex) {
			_app.logException(ex);
		}
	}
	// 显示到该景点的路线
	protected void showRouteActivity(View v) {
		try {
			int pos = itemContainer.indexOfChild(v);
			JSONObject spot = (JSONObject) spots.get(pos);
			String entrances = spot.getString("name");
			// Routes to the spot's stored Baidu coordinates rather than to an entrance; optDouble
			// gives NaN for a missing key.
			BaiduMapActivity.showRoute(RouteListActivity.this, entrances,
					new Point(spot.optDouble("lng"), spot.optDouble("lat")));
		} catch (Exception ex) {
			_app.logException(ex);
		}
	}

	/**
	 * While the panel is shown, each box gets a new empty adapter, so its own dropdown has nothing
	 * to list; hide_noticepanel1 puts the real adapters back.
	 */
	public void show_noticepanel1() {
		noticePanel.setVisibility(View.VISIBLE);
		// 显示提示版面时给输入框换上空的适配器
		startInput.setAdapter(new POILvAdapt(this,
				android.R.layout.simple_dropdown_item_1line));
		endInput.setAdapter(new POILvAdapt(this,
				android.R.layout.simple_dropdown_item_1line));
	}

	/**
	 * xuanzekind 1 prepares the panel for the start box and 2 for the end box; other values set no
	 * prompt text, list adapter or item listener.
	 */
	protected void show_routenotice_panel1(int xuanzekind) {
		try {
			TextView s = (TextView) noticePanel.findViewById(R.id.notice1);
			if (1 == xuanzekind) {
				s.setText("请选择您的起点：");
			} else if (2 == xuanzekind) {
				s.setText("请选择您的终点：");
			}
			suggestionList = (ListView) noticePanel
					.findViewById(R.id.listviewtip);
			if (1 == xuanzekind) {
				suggestionList.setAdapter(startAdapter);

				suggestionList
						.setOnItemClickListener(new RouteListActivity$listViewOnClickListener2(this));
			} else if (2 == xuanzekind) {
				suggestionList.setAdapter(endAdapter);

				suggestionList
						.setOnItemClickListener(new RouteListActivity$listViewOnClickListener3(this));
			}

			int[] ids = new int[] {

			R.id.btn_cancel, };
			for (int i : ids) {

				noticePanel.findViewById(i).setOnClickListener(
						new CloseButtonClickListener(this));
			}
			show_noticepanel1();

			// An empty adapter means results have not arrived: a task polls every 100 ms from the
			// start, and a timeout check is scheduled unless 5 attempts have passed, a POI was
			// found or the search already timed out.
			if (suggestionList.getAdapter().getCount() == 0) {
				loadingView.setVisibility(View.VISIBLE);

				Timer timer3 = new Timer();
				timer3.schedule(new AdapterReadyCheckTask(this, timer3), 0, 100);

				// 开始搜索超时计时，20秒内没有搜索结果则放弃搜索！
				if (searchAttempts < 5 && poiFound == false && timedOut == false) {
					loadingView.setVisibility(View.VISIBLE);
					Timer timer2 = new Timer();
					// The timeout check first runs after 20000 ms, then every 10 ms.
					timer2.schedule(new SearchTimeoutCheckTask(this, timer2),
							20000, 10);
				} else {
					// 如果连续5次都没有找到地点
					if (searchAttempts >= 5) {
						System.out.println("没有查到此目的地，请您修改");
						handler.sendEmptyMessage(100);
						handler.sendEmptyMessage(301);
					} else {
						if (poiFound == true && timedOut == true)
							return;
						System.out.println("连接超时");
						handler.sendEmptyMessage(100);
						handler.sendEmptyMessage(300);
					}
				}
			} else if (suggestionList.getAdapter().getCount() > 0) {
				// Results are already present, so the loader is hidden and 303 is sent.
				loadingView.setVisibility(View.GONE);
				handler.sendEmptyMessage(303);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the prompt text, binds the cancel button to NoticePanelClickListener and shows the
	 * panel, but changes no list adapter and starts no timers.
	 */
	protected void show_routenotice_panel2(int xuanzekind) {
		try {
			TextView s = (TextView) noticePanel.findViewById(R.id.notice1);
			if (1 == xuanzekind) {
				s.setText("请选择您的起点：");

			} else if (2 == xuanzekind) {
				s.setText("请选择您的终点：");

			}
			suggestionList = (ListView) noticePanel
					.findViewById(R.id.listviewtip);
			int[] ids = new int[] {

			R.id.btn_cancel, };
			for (int i : ids) {

				noticePanel.findViewById(i).setOnClickListener(
						new NoticePanelClickListener(this));
			}
			show_noticepanel1();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

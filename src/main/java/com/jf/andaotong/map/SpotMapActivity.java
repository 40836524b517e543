/*
 * Runs a map screen that loads a city map and draws overlays on it: facility markers, green car
 * lines, walked tracks, planned routes, companions and a compass arrow. The user can pick points
 * on the map and plan routes. onCreate and initMap attach this activity to the map control as its
 * custom drawer and tap listener. They then start a background loop that waits on
 * LocationQueueManager's lock, snaps each new location to the nearest road and extends the stored
 * track. Every repaint calls draw, which stacks the overlays in a fixed order from shared fields
 * such as currentPath, greenCarPath, startPoint and selectedPoi. Route planning and team queries
 * run on worker threads or timers and report back through handlers, and the busy flag blocks most
 * taps while a banner is up.
 */
package com.jf.andaotong.map;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.braverex.gridgis.controls.App;
import cn.braverex.gridgis.controls.ICustomDraw;
import cn.braverex.gridgis.controls.MapControl;
import cn.braverex.gridgis.controls.MapView;
import cn.braverex.gridgis.display.Display;
import cn.braverex.gridgis.display.IDisplayListener;
import cn.braverex.gridgis.display.IDisplayTransformation;
import cn.braverex.gridgis.geodatabase.FeatureClass;
import cn.braverex.gridgis.geodatabase.IFeature;
import cn.braverex.gridgis.geometry.Envelope;
import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.geometry.IGeometry;
import cn.braverex.gridgis.geometry.IPoint;
import cn.braverex.gridgis.geometry.LineString;
import cn.braverex.gridgis.geometry.MultiLineString;
import cn.braverex.gridgis.gridMap.IMap;
import cn.braverex.gridgis.mapLayer.ILayer;
import cn.braverex.gridgis.shapefile.FeatureIterator;
import cn.braverex.gridgis.shapefile.FixedShapefileLayer;
import cn.braverex.gridgis.util.SVGImage;
import cn.braverex.hull.SpatialOperator;
import cn.braverex.topology.Arc;
import cn.braverex.topology.Navigate;
import cn.braverex.topology.Path;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.communal.LocationInfo;
import com.jf.andaotong.communal.TimerTaskWiFi;
import com.jf.andaotong.database.DBOpenHelper;
import com.jf.andaotong.ui.Myadt_Sos;
import com.jf.andaotong.util.ADTFolder;
import com.jf.andaotong.util.CustomApp;
import com.jf.andaotong.util.FixedLinkedHashMap;
import com.jf.andaotong.util.Http;
import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.Vector;

/**
 * Implements sensor, click, custom draw, display and map event callbacks, so the views, sensor and
 * map control all report directly to this activity.
 */
public class SpotMapActivity extends Activity implements SensorEventListener,
		View.OnClickListener, ICustomDraw, IDisplayListener, IndentifyTool.IMapEventListener {

	private static String logTag = "SpotMapActivity";
	/**
	 * Static, so one map control outlives this activity and is reused by the next instance;
	 * initMap drops it when the city folder changes and clearMapControl closes it.
	 */
	public static MapControl _mapControl = null;
	/**
	 * City folder the cached _mapControl was loaded from; initMap compares it with the current
	 * folder to decide whether the cache still applies.
	 */
	private static String cityFolderPath = null;
	private String sceneName;
	private LinearLayout bottomPanel;
	View poiInfoPanel;
	View poiInfoPanelWithoutPhone;
	LinearLayout layerPanel;
	LinearLayout companionPanel;
	ListView companionList;
	PoiListAdapter companionAdapter;
	View routeInputPanel;
	View routeSearchPanel;
	/**
	 * While either flag is set, a map tap stores the tapped spot as startPoint or endPoint instead
	 * of selecting a marker; spot_pick_ok, spot_pick_cancel and spot_stop_picking clear both.
	 */
	boolean selectingStart;
	boolean selectingEnd;
	/**
	 * Route endpoints in map coordinates; null means not chosen, and route_path1 and
	 * selectPointReady also treat an x below 0.001 as unset.
	 */
	IPoint startPoint;
	IPoint endPoint;
	private View expandableResultPanel;
	View greenCarResultPanel;

	/**
	 * Created in onCreate as SpotMessageHandler; initlocation sends it a message with arg1 set to
	 * 1 when no usable position exists.
	 */
	Handler locationHandler;

	View topPanel;
	View controlPanel;

	protected CustomApp _app;
	/**
	 * Road feature, segment index and snapped point for the latest location, written by
	 * runLocationLoop on the tracking thread and read by route_path1 and getLists on the UI
	 * thread.
	 */
	protected IFeature _currentFeature;
	protected int _currentLineIndex;
	protected IPoint _currentSnapedPoint;

	protected IMap _map;

	protected String _lastLocationType;

	protected Sensor _orienttationSensor;

	protected SensorManager _sensorMenager;

	SpatialOperator spatialOperator;

	private Paint paint;

	private SVGImage compassImage;
	/**
	 * Walking route from Navigate.getPath; drawNaviPath holds its monitor while drawing, and a
	 * non-null value makes updateRouteLengthText show a distance instead of the spot name.
	 */
	Path currentPath; // 规划路径对象
	/**
	 * Up to three candidate results read by showgreenpathdetial, where slot 2 is titled as a
	 * walking route and slots 0 and 1 as green car routes.
	 */
	GreenCarPath[] greenCarPaths;
	ArrayList greenCarPathList;
	/**
	 * The chosen green car result; when non-null, draw renders it through drawGreencarpath, and
	 * showresult turns its segments into text lines.
	 */
	GreenCarPath greenCarPath;

	private SVGImage routeStartMarker;
	private SVGImage routeEndMarker;

	/**
	 * Copies of startPoint and endPoint taken when a route is requested; drawNaviPath joins the
	 * planned arcs to these two points and _navi measures the user's distance to naviFromPoint.
	 */
	IPoint naviFromPoint;
	IPoint naviToPoint;

	View loadingPanel;
	View startRoutePanel;
	View endRoutePanel;
	View startInputRow;
	View endInputRow;
	View pathResultPanel;

	private ListView searchListView;
	private ListView resultListView;
	EditText startEditText;
	EditText endEditText;
	ArrayList searchResults;

	View searchResultPanel;

	LinearLayout companionButton;
	TextView companionButtonText;
	private TextView companionCountBadge;

	private Hashtable categoryVisibility;

	TextSpeaker speaker;

	TextView titleText;

	StartSearchWatcher startSearchWatcher;
	EndSearchWatcher endSearchWatcher;

	/**
	 * 1 while the search list is choosing the start point, 2 while it is choosing the end point;
	 * set in selectPointReady and passed to show_routenotice_panel1.
	 */
	int routeEndpointIndex;
	/**
	 * 0 when idle, 1 after walkpath and 2 after route_path1; drawNaviPath clears the calculating
	 * banner and resets the value to 0 only when it is 1.
	 */
	int pendingRouteAction;

	/**
	 * View.post queues the runnable on the UI thread, so this helper and hideTopPanelLater can be
	 * called from worker threads.
	 */
	final void hidePathResultLater() {
		pathResultPanel.post(new ShowInfoRunnable(this));
	}

	final void hideTopPanelLater() {
		topPanel.post(new ToggleViewsRunnable(this));
	}

	private MapView mapView;

	/**
	 * 用于地图的矩阵转换
	 */
	private IDisplayTransformation displayTransform;
	/**
	 * 程序路径
	 */
	private String appFolder;

	/**
	 * Joined to appFolder in onCreate to form the license path handed to App before the layout is
	 * inflated.
	 */
	private String licenseFileName = "product.sn";
	/**
	 * 轨迹默认颜色
	 */
	private int trackColor = 0xE000C48A;
	/**
	 * 轨迹默认宽度
	 */
	private int trackWidth = 12;

	/**
	 * 最后定位的时间（毫秒）
	 */
	protected long _lastLocationTime = 0;

	/**
	 * Only these six categories get marker pictures from loadPoiMarkers; companion icons are
	 * loaded separately in drawCompanionMarkers.
	 */
	protected POICategory[] _categories = { POICategory.EXIT, POICategory.HOTEL, POICategory.RESCUE_STATION,
			POICategory.RESTAURANT, POICategory.TOILET, POICategory.WIKET };

	protected String _spotName = "";

	PoiInfo selectedPoi = null;

	protected Boolean _locateMyLoc = false;

	/**
	 * 首次定位时将地图居中到定位点
	 */
	private boolean firstFix = true;
	/**
	 * 手持端IMEI号，用于获取同行人员位置
	 */
	protected String _imei = "000000000000000";
	/**
	 * 项目ID ,用于标识项目
	 */
	protected String _regionId = "hunan.zhangjj";
	/**
	 * 获取同行人员位置服务URL
	 */
	protected String _serviceUrl = GlobalVar.configIP.getDomain()
			+ "HandDevice/GetTeamPositionByImeiMethod";

	/**
	 * Thread started by startInitTrack; onDestroy checks that it is alive before waking it to
	 * stop.
	 */
	private Thread initTrackThread = null;

	/**
	 * Loop condition of runLocationLoop; onDestroy sets it to false before notifying the lock so
	 * the woken loop exits instead of waiting again.
	 */
	boolean trackingRunning = false;

	private Timer naviTimer = null;
	private Timer offRouteTimer = null;

	/**
	 * Flattened route vertices as myPoint objects, rebuilt by Tolist, tagged with turn types by
	 * changePath and walked by getSnapToPath and realNavi.
	 */
	ArrayList pathPoints = new ArrayList();
	/**
	 * Start index of the route segment the user was last snapped to; 0 makes getSnapToPath search
	 * the whole route, any other value makes it search from the segment ending at this index
	 * onward.
	 */
	protected int _currentpoint_pathIndex = 0;
	protected boolean navi_flag = false;
	protected float navi_angle = 0;
	IPoint snappedToPath = null;
	IPoint snappedToRoad = null;
	protected boolean Roadsnap_flag = false;

	ArrayList routeTexts = new ArrayList();
	double routeLength = 0;
	String routeLengthText = "";   //路径描述信息
	double routeLengthValue = 0;

	/**
	 * Position of the hand device; initlocation fills it from GlobalVar.handDevice, and
	 * drawNaviLocation draws the compass there outside test mode.
	 */
	IPoint handDevicePoint = new cn.braverex.gridgis.geometry.Point();
	/**
	 * True while a calculating or track-updating banner is shown; while set, back presses and most
	 * button and map taps are ignored. It is written from both the UI thread and the tracking
	 * thread.
	 */
	boolean busy = false;

	boolean pendingFlagO = false;
	boolean pendingFlagP = false;

	private Spot_LvAdapt spotAdapter = null;
	ArrayList searchNames = new ArrayList();

	boolean searchActive = false;

	/**
	 * Time of the last team position request, used by showCompanionPosition to allow at most one
	 * request every two minutes.
	 */
	private long lastCompanionQueryTime = 0;

	int routeStep = 0;

	/**
	 * Receives an empty message from runLocationLoop after each processed batch except the first;
	 * messages are handled by TipHideCallback.
	 */
	private Handler mapHandler = new Handler(new TipHideCallback(this));
	/**
	 * Negated azimuth from the orientation sensor, used to rotate the compass arrow in
	 * drawNaviLocation.
	 */
	float compassAngle = 0.0F;
	private int naviLineWidth = 6;
	private int naviLineColor = Color.GREEN;
	protected boolean _greenCarVisibility = false;
	private int stationRadius = 8;
	private int stationColor = Color.WHITE;
	private int stationStrokeWidth = 1;
	private int stationStrokeColor = 16756448;
	/**
	 * Green car lines keyed by transport Id and filled by loadPoiData; each shape is a flat array
	 * x0, y0, x1, y1 and so on.
	 */
	private Hashtable greenCarLines = new Hashtable();
	private Hashtable greenCarStations = new Hashtable();
	/**
	 * One synchronized list per POICategory value, created in initPoiVisibility and filled by
	 * loadPoiData.
	 */
	private Hashtable poiListsByCategory = new Hashtable();
	private Hashtable poiPictures = new Hashtable();
	private Hashtable poiSelectedPictures = new Hashtable();
	/**
	 * Companions mapped to whether they are shown; it is synchronized because drawing reads it
	 * while list row taps write it.
	 */
	Map companionSelection = Collections.synchronizedMap(new HashMap());
	List companionPoiList = new ArrayList();
	private boolean showCompanionPoi = true;
	/**
	 * Gates the green car, POI and selected POI layers in draw, and chooses between a plain
	 * repaint and refreshMapAfterDelay in setPoiVisibility and onPoiCategoryToggled.
	 */
	boolean mapReady = false;

	/**
	 * Created during construction with no looper argument, so its messages reach RepaintCallback
	 * on the thread that built the activity.
	 */
	Handler naviHandler = new Handler(new RepaintCallback(this));

	/**
	 * Start and end flags used by drawNaviPath and draw for route endpoints; a load failure leaves
	 * them null and is only printed.
	 */
	final void loadGreenCarIcons() {
		try {
			routeStartMarker = new SVGImage(GlobalVar.sdcardroot
					+ "/adtapp/svg/i_green_car_line_start.svg", 1, 1, 0);
			routeEndMarker = new SVGImage(GlobalVar.sdcardroot
					+ "/adtapp/svg/i_green_car_line_end.svg", 1, 1, 0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 空间查询指定要素
	 * 
	 * @param layerName
	 *            要查询的图层名称
	 * @param eType
	 *            要查询图层的几何类型
	 * @param filterGeometry
	 *            空间过滤条件
	 * @return 查询结果
	 */
	private Vector queryFeatures(String layerName, int[] eType, IGeometry filterGeometry) {
		// The eType argument plays no part here; the result is whatever the "lines"-style layer
		// iterator returns inside the filter's envelope.
		Vector featureList = new Vector();
		try {
			Log.v("Query Start:", System.currentTimeMillis() + "");
			// The envelope is recalculated first so a freshly built buffer has current bounds,
			// then expanded by 0.00001 in x and y before the query.
			filterGeometry.recalcEnvelope();
			IEnvelope env = filterGeometry.getEnvelope();
			env.expand(0.00001, 0.00001, false);
			FeatureIterator fi = new FeatureIterator();
			// Refresh notifications are suspended only while the iterator opens; features are read
			// after endNotify.
			_mapControl.getRefreshManager().beginNotify();
			try {
				fi.open(layerName, env, null);
				_mapControl.getRefreshManager().endNotify();
				IFeature feat = null;
				// Reads until next returns null, and the finally closes the iterator even if
				// reading throws; any error leaves a partial or empty list.
				do {
					feat = fi.next();
					if (feat != null) {
						featureList.add(feat);
					} else {
						break;
					}
				} while (true);
			} finally {
				fi.close();
			}
			Log.v("Query End:", System.currentTimeMillis() + "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return featureList;
	}

	/**
	 * Shows the number on the companion count badge; zero or a negative count hides the badge.
	 */
	void setPoiCount(int count) {
		if (count > 0) {
			companionCountBadge.setText(count + "");
			companionCountBadge.setVisibility(View.VISIBLE);
		} else {
			companionCountBadge.setVisibility(View.GONE);
		}
	}

	/**
	 * 处理POI种类开关
	 * @param viewId
	 * @param ls
	 */
	private void onPoiCategoryToggled(int viewId, Boolean ls) {
		// Maps a layer row id to a POI category value; -1 means the green car row or an unknown
		// row, and then the category branch below is skipped.
		try {
			int categoryValue = -1;
			switch (viewId) {
			case R.id.spot_layer_hotel:
				categoryValue = POICategory.HOTEL.getValue();
				break;
			case R.id.spot_layer_exit:
				categoryValue = POICategory.EXIT.getValue();
				break;
			case R.id.spot_layer_wiket:
				categoryValue = POICategory.WIKET.getValue();
				break;
			// The green car row sets a flag instead of a category. In both branches the view is
			// centred on the nearest green car line end, whether the row was turned on or off; the
			// not-ready branch runs refreshMapAfterDelay first.
			case R.id.spot_layer_green_car:
				_greenCarVisibility = ls;
				if (mapReady) {
					IPoint p = nearestGreenCarPoint();
					centerAt(p);
					_mapControl.repaint();
				} else {
					refreshMapAfterDelay();
					IPoint p = nearestGreenCarPoint();
					centerAt(p);
					_mapControl.repaint();
				}
				break;
			case R.id.spot_layer_restaurant:
				categoryValue = POICategory.RESTAURANT.getValue();
				break;
			case R.id.spot_layer_toilet:
				categoryValue = POICategory.TOILET.getValue();
				break;
			case R.id.spot_layer_rescue_station:
				categoryValue = POICategory.RESCUE_STATION.getValue();
				break;
			}
			if (categoryValue != -1) {
				setPoiVisibility(categoryValue, ls);

				// Turning a category on moves the view to that category's POI nearest the user,
				// for example the closest toilet; with no POI, or when turning off, a plain
				// repaint is enough.
				if (ls) {
					PoiInfo poi = nearestPoi(categoryValue);
					if (poi != null) {
						IEnvelope env = _mapControl.getExtent();
						env.centerAt(new cn.braverex.gridgis.geometry.Point(
								poi.longitude, poi.latitude));
						_mapControl.refresh(env);
					} else {
						_mapControl.repaint();
					}
				} else {
					_mapControl.repaint();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Only keys present in the extras overwrite the fields, so a new intent without sceneName
	 * keeps the previous scene name.
	 */
	void readIntentExtras(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			if (bundle.containsKey("spotName")) {
				_spotName = bundle.getString("spotName");
				Log.v("SpotMapActivity", _spotName);
			}
			if (bundle.containsKey("sceneName")) {
				sceneName = bundle.getString("sceneName");
				Log.v("SpotMapActivity", sceneName);
			}
		}
	}

	private void drawCompanionMarkers(Canvas canvas) {
		try {
			if (showCompanionPoi) {
				// 加载同行人位置图标
				if (!poiPictures.containsKey(POICategory.COMPANION.getValue())) {
					FileInputStream svgFile = new FileInputStream(
							GlobalVar.sdcardroot
									+ "/adtapp/svg/i_companion.svg");
					SVG svg = SVGParser.getSVGFromInputStream(svgFile);
					svgFile.close();
					poiPictures.put(POICategory.COMPANION.getValue(), svg
							.getPicture());

					FileInputStream svgFile2 = new FileInputStream(
							GlobalVar.sdcardroot
									+ "/adtapp/svg/i_companion_selected.svg");
					SVG svg2 = SVGParser.getSVGFromInputStream(svgFile2);
					svgFile2.close();
					poiSelectedPictures.put(POICategory.COMPANION.getValue(),
							svg2.getPicture());
				}

				// 绘制同行人位置
				Picture pic = (Picture) poiPictures
						.get(POICategory.COMPANION.getValue());
				int pictureHeight = pic.getHeight();
				int pictureHalfWidth = pic.getWidth() / 2;
				IDisplayTransformation trans = _mapControl.getDisplay()
						.getDisplayTransformation();
				IEnvelope envelope = _mapControl.getExtent();
				cn.braverex.gridgis.geometry.Point pt1 = new cn.braverex.gridgis.geometry.Point();
				// Only companions inside the current extent and flagged true are drawn; each
				// icon's bottom centre sits on the companion's position.
				for (Object obj : companionSelection.keySet()) {
					PoiInfo info = (PoiInfo) obj;
					if (envelopeContainsPoint(envelope, info.longitude,
							info.latitude)) {
						if ((Boolean) companionSelection.get(info)) {
							trans.fromMapPoint(info.longitude, info.latitude,
									pt1);
							canvas.drawPicture(pic, new RectF(
									(float) pt1.getX() - pictureHalfWidth,
									(float) pt1.getY()
											- pictureHeight,
									(float) pt1.getX() + pictureHalfWidth,
									(float) pt1.getY()));
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 使panel可见
	 * @param panel
	 */
	void showPanel(View panel) {
		// Does nothing when the panel is already visible, so repeated calls neither hide other
		// panels nor replay the popup animation.
		if (panel.getVisibility() != View.VISIBLE) {
			hideAllPanels();
			panel.setVisibility(View.VISIBLE);
			panel.requestLayout();
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.popup_enter);
			panel.startAnimation(anim);
		}
	}

	void setCompanionSelected(LinearLayout layout, boolean selected) {
		// Visible child i of companionList shows the companionPoiList item at the first visible
		// position plus i.
		int i = companionList.getFirstVisiblePosition() + companionList.indexOfChild(layout);
		// The row's PoiInfo is flagged in companionSelection, which drawCompanionMarkers and map
		// taps read; only selecting plays the checkbox animation.
		PoiInfo info = (PoiInfo) companionPoiList.get(i);
		companionSelection.put(info, selected);

		layout.setSelected(selected);
		ImageView imageView = (ImageView) layout.getChildAt(0);
		if (selected) {
			Animation anim2 = AnimationUtils.loadAnimation(this,
					R.anim.checkbox_select_anim);
			imageView.startAnimation(anim2);
		}
	}

	/**
	 * 显示POI详细信息
	 * @param poi
	 */
	private void showPoiDetail(PoiInfo poi) {
		// Hotels and restaurants use poiInfoPanel, which shows a phone line. The four facility
		// types use poiInfoPanelWithoutPhone, which shows name, address and distance only. Any other
		// category shows nothing.
		POICategory category = POICategory.getCategoryByValue(poi.type);
		switch (category) {
		case HOTEL:
		case RESTAURANT:
			showPoiInfo1(poi);
			break;
		case WIKET:
		case EXIT:
		case TOILET:
		case RESCUE_STATION:
			showPoiInfo2(poi);
			break;
		default:
			break;
		}
	}

	/**
	 * Only rows currently attached to companionList are changed, so companions scrolled out of
	 * view keep their previous flag.
	 */
	void setAllCompanionsSelected(boolean selected) {
		if (companionPoiList.size() > 0) {
			for (int i = 0; i < companionList.getChildCount(); i++) {
				LinearLayout layout = (LinearLayout) companionList.getChildAt(i);

				setCompanionSelected(layout, selected);
			}
		}
	}

	/**
	 * Closed-interval test: [0,2] and [2,5] overlap, because neither 0 > 5 nor 2 < 2 holds.
	 */
	private boolean rangesOverlap(double xmin1, double xmax1, double xmin2,
			double xmax2) {
		if (xmin1 > xmax2) {
			return false;
		}
		if (xmax1 < xmin2) {
			return false;
		}
		return true;
	}

	/**
	 * Strict test: a point lying exactly on an edge of the envelope counts as outside.
	 */
	private boolean envelopeContainsPoint(IEnvelope envelope, double x, double y) {
		if (x > envelope.getXMin() && x < envelope.getXMax()) {
			if (y > envelope.getYMin() && y < envelope.getYMax()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Two boxes intersect when both their x ranges and their y ranges overlap, touching edges
	 * included.
	 */
	private boolean envelopesIntersect(IEnvelope first, IEnvelope second) {
		return rangesOverlap(first.getXMin(), first.getXMax(),
				second.getXMin(), second.getXMax())
				&& rangesOverlap(first.getYMin(), first.getYMax(),
						second.getYMin(), second.getYMax());
	}

	/**
	 * Returns null for an empty category list; the list itself must exist, which initPoiVisibility
	 * arranges for every POICategory value.
	 */
	private PoiInfo nearestPoi(int category) {
		PoiInfo nearestPoi = null;
		List list = (List) poiListsByCategory.get(category);
		if (list.size() > 0) {
			// Distances are measured from the last location, or from the centre of the current
			// extent when there is none.
			IPoint location = LocationQueueManager.getLastPoint();
			double myX = 0;
			double myY = 0;
			if (location == null) {
				IEnvelope mpenv = _mapControl.getExtent();
				myY = (mpenv.getYMin() + mpenv.getYMax()) / 2;
				myX = (mpenv.getXMin() + mpenv.getXMax()) / 2;
			} else {
				myX = location.getX();
				myY = location.getY();
			}
			// Linear scan from the first item; ties keep the earlier POI because only a strictly
			// smaller distance replaces it.
			PoiInfo info = (PoiInfo) list.get(0);
			nearestPoi = info;

			double nearestDistance = GeographyHelper.getDistance(myX, myY,
					info.longitude, info.latitude);
			for (int i = 1; i < list.size(); i++) {
				info = (PoiInfo) list.get(i);
				double distance = GeographyHelper.getDistance(myX, myY,
						info.longitude, info.latitude);
				if (distance < nearestDistance) {
					nearestDistance = distance;
					nearestPoi = info;
				}
			}
		}
		return nearestPoi;
	}

	/**
	 * Categories whose visibility flag is off are skipped entirely; each visible POI inside the
	 * extent gets its category picture with the bottom centre on the point.
	 */
	private void drawPoiMarkers(Canvas canvas) {
		try {
			if (poiListsByCategory != null && poiListsByCategory.size() > 0) {
				IEnvelope envelope = _mapControl.getExtent();
				cn.braverex.gridgis.geometry.Point pt1 = new cn.braverex.gridgis.geometry.Point();
				IDisplayTransformation trans = _mapControl.getDisplay()
						.getDisplayTransformation();

				for (Object obj : poiListsByCategory.entrySet()) {
					Map.Entry categoryEntry = (Map.Entry) obj;
					if (this.isPoiCategoryVisible(((Integer) categoryEntry.getKey()).intValue())) {
						for (Object item : (List) categoryEntry.getValue()) {
							PoiInfo info = (PoiInfo) item;
							if (envelopeContainsPoint(envelope, info.longitude,
									info.latitude)) {
								trans.fromMapPoint(info.longitude, info.latitude,
										pt1);
								Picture pic = (Picture) poiPictures.get(info.type);

								int pictureHeight = pic.getHeight();
								Rect dst = new Rect((int) pt1.getX()
										- pic.getWidth() / 2,
										(int) pt1.getY() - pictureHeight,
										(int) pt1.getX() + pic.getWidth()
												/ 2, (int) pt1.getY());
								canvas.drawPicture(pic, dst);
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * 同showPanel功能
	 * @param panel
	 */
	private void showPanelAndHideOthers(View panel) {
		if (panel.getVisibility() != View.VISIBLE) {
			hideAllPanels();
			panel.setVisibility(View.VISIBLE);
			panel.requestLayout();
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.popup_enter);
			panel.startAnimation(anim);
		}
	}

	/**
	 * 取离当前位置（无定位时取地图中心）最近的绿车线路端点
	 */
	private IPoint nearestGreenCarPoint() {
		// Only the first and last vertex of each line are candidates. The search starts from
		// 1.0E7, so with no lines, or all ends farther than that, the freshly built point is
		// returned unchanged.
		IPoint nearestPoi = new cn.braverex.gridgis.geometry.Point();
		IPoint location = LocationQueueManager.getLastPoint();

		double myX = 0;
		double myY = 0;
		if (location == null) {
			IEnvelope mpenv = _mapControl.getExtent();
			myY = (mpenv.getYMin() + mpenv.getYMax()) / 2;
			myX = (mpenv.getXMin() + mpenv.getXMax()) / 2;
		} else {
			myX = location.getX();
			myY = location.getY();
		}

		double nearestDistance = 1.0E7D;
		for (Object obj : greenCarLines.entrySet()) {

			Map.Entry objEntry = (Map.Entry) obj;
			GreenCarLineInfo lineInfo = (GreenCarLineInfo) objEntry.getValue();
			// shape holds flat pairs, so pts[0] and pts[1] are the first vertex and the last two
			// entries are the final vertex.
			double[] pts = lineInfo.shape;
			double x1 = pts[0];
			double y1 = pts[1];

			double distance = GeographyHelper.getDistance(myX, myY, x1, y1);
			if (distance < nearestDistance) {
				nearestDistance = distance;
				nearestPoi.setX(x1);
				nearestPoi.setY(y1);
			}

			x1 = pts[pts.length - 2];
			y1 = pts[pts.length - 1];
			distance = GeographyHelper.getDistance(myX, myY, x1, y1);
			if (distance < nearestDistance) {
				nearestDistance = distance;
				nearestPoi.setX(x1);
				nearestPoi.setY(y1);
			}
		}
		return nearestPoi;
	}

	void setBottomMargin(int step) {
		// The step selects a dip height: 0 gives 60, 1 gives 195, 2 gives 175 and 3 gives 10. The
		// height is converted to pixels for the bottom panel's margin, and a step outside 0 to 3
		// throws.
		int[] bottoms = new int[] { 60, 60 + 135, 60 + 115, 60 + -50 };
		int size = bottoms[step];
		ViewGroup.MarginLayoutParams zoomLayoutParams = (ViewGroup.MarginLayoutParams) bottomPanel.getLayoutParams();
		zoomLayoutParams.bottomMargin = DimensionUtility.dipToPixels(this, size);
		bottomPanel.setLayoutParams(zoomLayoutParams);
	}

	/**
	 * Draws the selected picture for selectedPoi over its normal marker; nothing is drawn when the
	 * point is off-screen or its type has no selected picture.
	 */
	private void drawSelectedPoi(Canvas canvas) {
		try {
			if (selectedPoi != null) {
				PoiInfo info = selectedPoi;
				double x1 = info.longitude;
				double y1 = info.latitude;

				Picture pic = (Picture) poiSelectedPictures.get(info.type);

				IEnvelope envelope = _mapControl.getExtent();

				if (envelopeContainsPoint(envelope, x1, y1) && pic != null) {
					IPoint pt1 = new cn.braverex.gridgis.geometry.Point();
					displayTransform.fromMapPoint(x1, y1, pt1);

					int pictureHeight = pic.getHeight();
					int pictureHalfWidth = pic.getWidth() / 2;

					canvas.drawPicture(pic, new RectF((float) pt1.getX()
							- pictureHalfWidth, (float) pt1.getY()
							- pictureHeight, (float) pt1.getX()
							+ pictureHalfWidth, (float) pt1.getY()));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Unlike showPanel, leaves other panels as they are, so the search result list can open over
	 * the route search panel.
	 */
	private void showPanelNoHide(View panel) {
		if (panel.getVisibility() != View.VISIBLE) {
			panel.setVisibility(View.VISIBLE);
			panel.requestLayout();
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.popup_enter);
			panel.startAnimation(anim);
		}
	}

	/**
	 * Clears the static cache so the next initMap takes a fresh control from its MapView and reads
	 * the city path again.
	 */
	public static void clearMapControl() {
		cityFolderPath = null;
		if (_mapControl != null) {
			_mapControl.closeMap();
			_mapControl = null;
		}
	}

	/**
	 * 绑定相关操作
	 */
	private void bindPanelClicks() {
		((ImageView) poiInfoPanel.findViewById(R.id.spot_poi_close))
				.setOnClickListener(new ClearSpotFirstClickListener(this));

		((ImageView) poiInfoPanelWithoutPhone.findViewById(R.id.spot_poi_close))
				.setOnClickListener(new ClearSpotSecondClickListener(this));

		((LinearLayout) poiInfoPanel.findViewById(R.id.spot_poi_route))
				.setOnClickListener(new RoutePath1FirstClickListener(this));

		((LinearLayout) poiInfoPanelWithoutPhone.findViewById(R.id.spot_poi_route))
				.setOnClickListener(new RoutePath1SecondClickListener(this));

		((LinearLayout) poiInfoPanel.findViewById(R.id.spot_poi_call))
				.setOnClickListener(new CallSpotClickListener(this));
	}

	/**
	 * The compass is drawn centred on the position and rotated to compassAngle; a null snapped
	 * point in test mode draws nothing.
	 */
	private void drawNaviLocation(Canvas canvas) {
		try {
			IPoint ip = new cn.braverex.gridgis.geometry.Point();
			// 测试状态下取轨迹匹配结果，否则取手持设备的位置
			if (TimerTaskWiFi.TESTMODE) {
				ip = LocationQueueManager.getLastSnappedPoint();
			} else {
				ip = handDevicePoint;
			}

			if (ip != null) {
				cn.braverex.gridgis.geometry.Point pt = new cn.braverex.gridgis.geometry.Point();   //投影点

				displayTransform.fromMapPoint(new cn.braverex.gridgis.geometry.Point(ip.getX(), ip.getY()), pt);
				compassImage.setAngle(compassAngle);
				paint.setAntiAlias(true);
				paint.setDither(true);
				compassImage.draw(canvas, (float) pt.getX() - compassImage.getWidth() / 2,
						(float) pt.getY() - compassImage.getHeight() / 2,
						paint);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * A category never put into categoryVisibility unboxes null and throws; the catch turns that
	 * into false.
	 */
	private boolean isPoiCategoryVisible(int category) {
		boolean v = false;
		try {
			v = (Boolean) categoryVisibility.get(category);
		} catch (Exception ex) {
			ex.printStackTrace();
			v = false;
		}
		return v;
	}

	/**
	 * Must run before initMap, which reads mapView; the size listener is attached here.
	 */
	final void initMapView() {
		spatialOperator = new SpatialOperator();
		mapView = (MapView) findViewById(R.id.spot_map_view);
		mapView.setListener(new MapSizeChangedListener(this));
	}

	/**
	 * 绘制轨迹
	 * @param canvas
	 */
	private void drawTracks(Canvas canvas) {
		try {
			List tracks = LocationQueueManager.getTracks();
			if (tracks != null && tracks.size() > 0) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(trackWidth);
				paint.setColor(trackColor);
				paint.setAntiAlias(true);
				paint.setStrokeJoin(Paint.Join.ROUND);

				IEnvelope mapEnvelope = _mapControl.getExtent();
				for (Object obj : tracks) {
					LineString track = (LineString) obj;
					IEnvelope trackEnvelope = track.getEnvelope();
					if (trackEnvelope == null) {
						track.recalcEnvelope();
						trackEnvelope = track.getEnvelope();
					}
					if (envelopesIntersect(trackEnvelope, mapEnvelope)) {
						cn.braverex.gridgis.geometry.Point pt1 = new cn.braverex.gridgis.geometry.Point();
						displayTransform.fromMapPoint(track.getPoint(0),
								pt1);
						android.graphics.Path tPath = new android.graphics.Path();
						tPath.moveTo((float) pt1.getX(), (float) pt1.getY());

						for (int i = 0; i < track.getNumPoints(); i++) {
							IPoint pt2 = track.getPoint(i);
							displayTransform.fromMapPoint(pt2, pt1);
							tPath.lineTo((float) pt1.getX(), (float) pt1
									.getY());
						}
						canvas.drawPath(tPath, paint);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	final void initMap() {

		try {
			// cityFolderPath is static and survives across activity instances; when the configured
			// city folder differs from it, the cached control is dropped so a new map loads.
			if (cityFolderPath == null) {
				cityFolderPath = ADTFolder.getInstance(this).getCityFolderPath();
			} else if (!cityFolderPath.equalsIgnoreCase(ADTFolder
					.getInstance(this).getCityFolderPath())) {
				_mapControl = null;
				cityFolderPath = ADTFolder.getInstance(this).getCityFolderPath();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Without a cached control, the view's own control is used and the map is loaded from
		// map.ini; a missing file shows a toast and returns before overlays, tools, the tracking
		// thread or the sensor are set up.
		if (_mapControl == null) {
			_mapControl = mapView.getMapControl();
			_mapControl.smoothMode = true;
			String mapFilePath = cityFolderPath + "/mapdata/map.ini";

			File mapFile = new File(mapFilePath);
			if (!mapFile.exists()) {
				Toast.makeText(this, "当前地区地图数据不存在，请先下载！",
						Toast.LENGTH_LONG).show();
				return;
			}

			if (_mapControl.getMap() == null) {
				_mapControl.loadMap(mapFilePath, (byte) 0); // 0：不显示loading;
				// 1：显示loading
			}
		} else {
			// A cached control is reattached to this activity's MapView instead of loading the map
			// again.
			mapView.setMapControl(_mapControl);
		}

		((Display) _mapControl.getDisplay()).getPaint().setStrokeJoin(Paint.Join.ROUND);
		displayTransform = _mapControl.getDisplay()
				.getDisplayTransformation();
		// The same starting zoom is set on every entry into the screen.
		displayTransform.setZoom(1.2e-05F);

		IPoint lp = LocationQueueManager.getLastPoint();
		// beginNotify and endNotify wrap the extent change and the synchronous refresh.
		_mapControl.getRefreshManager().beginNotify();
		IEnvelope k = _mapControl.getExtent();

		// An x of 0.00001 or less counts as no position. Centring here also clears firstFix, so
		// runLocationLoop will not recentre on its first batch.
		if (lp != null && lp.getX() > 0.00001) {
			k.centerAt(lp);
			firstFix = false;
		}

		_mapControl.refreshSync(k);

		_mapControl.getRefreshManager().endNotify();

		// Registering as custom drawer and display listener makes draw run on each repaint; the
		// identify tool gets this activity as its map event listener for taps.
		_mapControl.setCustomDraw(this);
		_mapControl.setDisplayListener(this);

		IndentifyTool tool = new IndentifyTool(_mapControl);
		tool.addMapEventListener(this);
		_mapControl.setCurrentTool(tool);
		// The tracking thread and the compass sensor start only after the map and its listeners
		// are in place.
		startInitTrack();
		initSensorManager();
	}

	/**
	 * 地图上绘制规划路径
	 * @param canvas 
	 */
	private void drawNaviPath(Canvas canvas) {
		try {
			if (currentPath != null) {

				paint.setStrokeWidth(trackWidth);
				paint.setARGB(0x76, 0x00, 0x00, 0xFF);

				paint.setAntiAlias(true);
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				paint.setStrokeJoin(Paint.Join.ROUND);
				paint.setStrokeCap(Paint.Cap.ROUND);

				cn.braverex.gridgis.geometry.Point ps2d = new cn.braverex.gridgis.geometry.Point();
				// Drawing holds currentPath's monitor for the whole stroke and both markers.
				synchronized (currentPath) {
					android.graphics.Path tPath = new android.graphics.Path();// 手机自带的Path对象

					// 路径起始点屏幕坐标位置
					_mapControl.getDisplay().getDisplayTransformation().fromMapPoint(naviFromPoint, ps2d);
					// The line starts at naviFromPoint and runs to the first vertex of the first
					// arc. Each later arc starts with moveTo, so no line joins consecutive arcs,
					// and the final lineTo joins the last vertex to naviToPoint.
					tPath.moveTo((float) ps2d.getX(), (float) ps2d.getY());

					for (int i = 0; i < currentPath.arcCount; i++) {

						int ptcnt = currentPath.arcs[i].ptsCount;
						IPoint ptt = currentPath.arcs[i].pts[0];
						// 路径连接点屏幕坐标位置
						displayTransform.fromMapPoint(ptt, ps2d);

						if (i == 0) {
							tPath.lineTo((float) ps2d.getX(), (float) ps2d.getY());
						}
						else {
							tPath.moveTo((float) ps2d.getX(), (float) ps2d.getY());
						}

						for (int j = 0; j < ptcnt - 1; j++) {

							IPoint pt2 = currentPath.arcs[i].pts[j + 1];
							displayTransform.fromMapPoint(pt2, ps2d);// 连接到下一个点位置
							tPath.lineTo((float) ps2d.getX(), (float) ps2d
									.getY());
						}
					}

					// 路径终点屏幕坐标位置
					displayTransform.fromMapPoint(naviToPoint, ps2d);
					tPath.lineTo((float) ps2d.getX(), (float) ps2d.getY());
					// The route is stroked with STROKE style, then the shared paint is left in
					// FILL for the marker draws and for later callers.
					paint.setStyle(Paint.Style.STROKE);
					canvas.drawPath(tPath, paint);
					paint.setStyle(Paint.Style.FILL);

					_mapControl.getDisplay().getDisplayTransformation().fromMapPoint(naviFromPoint, ps2d);
					routeStartMarker.draw(canvas, (int) ps2d.getX() - routeStartMarker.getWidth() / 2,
							(int) ps2d.getY() - routeStartMarker.getHeight(), null);
					_mapControl.getDisplay().getDisplayTransformation().fromMapPoint(naviToPoint, ps2d);
					routeEndMarker.draw(canvas, (int) ps2d.getX() - routeEndMarker.getWidth() / 2,
							(int) ps2d.getY() - routeEndMarker.getHeight(), null);
				}
			}
			// Runs on every draw, even without a route, so the calculating banner from walkpath is
			// cleared on the first repaint after pendingRouteAction becomes 1.
			if (1 == pendingRouteAction) {
				clearRouteSelecting();
				pendingRouteAction = 0;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void showLayerPanel() {
		hideAllPanels();

		if (layerPanel.getVisibility() != View.VISIBLE) {
			layerPanel.requestLayout();
			layerPanel.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.popup_enter);
			layerPanel.startAnimation(anim);
		}
	}

	final void showCompanionPanel() {
		hideAllPanels();
		if (companionPanel.getVisibility() != View.VISIBLE) {
			companionPanel.setVisibility(View.VISIBLE);
			companionPanel.requestLayout();
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.popup_enter);
			companionPanel.startAnimation(anim);
		}
	}

	/**
	 * Only starts the exit animation with FadeOutHideListener attached; this method does not
	 * change the panel's visibility itself. hideCompanionPanel works the same way.
	 */
	final void hideLayerPanel() {
		if (layerPanel.getVisibility() == View.VISIBLE) {
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.popup_exit);
			anim.setAnimationListener(new FadeOutHideListener(this));
			layerPanel.startAnimation(anim);
		}
	}

	final void hideCompanionPanel() {
		if (companionPanel.getVisibility() == View.VISIBLE) {
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.popup_exit);
			anim.setAnimationListener(new FadeOutHideSecondListener(this));
			companionPanel.startAnimation(anim);
		}
	}

	/**
	 * Resets every visited spot row while holding the shared dbFlag lock that the other queries
	 * here also take.
	 */
	private void clearVisitedSpots() {
		synchronized (DBOpenHelper.dbFlag) {
			try {
				DBOpenHelper.getReadDatabase()
						.execSQL(
								"update scenespots set visited=0,arrivalTime='' where visited=1",
								new Object[0]);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	/**
	 * 运行位置更新线程
	 */
	final void runLocationLoop() {
		while (trackingRunning) {

			synchronized (LocationQueueManager.locationInfoNexus) {
				// locationInfoLocked stays true while this loop runs and is set back to false only
				// after the loop ends, here or in onDestroy.
				LocationQueueManager.locationInfoLocked = true;
				FixedLinkedHashMap locationInfos = LocationQueueManager.getLocationInfos();

				try {
					if (locationInfos.size() > 0) {
						for (Object obj : locationInfos.entrySet()) {
							Map.Entry entry = (Map.Entry) obj;
							// Each location is processed once: entries already marked true are
							// skipped, and each handled entry is marked true before the map is
							// cleared.
							if (!(Boolean) entry.getValue()) {

								LocationInfo info = (LocationInfo) entry.getKey();

								// 获取当前定位点
								cn.braverex.gridgis.geometry.Point currentPoint = new cn.braverex.gridgis.geometry.Point(
										info.getLongitude(), info
												.getLatitude());
								// 获取附近的道路
								IFeature nearbyFea = getNearbyFeature(currentPoint);
								if (nearbyFea != null) {
									_currentFeature = nearbyFea;
									_currentSnapedPoint = new cn.braverex.gridgis.geometry.Point();
									_currentLineIndex = getSnapPoint(currentPoint,
											nearbyFea,
											_currentSnapedPoint);

									// 获得最后一个成功匹配的位置
									IPoint lastSnapPoint = LocationQueueManager.getLastSnappedPoint();
									if (lastSnapPoint != null) {
										double d = GeographyHelper.getDistance(
												lastSnapPoint,
												_currentSnapedPoint);
										// A jump under 5000 between the last and current snapped
										// points adds a routed track piece; a larger jump clears
										// all tracks. The very first snapped location only records
										// its point.
										if (d < 5000) {
											updateTrackPath(); // 更新轨迹
										} else {
											LocationQueueManager.getTracks().clear(); // 清除轨迹
										}
									}

									// Stored every time a road is found, so the next location
									// measures from this one.
									LocationQueueManager.setLastSnappedPoint(_currentSnapedPoint);
								}
								entry.setValue(true);
							}
						}
						locationInfos.clear();
						// The first processed batch recenters the map and hides the track banner.
						// Every later batch repaints, notifies mapHandler and hides the track banner.
						if (firstFix) {
							firstFix = false;
							centerAt(LocationQueueManager.getLastSnappedPoint());
							hideTrackUpdating(); // 隐藏提示
						} else {
							_mapControl.repaint(); // 重新绘制
							mapHandler.sendEmptyMessage(0);
							hideTrackUpdating(); // 隐藏提示
						}
					}
					Log.d("SpotMapActivity:", "before wait");
					// Checked again inside the lock, so a stop request made while the batch ran
					// skips the wait; wait releases the lock until the next notify.
					if (trackingRunning) {
						LocationQueueManager.locationInfoNexus.wait();
					}
					Log.d("SpotMapActivity:", "after wait");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		LocationQueueManager.locationInfoLocked = false;
	}

	/**
	 * Layer and companion panels leave through their exit animations, while the others are hidden
	 * at once. Closing a POI card or the layer panel also resets the bottom margin to step 0, and
	 * any hidden panel clears selectedPoi and repaints if one was selected.
	 */
	private void hideAllPanels() {
		hideLayerPanel();
		hideCompanionPanel();

		if (poiInfoPanel.getVisibility() == View.VISIBLE) {
			poiInfoPanel.setVisibility(View.GONE);
			setBottomMargin(0);
			if (selectedPoi != null) {
				selectedPoi = null;
				_mapControl.repaint();
			}
		}
		if (poiInfoPanelWithoutPhone.getVisibility() == View.VISIBLE) {
			poiInfoPanelWithoutPhone.setVisibility(View.GONE);
			setBottomMargin(0);
			if (selectedPoi != null) {
				selectedPoi = null;
				_mapControl.repaint();
			}
		}
		if (layerPanel.getVisibility() == View.VISIBLE) {
			layerPanel.setVisibility(View.GONE);

			setBottomMargin(0);
			if (selectedPoi != null) {
				selectedPoi = null;
				_mapControl.repaint();
			}
		}
		if (routeInputPanel.getVisibility() == View.VISIBLE) {
			routeInputPanel.setVisibility(View.GONE);
			if (selectedPoi != null) {
				selectedPoi = null;
				_mapControl.repaint();
			}
		}
		if (routeSearchPanel.getVisibility() == View.VISIBLE) {
			routeSearchPanel.setVisibility(View.GONE);
			if (selectedPoi != null) {
				selectedPoi = null;
				_mapControl.repaint();
			}
		}
	}

	/**
	 * Counts selected rows among those currently attached to companionList, so companions scrolled
	 * off-screen are not counted. The count goes on the companion badge, and zero hides the number
	 * and makes the badge invisible.
	 */
	final void updateCompanionCount() {
		try {
			int count = 0;
			if (companionPoiList.size() > 0) {
				for (int i = 0; i < companionList.getChildCount(); i++) {
					LinearLayout layout = (LinearLayout) companionList
							.getChildAt(i);
					View child = layout.getChildAt(0);
					if (layout.isSelected() || child.isSelected()) {
						count++;
					}
				}
			}

			TextView tv2 = (TextView) companionPanel.findViewById(R.id.spot_panel_hint);
			tv2.setTextSize(12.0F);
			tv2.setText("在地图上选中某点，可以计算路径");
			ImageView compassImg = (ImageView) findViewById(R.id.spot_companion_badge);
			TextView compassNum = (TextView) findViewById(R.id.spot_companion_count);
			compassNum.setText(count + "");
			compassNum.setTextSize(12.0F);

			if (count > 0) {
				compassNum.setVisibility(View.VISIBLE);
				compassImg.setVisibility(View.VISIBLE);
			} else {
				compassNum.setVisibility(View.GONE);
				compassImg.setVisibility(View.INVISIBLE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Must run before loadPoiData and any drawing: it creates the per-category lists that
	 * loadPoiData adds to and marks every category hidden.
	 */
	final void initPoiVisibility() {
		categoryVisibility = new Hashtable();
		for (POICategory c : POICategory.values()) {
			// 默认隐藏POI点
			categoryVisibility.put(c.getValue(), false);

			List list = Collections
					.synchronizedList(new ArrayList());
			poiListsByCategory.put(c.getValue(), list);
		}
	}

	/**
	 * File names come from each category's name, as i_<name>.svg and i_<name>_selected.svg. A
	 * category whose files fail to open or parse gets no picture, and the other categories still
	 * load.
	 */
	final void loadPoiMarkers() {
		Log.v(logTag, "init poi markers start:" + System.currentTimeMillis());
		String pattern = GlobalVar.sdcardroot + "/adtapp/svg/i_%1$s.svg";
		String pattern2 = GlobalVar.sdcardroot + "/adtapp/svg/i_%1$s_selected.svg";
		for (POICategory category : _categories) {
			try {
				FileInputStream svgFile = new FileInputStream(String.format(pattern, category.getName()));
				SVG svg = SVGParser.getSVGFromInputStream(svgFile);
				svgFile.close();
				FileInputStream svgFile2 = new FileInputStream(String.format(pattern2, category.getName()));
				SVG svg2 = SVGParser.getSVGFromInputStream(svgFile2);
				svgFile2.close();

				poiPictures.put(category.getValue(), svg.getPicture());
				poiSelectedPictures.put(category.getValue(), svg2.getPicture());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		Log.v(logTag, "init poi markers end:" + System.currentTimeMillis());
	}

	final void loadPoiData() {
		Log.v(logTag, "init poi data start:" + System.currentTimeMillis());
		Cursor c = null;
		// The region and the type list are formatted into the SQL text; both queries below hold
		// dbFlag for their whole run.
		String mysql = String.format(Locale.SIMPLIFIED_CHINESE, "select facilityId,name,longitude,latitude,description,[type],spotId,regionId,address,phone from facilities WHERE regionId='%1$s' and type in(%2$s)",
				_regionId, "0,1,2,3,5,8");

		synchronized (DBOpenHelper.dbFlag) {
			try {

				SQLiteDatabase db = DBOpenHelper.getReadDatabase();
				c = db.rawQuery(mysql, null);

				while (c.moveToNext()) {
					// Column order follows the select list: id, name, longitude, latitude,
					// description, type, spot id, region id, address and phone. Each row goes into
					// the list for its type column.
					PoiInfo poi = new PoiInfo(c.getInt(0), c.getString(1), c
							.getDouble(2), c.getDouble(3), c.getString(4), c
							.getInt(5), c.getString(6), c.getString(7), c
							.getString(8), c.getString(9));
					// 根据poi.type放入列表中
					((List) poiListsByCategory.get(c.getInt(5))).add(poi);
				}
				c.close();

				// Reads transport rows of the green car type. Shape is a space-separated list of
				// numbers, so "1 2 3 4" becomes {1, 2, 3, 4}, which is two vertices.
				c = db.rawQuery("select Id,Name,Cost,Type,Start,End,Remark,Shape from transport where [Type]='环保车'", null);
				while (c.moveToNext()) {

					GreenCarLineInfo redct = new GreenCarLineInfo();
					redct.fee = c.getDouble(2);
					redct.endStation = c.getString(5);
					redct.id = c.getInt(0);
					redct.name = c.getString(1);
					redct.type = 2;
					redct.startStation = c.getString(4);

					String[] pts_in = c.getString(7).split(" ");
					double[] pts = new double[pts_in.length];
					redct.shape = pts;
					for (int i = 0; i < pts_in.length; i++)
					{
						pts[i] = Double.parseDouble(pts_in[i]);
					}

					// Keyed by Id, so a repeated Id keeps the last row read.
					greenCarLines.put(c.getInt(0), redct);

				}
				c.close();

			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {

				// Closes the cursor here only when an exception left it open.
				if (c != null && !c.isClosed()) {
					c.close();
				}

			}
		}

		Log.v(logTag, "init poi data end:" + System.currentTimeMillis());
	}

	/**
	 * Also converts the track width to 6 dip in pixels and creates the shared paint that every
	 * draw helper reuses, so it must run before the first draw.
	 */
	final void initCompassImage() {
		try {
			trackWidth = DimensionUtility.dipToPixels(this, 6);
			compassImage = new SVGImage(GlobalVar.sdcardroot
					+ "/adtapp/svg/compass.svg", 1, 1, 0);
			paint = new Paint();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void showLoading() {
		loadingPanel.setVisibility(View.VISIBLE);
	}

	final void hideLoading() {
		loadingPanel.setVisibility(View.GONE);
	}

	/**
	 * Called at the end of every draw; it posts HideTipRunnable on loadingPanel so it runs on the
	 * UI thread.
	 */
	private void scheduleRedraw() {
		loadingPanel.post(new HideTipRunnable(this));
	}

	/**
	 * Marks the screen busy and posts ShowPopupRunnable on the calculating panel;
	 * clearRouteSelecting undoes both.
	 */
	final void setRouteSelectingStart() {
		busy = true;
		startRoutePanel.post(new ShowPopupRunnable(this));
	}

	final void clearRouteSelecting() {
		busy = false;
		startRoutePanel.post(new HidePopupRunnable(this));
	}

	/**
	 * Same pattern for the track-updating banner, used by updateTrackPath and runLocationLoop on
	 * the tracking thread.
	 */
	private void showTrackUpdating() {
		busy = true;
		endRoutePanel.post(new ShowBannerRunnable(this));
	}

	private void hideTrackUpdating() {
		busy = false;
		endRoutePanel.post(new HideBannerRunnable(this));
	}

	final void hideTopPanel() {
		topPanel.post(new SwitchPanelRunnable(this));
	}

	/**
	 * Rebuilds pathPoints from every vertex of every arc, each tagged type 1, and returns the
	 * summed length of the segments inside arcs; gaps between arcs are not added. For example, an
	 * arc of three points adds three entries and two segment lengths. On an exception, the length
	 * summed so far is returned and pathPoints keeps what was already added.
	 */
	public double Tolist(Path paths) {
		pathPoints.clear();
		double distancelen = 0;
		try {
			for (int i = 0; i < paths.arcCount; i++) {
				myPoint temppoint = new myPoint();
				temppoint.setX(paths.arcs[i].pts[0].getX());
				temppoint.setY(paths.arcs[i].pts[0].getY());
				temppoint.type = 1;
				pathPoints.add(temppoint);
				//对于每一个arc,都要逐个遍历,放入数组中
				for (int j = 1; j < paths.arcs[i].pts.length; j++) {
					myPoint temppoint2 = new myPoint();
					temppoint2.setX(paths.arcs[i].pts[j].getX());
					temppoint2.setY(paths.arcs[i].pts[j].getY());
					temppoint2.type = 1;
					pathPoints.add(temppoint2);

					distancelen += GeographyHelper.getDistance(paths.arcs[i].pts[j].getX(), paths.arcs[i].pts[j].getY(), paths.arcs[i].pts[j - 1].getX(), paths.arcs[i].pts[j - 1].getY());
				}
			}
			return distancelen;
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return distancelen;
	}

	/**
	 * Refuses to start when the last location is more than 50 from naviFromPoint, and does nothing
	 * when pathPoints has fewer than two entries. Otherwise any earlier timer is cancelled and
	 * NaviTimerTask runs now and then every 180000 ms.
	 */
	public void _navi() {
		try {
			double distance = GeographyHelper.getDistance(LocationQueueManager.
					getLastPoint(), naviFromPoint);

			//如果当前所在位置与路径起点的距离过远，语音提示不适合导航
			if (50 < distance) {
				speaker.speak("对不起，由于您的当前位置 与路线起点的距离比较远，不适合导航！");
			}
			else if (pathPoints.size() > 1)
			{
				speaker.speak("导航开始！");
				navi_flag = true;
				if (naviTimer != null) {
					naviTimer.cancel();
				}
				naviTimer = new Timer();
				naviTimer.schedule(new NaviTimerTask(this), (long) 0, (long) 180000);//开始导航,每隔一段时间通知一次
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Under 1000 the length is cut to tens: 567 gives 相距560米. Above 1000, integer division by 100
	 * then tenths: 1234 gives 12, then 1.2, so 相距1.2公里. Exactly 1000 matches neither branch and
	 * keeps the old text. Without a route, the spot name is used instead.
	 */
	void updateRouteLengthText() {
		try {
			if (currentPath != null) {
				// Tolist also rebuilds pathPoints as a side effect of measuring.
				int currentpathlength = (int) (Tolist(currentPath));
				if (currentpathlength < 1000) {
					currentpathlength = currentpathlength / 10;
					currentpathlength *= 10;
					routeLengthText = "相距" + currentpathlength + "米";
				}
				else if (currentpathlength > 1000) {
					float kpathlength = (float) (Math.rint(currentpathlength / 100) / 10);
					routeLengthText = "相距" + kpathlength + "公里";
				}
			}
			else
			{
				routeLengthText = _spotName;
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 地图中心移动到指定点
	 * @param lp2
	 */
	public void centerAt(IPoint lp2) {
		// A point with either coordinate within 1e-7 of zero is ignored, so an unset or zero
		// position never moves the view.
		IEnvelope e = _mapControl.getExtent();
		if (Math.abs(lp2.getX()) < 1.0E-7 || Math.abs(lp2.getY()) < 1.0E-7) return;
		else {
			e.centerAt(lp2);
			_mapControl.refresh(e, false);
		}
	}

	/**
	 * Needs at least 7 points so that each tested point has three neighbours on each side; the
	 * first three and the last three points are never tagged.
	 */
	public void changePath() {
		int num = pathPoints.size();
		try {
			if (num > 2 * 3) {     //数组至少有(3+1+3)个元素
				int[] ang = { -60, -45, 45, 60 };
				int st = 3;
				int nun = 3;
				// 以前后各3个点计算转角，标记左转/右转点
				for (int i = st; i < num - nun; i++) {
					myPoint sig[] = new myPoint[7];
					sig[0] = (myPoint) pathPoints.get(i - 3); sig[1] = (myPoint) pathPoints.get(i - 2); sig[2] = (myPoint) pathPoints.get(i - 1); sig[3] = (myPoint) pathPoints.get(i);
					sig[4] = (myPoint) pathPoints.get(i + 1); sig[5] = (myPoint) pathPoints.get(i + 2); sig[6] = (myPoint) pathPoints.get(i + 3);
					// The turn measure of the 7-point window decides the tag. 45 or more marks a
					// right turn (type 1 becomes 13, type 0 becomes 3), and below -45 marks a left
					// turn (1 becomes 12, 0 becomes 2). For example, a sum of 50 on a type 1 point
					// gives 13, which realNavi speaks as a junction right turn. Tags change the
					// shared myPoint objects in place.
					int angle_sum = GeographyHelper.sum_angle(sig);

					if (angle_sum >= ang[2]) {
						if (1 == sig[3].type) {
							sig[3].type = 13;
						}
						else if (sig[3].type == 0) {
							sig[3].type = 3;
						}
					}
					else if (angle_sum < ang[1]) {
						if (1 == sig[3].type) {
							sig[3].type = 12;
						}
						else if (sig[3].type == 0) {
							sig[3].type = 2;
						}
					}
					pathPoints.set(i, sig[3]);
				}
			}

		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 清空路径搜索结果
	 */
	public void delete_path_result() {
		// Clears both endpoints, the walking and green car routes, the search texts and the result
		// UI, then repaints without the route overlays.
		release_Routpanel();

		startPoint = null;
		endPoint = null;

		currentPath = null;
		greenCarPath = null;
		pathResultPanel.setVisibility(View.GONE);
		titleText.setText(_spotName);
		expandableResultPanel.findViewById(R.id.spot_route_detail_list).setVisibility(View.GONE);
		_mapControl.repaint();
	}

	/**
	 * Clears only the end point and the walking route; the green car route and the start point
	 * stay. delete_path_result_s does the same for the start point.
	 */
	public void delete_path_result_e() {
		endPoint = null;
		currentPath = null;
		pathResultPanel.setVisibility(View.GONE);
		_mapControl.repaint();
	}

	public void delete_path_result_s() {
		startPoint = null;
		currentPath = null;
		pathResultPanel.setVisibility(View.GONE);
		_mapControl.repaint();
	}

	/**
	 * Overlay order is drawing order, so later layers sit on top. First come green car lines, POIs
	 * and the selected POI, only once mapReady. Then tracks, the walking route, the compass,
	 * companions and the green car route, and last the chosen start and end flags.
	 */
	@Override
	public void draw(Canvas canvas) {
		try {
			if (mapReady) {
				if (_greenCarVisibility && greenCarLines != null && greenCarLines.size() > 0) {
					drawGreenCarLine(canvas);
				}

				drawPoiMarkers(canvas);

				drawSelectedPoi(canvas);
			}
			drawTracks(canvas);

			drawNaviPath(canvas);

			drawNaviLocation(canvas);

			drawCompanionMarkers(canvas);

			if (greenCarPath != null)
				drawGreencarpath(greenCarPath, canvas);

			// 路径起始点屏幕坐标位置
			if (startPoint != null) {
				cn.braverex.gridgis.geometry.Point ps2d = new cn.braverex.gridgis.geometry.Point();
				_mapControl.getDisplay().getDisplayTransformation().fromMapPoint(startPoint, ps2d);
				routeStartMarker.draw(canvas, (int) ps2d.getX() - routeStartMarker.getWidth() / 2, (int) ps2d.getY() - routeStartMarker.getHeight(), null);
			}

			if (endPoint != null) {
				cn.braverex.gridgis.geometry.Point ps2d = new cn.braverex.gridgis.geometry.Point();
				// 路径终点屏幕坐标位置
				_mapControl.getDisplay().getDisplayTransformation().fromMapPoint(endPoint, ps2d);
				routeEndMarker.draw(canvas, (int) ps2d.getX()
						- routeEndMarker.getWidth() / 2, (int) ps2d.getY()
						- routeEndMarker.getHeight(), null);

			}

			scheduleRedraw();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 绘制绿车线路及起终点标志
	 * @param canvas
	 */
	protected void drawGreenCarLine(Canvas canvas) {
		// Parses both station SVGs from the SD card again on each call. Lines whose bounding box
		// misses the extent are skipped. A shape {x0,y0,x1,y1,x2,y2} has length 6, so after the
		// moveTo at vertex 0 the loop draws to vertices 1 and 2.
		try {
			Log.v(logTag, "draw geen car line start:"
					+ System.currentTimeMillis());

			FileInputStream svgFile = new FileInputStream(GlobalVar.sdcardroot
					+ "/adtapp/svg/i_green_car_line_start.svg");
			Picture stationPic = SVGParser.getSVGFromInputStream(svgFile).getPicture();
			svgFile.close();

			int stationHalfWidth = stationPic.getWidth() / 2;
			int stationHeight = stationPic.getHeight();

			FileInputStream svgFile2 = new FileInputStream(GlobalVar.sdcardroot
					+ "/adtapp/svg/i_green_car_line_end.svg");
			Picture stationPic2 = SVGParser.getSVGFromInputStream(svgFile2).getPicture();
			svgFile2.close();

			int stationHalfWidth2 = stationPic2.getWidth() / 2;
			int stationHeight2 = stationPic2.getHeight();

			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);

			paint.setColor(naviLineColor);
			paint.setStrokeWidth(DimensionUtility.dipToPixels(this, naviLineWidth));
			paint.setStrokeJoin(Paint.Join.ROUND);

			IDisplayTransformation trans = _mapControl.getDisplay().getDisplayTransformation();
			IPoint pt1 = new cn.braverex.gridgis.geometry.Point();
			IEnvelope envelope = _mapControl.getExtent();

			for (Object obj : greenCarLines.entrySet()) {
				android.graphics.Path tPath = new android.graphics.Path();
				Map.Entry objEntry = (Map.Entry) obj;
				GreenCarLineInfo lineInfo = (GreenCarLineInfo) objEntry.getValue();

				double[] pts = lineInfo.shape;
				LineString line = new LineString(pts);
				line.recalcEnvelope();
				if (envelopesIntersect(envelope, line.getEnvelope())) {
					// 绘制线段
					trans.fromMapPoint(pts[0], pts[1], pt1);
					tPath.moveTo((float) pt1.getX(), (float) pt1.getY());
					for (int i = 1; i < lineInfo.shape.length / 2; i++) {

						trans.fromMapPoint(pts[i * 2], pts[i * 2 + 1], pt1);

						tPath.lineTo((float) pt1.getX(), (float) pt1.getY());
					}
					canvas.drawPath(tPath, paint);

					// 绘制起点标志
					trans.fromMapPoint(pts[0], pts[1], pt1);
					canvas.drawPicture(stationPic, new RectF((float) pt1.getX()
							- stationHalfWidth, (float) pt1.getY()
							- stationHeight, (float) pt1.getX()
							+ stationHalfWidth, (float) pt1.getY()));

					// 绘制终点标志
					trans.fromMapPoint(pts[pts.length - 2],
							pts[pts.length - 1], pt1);

					canvas.drawPicture(stationPic2, new RectF((float) pt1.getX()
							- stationHalfWidth2, (float) pt1.getY()
							- stationHeight2, (float) pt1.getX()
							+ stationHalfWidth2, (float) pt1.getY()));

				}
			}
			Log.v(logTag, "draw green car line end:"
					+ System.currentTimeMillis());

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Each station inside the extent gets a filled circle of stationRadius dip, then the same
	 * circle stroked in stationStrokeColor.
	 */
	protected void drawGreenCarStation(Canvas canvas) {
		try {

			paint.setStyle(Paint.Style.FILL);
			paint.setColor(stationColor);
			paint.setStrokeWidth(DimensionUtility.dipToPixels(this, this.stationStrokeWidth));
			IDisplayTransformation trans = _mapControl.getDisplay()
					.getDisplayTransformation();
			IEnvelope envelope = _mapControl.getExtent();
			cn.braverex.gridgis.geometry.Point pt1 = new cn.braverex.gridgis.geometry.Point();

			float r = (float) DimensionUtility.dipToPixels(this, stationRadius);
			for (Object obj : greenCarStations.entrySet()) {
				Map.Entry objEntry = (Map.Entry) obj;
				GreenCarStationInfo stationInfo = (GreenCarStationInfo) objEntry.getValue();
				if (envelopeContainsPoint(envelope, stationInfo.x, stationInfo.y)) {
					trans.fromMapPoint(stationInfo.x, stationInfo.y, pt1);
					canvas.drawCircle((float) pt1.getX(), (float) pt1.getY(), r, paint);
					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(stationStrokeColor);
					canvas.drawCircle((float) pt1.getX(), (float) pt1.getY(), r, paint);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 绘制起点到终点的绿车及步行路线
	 * @param greencarpath
	 * @param canvas
	 */
	public void drawGreencarpath(GreenCarPath greencarpath, Canvas canvas) {

		// Uses the last layer named HX_GreenCarLines, or layer 0 if none has that name, and the
		// column positions of its L_ID and LID fields, which default to 0 when missing.
		FixedShapefileLayer stationLayer = null;
		FixedShapefileLayer[] ly = new FixedShapefileLayer[_mapControl.getMap().getLayerCount()];
		ILayer[] myilayer = _mapControl.getMap().getLayers();    //返回当前视图中的图层对象列表
		int index = 0;
		int myindex = 0;
		int myindex1 = 0;
		for (int i = 0; i < myilayer.length; i++) {
			if (myilayer[i].getName().equals("HX_GreenCarLines")) {
				index = i;
			}
		}

		stationLayer = (FixedShapefileLayer) myilayer[index];//得到图层
		FeatureClass bb = (FeatureClass) stationLayer.getFeatureClass(); //得到图层的属性字段
		for (int i = 0; i < bb.getFields().length; i++) {
			if (bb.getFields()[i].equalsIgnoreCase("L_ID")) { myindex = i; }//把L_ID字段对应的列号记录下来
			if (bb.getFields()[i].equalsIgnoreCase("LID")) { myindex1 = i; }//把LID字段对应的列号记录下来
		}

		IFeature[] myfeatures = bb.getFeatures();
		Paint paint1 = new Paint();
		paint1.setStrokeWidth(12);
		paint1.setARGB(0x80, 0x00, 0xFF, 0x00);

		paint1.setAntiAlias(true);
		paint1.setStyle(Paint.Style.STROKE);
		paint1.setStrokeJoin(Paint.Join.ROUND);
		paint1.setStrokeCap(Paint.Cap.ROUND);

		Paint paint2 = new Paint();
		paint2.setStrokeWidth(12);
		paint2.setARGB(0x80, 0x00, 0x00, 0xFF);

		paint2.setAntiAlias(true);
		paint2.setStyle(Paint.Style.STROKE);
		paint2.setStrokeJoin(Paint.Join.ROUND);
		paint2.setStrokeCap(Paint.Cap.ROUND);

		// Type 2 segments are walking parts drawn from their own Path in semi-transparent blue;
		// type 1 segments are rides drawn in semi-transparent green from the layer's features.
		for (int i = 0; i < greencarpath.w_b_path.size(); i++) {

			if (2 == ((path_arc) greencarpath.w_b_path.get(i)).type) {

				Path mpath = ((path_arc) greencarpath.w_b_path.get(i)).walkpath;
				if (mpath != null) {
					try {
						cn.braverex.gridgis.geometry.Point ps2d = new cn.braverex.gridgis.geometry.Point();
						android.graphics.Path tPath = new android.graphics.Path();// 手机自带的Path对象

						// A walking path needs at least one arc; every vertex of all its arcs is
						// joined into one stroke that starts at the first vertex of arc 0.
						IPoint pointc = mpath.arcs[0].pts[0];
						_mapControl.getDisplay().getDisplayTransformation().fromMapPoint(pointc, ps2d);
						tPath.moveTo((float) ps2d.getX(), (float) ps2d.getY());

						for (int k = 0; k < mpath.arcCount; k++) {
							int ptcnt = mpath.arcs[k].ptsCount;
							for (int j = 1; j < ptcnt; j++) {
								IPoint pt2 = mpath.arcs[k].pts[j]; // 连接到下一个点位置
								_mapControl.getDisplay().getDisplayTransformation()
										.fromMapPoint(pt2, ps2d);
								tPath.lineTo((float) ps2d.getX(), (float) ps2d
										.getY());
							}
						}
						canvas.drawPath(tPath, paint2);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

			}
			if (1 == ((path_arc) greencarpath.w_b_path.get(i)).type) {

				try {

					for (int k = 0; k < myfeatures.length; k++) {
						cn.braverex.gridgis.geometry.Point ps2d = new cn.braverex.gridgis.geometry.Point();
						stationLayer.loadFeatureAttribute(myfeatures[k]);
						// Only features whose L_ID equals the segment's line ID are candidates,
						// and each feature's attributes are loaded before they are read.
						if (((path_arc) greencarpath.w_b_path.get(i)).ID == Integer.parseInt(myfeatures[k].getValue(myindex))) {
							//起点编号小于终点编号时，按正向标识
							if (((path_arc) greencarpath.w_b_path.get(i)).indexstart < ((path_arc) greencarpath.w_b_path.get(i)).indexend) {

								for (int j = ((path_arc) greencarpath.w_b_path.get(i)).indexstart; j < ((path_arc) greencarpath.w_b_path.get(i)).indexend; j++) {

									if (Integer.parseInt(myfeatures[k].getValue(myindex1)) == j) {

										LineString[] mypolygon = null;
										// Geometry type 12 is read as a MultiLineString and split
										// into its parts; type 3 is read as a single LineString.
										if (12 == myfeatures[k].getShape().getGeometryType()) {
											MultiLineString mymollinestring = (MultiLineString) myfeatures[k].getShape();
											mypolygon = new LineString[mymollinestring.getNumGeometries()];
											for (int n = 0; n < mymollinestring.getNumGeometries(); n++) {//获取每个子对象
												mypolygon[n] = (LineString) mymollinestring.getGeometry(n);
											}
										} else
											if (3 == myfeatures[k].getShape().getGeometryType()) {
												mypolygon = new LineString[] { (LineString) myfeatures[k].getShape() };  //创建线
											}

										for (int g = 0; g < mypolygon.length; g++) {
											android.graphics.Path tPath = new android.graphics.Path();// 手机自带的Path对象
											IPoint pts = mypolygon[g].getPoint(0);
											_mapControl.getDisplay().getDisplayTransformation()
													.fromMapPoint(pts, ps2d);
											tPath.moveTo((float) ps2d.getX(), (float) ps2d.getY());

											for (int h = 1; h < mypolygon[g].getNumPoints(); h++) {
												IPoint pt2 = mypolygon[g].getPoint(h); // 连接到下一个点位置

												_mapControl.getDisplay().getDisplayTransformation()
														.fromMapPoint(pt2, ps2d);
												tPath.lineTo((float) ps2d.getX(), (float) ps2d
														.getY());
											}
											canvas.drawPath(tPath, paint1);
										}
									}
								}
								continue;
							}
							//起点编号大于终点编号时，按反向标识
							if (((path_arc) greencarpath.w_b_path.get(i)).indexstart > ((path_arc) greencarpath.w_b_path.get(i)).indexend) {
								for (int j = ((path_arc) greencarpath.w_b_path.get(i)).indexstart - 1; j >= ((path_arc) greencarpath.w_b_path.get(i)).indexend; j--) {
									if (Integer.parseInt(myfeatures[k].getValue(myindex1)) == j) {
										LineString[] mypolygon = null;
										if (12 == myfeatures[k].getShape().getGeometryType()) {
											MultiLineString mymollinestring = (MultiLineString) myfeatures[k].getShape();
											mypolygon = new LineString[mymollinestring.getNumGeometries()];
											for (int n = 0; n < mymollinestring.getNumGeometries(); n++) {//获取每个子对象
												mypolygon[n] = (LineString) mymollinestring.getGeometry(n);
											}
										} else
											if (3 == myfeatures[k].getShape().getGeometryType()) {
												mypolygon = new LineString[] { (LineString) myfeatures[k].getShape() };  //创建线
											}

										for (int g = 0; g < mypolygon.length; g++) {
											android.graphics.Path tPath = new android.graphics.Path();// 手机自带的Path对象
											IPoint pts = mypolygon[g].getPoint(0);
											_mapControl.getDisplay().getDisplayTransformation()
													.fromMapPoint(pts, ps2d);
											tPath.moveTo((float) ps2d.getX(), (float) ps2d.getY());

											for (int h = 1; h < mypolygon[g].getNumPoints(); h++) {
												IPoint pt2 = mypolygon[g].getPoint(h); // 连接到下一个点位置

												_mapControl.getDisplay().getDisplayTransformation()
														.fromMapPoint(pt2, ps2d);
												tPath.lineTo((float) ps2d.getX(), (float) ps2d
														.getY());
											}
											canvas.drawPath(tPath, paint1);
										}
									}
								}
							}

						}

					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}

		}
	}

	/**
	 * 进行路线查找
	 * 
	 * @param from
	 *            路线起点
	 * @param to
	 *            路线终点
	 */
	protected void findPath(cn.braverex.gridgis.geometry.Point from, cn.braverex.gridgis.geometry.Point to) {

		// Passes the endpoints as floats to Navigate.getPath with the same parameters
		// updateTrackPath uses, and resets _currentpoint_pathIndex so the next snap searches the
		// whole new route.
		currentPath = Navigate.getPath((float) from.getX(), (float) from.getY(),
				(float) to.getX(), (float) to.getY(), 1.0f, 100, true);// 返回行人路径

		this._currentpoint_pathIndex = 0;
	}

	/**
	 * 格式化路径长度
	 * @param pathlength
	 */
	public String formatepathlength(double pathlength)
	{
		// Under 1000 the value is cut to whole tens: 567.8 becomes 56, then 560.0, shown as
		// 560.0米. Above 1000 it is rounded to tenths of a kilometre: 2345.6 gives rint(23.456) =
		// 23, then 2.3公里. Exactly 1000 returns an empty string.
		double mpathlength = pathlength;
		float kpathlength;
		String pathlengthstring = "";
		if (mpathlength < 1000) {
			mpathlength = (int) mpathlength / 10;
			mpathlength *= 10;
			pathlengthstring = mpathlength + "米";
		}
		else if (mpathlength > 1000) {
			kpathlength = (float) (Math.rint(mpathlength / 100) / 10);
			pathlengthstring = kpathlength + "公里";
		}
		return pathlengthstring;
	}

	/**
	 * Drops the walking route and stops voice guidance first. Only when both endpoints are set are
	 * they copied to naviFromPoint and naviToPoint and GreenbusPathTask started on a new thread;
	 * an existing greenCarPath object is reused.
	 */
	public void getGreencarpath() {
		currentPath = null;
		if (greenCarPath == null) { greenCarPath = new GreenCarPath(); }
		navi_flag = false;
		snappedToPath = null;
		try {

			Greenbus gm = new Greenbus();

			if (endPoint != null && startPoint != null) {

				/******存储的从地图上选取的的起点和终点*****/
				naviFromPoint = startPoint;
				naviToPoint = endPoint;

				Thread S_thread = new Thread(new GreenbusPathTask(this, gm));
				S_thread.start();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Fills searchResults and searchNames in step. A current position entry comes first when one
	 * is known, then spots whose name contains the input, which is bound as a LIKE parameter
	 * wrapped in % signs. Always returns false.
	 */
	public boolean getLists(String put) {
		Cursor c = null;

		searchNames.clear();
		searchResults.clear();

		String sql = "select * from spot where  spot.name like ?";

		IPoint p;
		// Position priority: the live snapped point, then the last stored snapped point, then the
		// raw last point.
		if (_currentSnapedPoint != null) {
			p = _currentSnapedPoint;
		} else {
			if (LocationQueueManager.getLastSnappedPoint() != null) {
				p = LocationQueueManager.getLastSnappedPoint();
			} else {
				p = LocationQueueManager.getLastPoint();
			}
		}

		if (p != null) {
			mySpotlist mpl = new mySpotlist();
			mpl.label = "当前位置";
			mpl.longitude = p.getX();
			mpl.latitude = p.getY();
			searchResults.add(mpl);
			searchNames.add(mpl.label);
		}

		synchronized (DBOpenHelper.dbFlag) {
			try {
				SQLiteDatabase db = DBOpenHelper.getReadDatabase();
				c = db.rawQuery(sql, new String[] { "%" + put + "%" });
				if (c.moveToFirst()) {
					while (!c.isAfterLast()) {
						mySpotlist temp = new mySpotlist();
						// Columns 1, 2 and 3 of the spot row are read as label, longitude and
						// latitude.
						temp.label = c.getString(1);
						temp.longitude = c.getDouble(2);
						temp.latitude = c.getDouble(3);
						searchResults.add(temp);
						searchNames.add(temp.label);
						c.moveToNext();

					}
				}
				else {
					// With no match, only a message is added to the names, so the list shows it
					// alone or after the current position entry.
					searchNames.add("没有搜索到与您输入相关的景点！");
				}
				c.close();

				//显示查询结果
				searchListView.setAdapter(this.spotAdapter);
			}
			catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
			finally {
				if (c != null && !c.isClosed())
				{
					c.close();
				}
			}
		}
		return false;
	}

	/**
	 * 查找定位点附近（0.0005范围内）最近的道路
	 */
	protected IFeature getNearbyFeature(cn.braverex.gridgis.geometry.Point point) {
		// Queries line features inside a 0.0005 buffer and keeps the one closest to the point. The
		// minimum starts at 0.0005, so a feature counts only when strictly closer than that, and
		// null means no road nearby.
		IFeature nearest = null;
		try {
			IGeometry buffer = spatialOperator.buffer(point, 0.0005);
			Vector features = queryFeatures("lines", new int[] { 6 }, buffer);
			if (features != null && features.size() > 0) {
				Iterator iterator = features.iterator();
				double minDistance = 0.0005;
				nearest = null;
				while (iterator.hasNext()) {
					IFeature feature = (IFeature) iterator.next();
					double distance = spatialOperator.distance(point, feature.getShape());
					if (minDistance > distance) {
						nearest = feature;
						minDistance = distance;
					}
				}
				return nearest;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return nearest;
	}

	/**
	 * 查找定位点附近（0.001范围内）最近的道路
	 */
	protected IFeature getNearbyFeature1(cn.braverex.gridgis.geometry.Point point) {
		// Same search with a 0.001 radius; getSnapToRoad uses this wider version.
		IFeature nearest = null;
		try {
			IGeometry buffer = spatialOperator.buffer(point, 0.001);
			Vector features = queryFeatures("lines", new int[] { 6 }, buffer);
			if (features != null && features.size() > 0) {
				Iterator iterator = features.iterator();
				double minDistance = 0.001;
				nearest = null;
				while (iterator.hasNext()) {
					IFeature feature = (IFeature) iterator.next();
					double distance = spatialOperator.distance(point, feature.getShape());
					if (minDistance > distance) {
						nearest = feature;
						minDistance = distance;
					}
				}
				return nearest;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return nearest;
	}

	/**
	 * The feature's shape is cast to LineString, so it must be a single line rather than a
	 * multi-part one.
	 */
	protected int getSnapPoint(IPoint point, IFeature feature, IPoint snapped) {
		return getSnapPoint(point, (LineString) feature.getShape(), snapped);
	}

	/**
	 * 将点吸附到线上，返回所在线段的起点序号
	 */
	protected int getSnapPoint(IPoint point, LineString line, IPoint snapped) {
		// Needs at least two vertices. Each segment from vertex i-1 to i is tried, and the closest
		// foot point is kept in snapped. The return value is that segment's first vertex index:
		// with four vertices and the best segment from 2 to 3, it returns 2. Ties keep the earlier
		// segment.
		IPoint candidate = new cn.braverex.gridgis.geometry.Point();
		int numPoints = line.getNumPoints();
		double minDistance = GeographyHelper.snapToLine(point, line.getPoint(0), line.getPoint(1), snapped);
		int segmentIndex = 0;
		for (int i = 2; i < numPoints; i++) {
			double distance = GeographyHelper.snapToLine(point, line.getPoint(i - 1), line.getPoint(i), candidate);
			if (distance < minDistance) {
				snapped.setX(candidate.getX());
				snapped.setY(candidate.getY());
				segmentIndex = i - 1;
				minDistance = distance;
			}
		}
		return segmentIndex;
	}

	/**
	 * 将当前位置吸附到规划路径上，从上次所在线段开始查找
	 */
	protected IPoint getSnapToPath() {
		// Needs at least two path points and a last location; the result is also kept in
		// snappedToPath.
		IPoint snapped = new cn.braverex.gridgis.geometry.Point();
		IPoint candidate = new cn.braverex.gridgis.geometry.Point();
		IPoint lastPoint = LocationQueueManager.getLastPoint();
		ArrayList points = this.pathPoints;
		try {
			if (points != null) {
				int size = this.pathPoints.size();
				// With index 0 every segment is searched. With a later index the search starts at
				// the segment ending at that index, so the position only moves forward along the
				// route or stays put.
				if (_currentpoint_pathIndex == 0) {
					IPoint segmentStart = new cn.braverex.gridgis.geometry.Point();
					segmentStart.setX(((myPoint) this.pathPoints.get(0)).getX());
					segmentStart.setY(((myPoint) this.pathPoints.get(0)).getY());
					IPoint segmentEnd = new cn.braverex.gridgis.geometry.Point();
					segmentEnd.setX(((myPoint) this.pathPoints.get(1)).getX());
					segmentEnd.setY(((myPoint) this.pathPoints.get(1)).getY());
					double minDistance = GeographyHelper.snapToLine(lastPoint, segmentStart, segmentEnd, snapped);
					for (int i = 2; i < size; i++) {
						segmentStart.setX(((myPoint) this.pathPoints.get(i - 1)).getX());
						segmentStart.setY(((myPoint) this.pathPoints.get(i - 1)).getY());
						segmentEnd.setX(((myPoint) this.pathPoints.get(i)).getX());
						segmentEnd.setY(((myPoint) this.pathPoints.get(i)).getY());
						double distance = GeographyHelper.snapToLine(lastPoint, segmentStart, segmentEnd, candidate);
						if (distance < minDistance) {
							snapped.setX(candidate.getX());
							snapped.setY(candidate.getY());
							minDistance = distance;
							_currentpoint_pathIndex = i - 1;
						}
					}
				} else if (_currentpoint_pathIndex > 0) {
					IPoint segmentStart = new cn.braverex.gridgis.geometry.Point();
					segmentStart.setX(((myPoint) this.pathPoints.get(_currentpoint_pathIndex - 1)).getX());
					segmentStart.setY(((myPoint) this.pathPoints.get(_currentpoint_pathIndex - 1)).getY());
					IPoint segmentEnd = new cn.braverex.gridgis.geometry.Point();
					segmentEnd.setX(((myPoint) this.pathPoints.get(_currentpoint_pathIndex)).getX());
					segmentEnd.setY(((myPoint) this.pathPoints.get(_currentpoint_pathIndex)).getY());
					double minDistance = GeographyHelper.snapToLine(lastPoint, segmentStart, segmentEnd, snapped);
					for (int i = _currentpoint_pathIndex + 1; i < size; i++) {
						segmentStart.setX(((myPoint) this.pathPoints.get(i - 1)).getX());
						segmentStart.setY(((myPoint) this.pathPoints.get(i - 1)).getY());
						segmentEnd.setX(((myPoint) this.pathPoints.get(i)).getX());
						segmentEnd.setY(((myPoint) this.pathPoints.get(i)).getY());
						double distance = GeographyHelper.snapToLine(lastPoint, segmentStart, segmentEnd, candidate);
						if (distance < minDistance) {
							snapped.setX(candidate.getX());
							snapped.setY(candidate.getY());
							minDistance = distance;
							_currentpoint_pathIndex = i - 1;
						}
					}
				}
				this.snappedToPath = snapped;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return snapped;
	}

	/**
	 * snappedToRoad becomes null when no road lies within 0.001, but the returned point is then
	 * the new Point left unchanged rather than null.
	 */
	protected IPoint getSnapToRoad() {
		cn.braverex.gridgis.geometry.Point result = new cn.braverex.gridgis.geometry.Point();
		try {
			IPoint lastPoint = LocationQueueManager.getLastPoint();
			cn.braverex.gridgis.geometry.Point current = new cn.braverex.gridgis.geometry.Point();
			current.setX(lastPoint.getX());
			current.setY(lastPoint.getY());
			IFeature nearbyFeature = getNearbyFeature1(current);
			if (nearbyFeature != null) {
				getSnapPoint(lastPoint, nearbyFeature, result);
				this.snappedToRoad = result;
			} else {
				this.snappedToRoad = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * 查询同行人员位置
	 */
	protected void getTeamPosition() {
		// Posts the device id and region id as parameters i and r; the reply reaches
		// CompanionResponseCallback through a handler created on the calling thread. The loading
		// panel is shown before sending.
		try {
			Map params = new HashMap();
			params.put("i", _imei);
			params.put("r", _regionId);
			showLoading();
			Handler handler = new Handler(new CompanionResponseCallback(this));
			Http.httpPost(_serviceUrl, params, handler);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 计算绿车路段长度
	 */
	public void getlen() {
		// Mirrors drawGreencarpath's feature matching, but sums the len field of the matched LID
		// pieces for each ride segment and stores the total in that segment's walklength.
		FixedShapefileLayer[] ly = new FixedShapefileLayer[_mapControl.getMap().getLayerCount()];
		ILayer[] layers = _mapControl.getMap().getLayers();
		int index = 0;
		for (int i = 0; i < layers.length; i++) {
			if (layers[i].getName().equals("HX_GreenCarLines")) {
				index = i;
			}
		}
		FixedShapefileLayer layer = (FixedShapefileLayer) layers[index];
		FeatureClass featureClass = (FeatureClass) layer.getFeatureClass();
		int lenIndex = 0;
		int lidIndex = 0;
		int lineIdIndex = 0;
		for (int i = 0; i < featureClass.getFields().length; i++) {
			if (featureClass.getFields()[i].equalsIgnoreCase("L_ID")) {
				lineIdIndex = i;
			}
			if (featureClass.getFields()[i].equalsIgnoreCase("LID")) {
				lidIndex = i;
			}
			if (featureClass.getFields()[i].equalsIgnoreCase("len")) {
				lenIndex = i;
			}
		}
		IFeature[] features = featureClass.getFeatures();
		for (int i = 0; i < greenCarPath.w_b_path.size(); i++) {
			double length = 0.0;
			if (1 == ((path_arc) greenCarPath.w_b_path.get(i)).type) {
				try {
					for (int k = 0; k < features.length; k++) {
						layer.loadFeatureAttribute(features[k]);
						if (((path_arc) greenCarPath.w_b_path.get(i)).ID == Integer.parseInt(features[k].getValue(lineIdIndex))) {
							if (((path_arc) greenCarPath.w_b_path.get(i)).indexstart < ((path_arc) greenCarPath.w_b_path.get(i)).indexend) {
								for (int j = ((path_arc) greenCarPath.w_b_path.get(i)).indexstart; j < ((path_arc) greenCarPath.w_b_path.get(i)).indexend; j++) {
									if (Integer.parseInt(features[k].getValue(lidIndex)) == j) {
										length += Double.parseDouble(features[k].getValue(lenIndex));
									}
								}
								continue;
							}
							if (((path_arc) greenCarPath.w_b_path.get(i)).indexstart > ((path_arc) greenCarPath.w_b_path.get(i)).indexend) {
								for (int j = ((path_arc) greenCarPath.w_b_path.get(i)).indexstart - 1; j >= ((path_arc) greenCarPath.w_b_path.get(i)).indexend; j--) {
									if (Integer.parseInt(features[k].getValue(lidIndex)) == j) {
										length += Double.parseDouble(features[k].getValue(lenIndex));
									}
								}
							}
						}
					}
					((path_arc) greenCarPath.w_b_path.get(i)).walklength = length;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Starts LocateNearbyTask on a new thread and returns handDevicePoint at once, so the caller
	 * gets the value held before that task has run.
	 */
	public IPoint handdevicesnaptolines() {
		new Thread(new LocateNearbyTask(this))
				.start();

		return handDevicePoint;
	}

	/**
	 * Every listed button is handled by onClick(View); each id must exist in the layout, or
	 * findViewById returns null here.
	 */
	protected void initClickListner() {
		int[] ids = new int[] {
				R.id.spot_back,
				R.id.spot_locate,
				R.id.spot_stop_picking,
				R.id.spot_companion_button,
				R.id.spot_route_button,
				R.id.spot_test_previous,
				R.id.spot_test_next,
				R.id.spot_layer_button,
				R.id.spot_pick_ok,
				R.id.spot_path_result,
				R.id.spot_pick_cancel };

		for (int id : ids) {
			View v = findViewById(id);
			v.setOnClickListener(this);
		}
	}

	/**
	 * Must run after companionPanel is found. The select-all button starts unselected with the
	 * show label.
	 */
	protected void initCompanionControl() {

		((ImageButton) companionPanel.findViewById(R.id.spot_panel_close)).setOnClickListener(new SecondaryActionClickListener(this));

		companionButton = ((LinearLayout) companionPanel.findViewById(R.id.spot_select_all));
		companionButtonText = ((TextView) companionButton.findViewById(R.id.spot_select_all_text));
		companionCountBadge = (TextView) findViewById(R.id.spot_companion_count);//同行人员数量
		companionButton.setSelected(false);
		companionButtonText.setText(R.string.spot_map_show);

		companionButton.setOnClickListener(new ToggleSelectClickListener(this));
	}

	/**
	 * Builds a new PathDetailAdapter on each call, then shows the detail panel through showPanel,
	 * which hides the other panels.
	 */
	public void initExpandableList() {
		PathDetailAdapter path_detial_list_adapter = new PathDetailAdapter(this);
		ExpandableListView listview = (ExpandableListView) expandableResultPanel.findViewById(R.id.spot_route_detail_list);
		listview.setAdapter(path_detial_list_adapter);
		showPanel(expandableResultPanel);
		listview.setVisibility(View.VISIBLE);
	}

	/**
	 * Every row inside spot_layer_rows gets the same toggle listener; a row without a matching
	 * case in onPoiCategoryToggled changes no category.
	 */
	protected void initLayerControl() {
		LinearLayout layout = (LinearLayout) layerPanel
				.findViewById(R.id.spot_layer_rows);
		for (int i = 0; i < layout.getChildCount(); i++) {
			LinearLayout l = (LinearLayout) layout.getChildAt(i);
			l.setOnClickListener(new LayerToggleClickListener(this));
		}

		((ImageButton) layerPanel.findViewById(R.id.spot_panel_close))
				.setOnClickListener(new ProxyClickListener(this));

		((LinearLayout) findViewById(R.id.spot_clear_layers))
				.setOnClickListener(new UnselectLayersClickListener(this));
	}

	/**
	 * Registers at UI rate here; onResume registers again at game rate and onPause unregisters.
	 */
	protected void initSensorManager() {
		_sensorMenager = (SensorManager) getSystemService(SENSOR_SERVICE);

		_orienttationSensor = _sensorMenager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		_sensorMenager.registerListener(this, _orienttationSensor,
				SensorManager.SENSOR_DELAY_UI);
	}

	/**
	 * Order matters: layerPanel and companionPanel are found before their init methods use them,
	 * and bindPanelClicks runs last because it needs both POI panels.
	 */
	protected void initViews() {
		startRoutePanel = findViewById(R.id.spot_calculating);
		endRoutePanel = findViewById(R.id.spot_track_updating);
		titleText = (TextView) findViewById(R.id.spot_title);
		titleText.setText(_spotName);

		initClickListner();

		bottomPanel = (LinearLayout) findViewById(R.id.spot_bottom_panel);

		layerPanel = (LinearLayout) findViewById(R.id.spot_layer_panel);
		initLayerControl();
		companionPanel = (LinearLayout) findViewById(R.id.spot_companion_panel);
		initCompanionControl();
		companionList = (ListView) companionPanel
				.findViewById(R.id.spot_companion_list);
		companionAdapter = new PoiListAdapter(this);
		companionList.setAdapter(companionAdapter);

		poiInfoPanel = findViewById(R.id.spot_poi_card_phone);// 景点信息显示控件1
		poiInfoPanelWithoutPhone = findViewById(R.id.spot_poi_card);
		routeInputPanel = findViewById(R.id.spot_route_input_panel);
		routeSearchPanel = findViewById(R.id.spot_route_search_panel);
		expandableResultPanel = findViewById(R.id.spot_route_detail_panel);
		greenCarResultPanel = findViewById(R.id.spot_green_car_panel);

		/*******以下view是进行路径搜索时的UI控件*********/
		topPanel = findViewById(R.id.spot_top_panel);
		controlPanel = findViewById(R.id.spot_control_panel);
		startInputRow = findViewById(R.id.spot_pick_ok);
		endInputRow = findViewById(R.id.spot_pick_cancel);
		pathResultPanel = findViewById(R.id.spot_path_result);
		searchResultPanel = findViewById(R.id.spot_search_result_panel);//poi列表panel

		bindPanelClicks();
	}

	public void initlocation()
	{
		// The hand device position is shown first. With no usable fix, the handler is told (arg1
		// 1); otherwise an off-route check runs now and every 10 s.
		handDevicePoint = new cn.braverex.gridgis.geometry.Point(
				GlobalVar.handDevice.getLongitude(),
				GlobalVar.handDevice.getLatitude());
		if (LocationQueueManager.getLastPoint() == null || (LocationQueueManager.getLastPoint().getX() < 0.00001))
		{
			Message msg = locationHandler.obtainMessage();
			msg.arg1 = 1;
			locationHandler.sendMessage(msg);
		}
		else {

			if (offRouteTimer != null) {
				offRouteTimer.cancel();
			}
			// Any earlier checker is cancelled first so only one OffRouteCheckTask runs, starting
			// now and then every 10000 ms.
			offRouteTimer = new Timer();
			offRouteTimer.schedule(new OffRouteCheckTask(this), (long) 0, (long) 10000);
		}
	}

	/**
	 * 判断某点是否在指定的范围内
	 * @param envelope（矩形范围）
	 * @param point
	 * @return boolean
	 */
	protected boolean isInEnvelope(IEnvelope envelope, IPoint point) {
		// Strict bounds, as in envelopeContainsPoint, so a point on an edge is outside.
		if (point.getX() > envelope.getXMin()
				&& point.getX() < envelope.getXMax()
				&& point.getY() > envelope.getYMin()
				&& point.getY() < envelope.getYMax()) {
			return true;
		}

		return false;
	}

	/**
	 * Exact double comparison with no tolerance, so points differing in the last digit are not the
	 * same.
	 */
	protected Boolean isSamePoint(IPoint p1, IPoint p2) {
		if (p1.getX() == p2.getX() && p1.getY() == p2.getY())
			return true;
		else
			return false;
	}

	/**
	 * Centres on handDevicePoint as it stands when handdevicesnaptolines returns.
	 */
	protected void locateMyPos() {
		IPoint pt = handdevicesnaptolines();
		if (pt != null) { centerAt(pt); }
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onBackPressed() {
		// Back is ignored while busy; otherwise showExplain finishes the activity.
		if (busy == false)
			this.showExplain();
	}

	@Override
	public void onClick(int x, int y) {
		if (busy == false) {
			// Markers are drawn with their bottom edge on the point, and the tap is moved 18 dip
			// down before a box of 18 dip on each side is mapped to map coordinates. At a density
			// where 18 dip is 36 px, a tap at (100, 200) tests screen x 64 to 136 and y 200 to
			// 272.
			y = y + DimensionUtility.dipToPixels(this, 18);
			int dis = DimensionUtility.dipToPixels(this, 18);
			cn.braverex.gridgis.geometry.Point pt1 = new cn.braverex.gridgis.geometry.Point();
			this.displayTransform.toMapPoint(x - dis, y - dis, pt1);
			cn.braverex.gridgis.geometry.Point pt2 = new cn.braverex.gridgis.geometry.Point();
			this.displayTransform.toMapPoint(x + dis, y + dis, pt2);
			Envelope envelope = new Envelope(pt1.getX(), pt2.getX(), pt2.getY(),
					pt1.getY());

			// While picking, the tap sets the endpoint at the shifted tap position and no marker
			// is selected.
			if (selectingStart || selectingEnd) {
				if (selectingStart) {
					this.startPoint = new cn.braverex.gridgis.geometry.Point();
					this.displayTransform.toMapPoint(x, y,
							this.startPoint);
					_mapControl.repaint();
				} else if (selectingEnd) {
					this.endPoint = new cn.braverex.gridgis.geometry.Point();
					this.displayTransform.toMapPoint(x, y,
							this.endPoint);
					_mapControl.repaint();
				}
			} else {
				// Companions are tested first, and only those flagged visible; the first hit opens
				// the card without phone and returns.
				if (showCompanionPoi) {
					for (Object obj : companionSelection.keySet()) {
						PoiInfo info = (PoiInfo) obj;
						if (envelopeContainsPoint(envelope, info.longitude,
								info.latitude)) {
							if ((Boolean) companionSelection.get(info)) {
								this.selectedPoi = info;
								showPoiInfo2(info);
								_mapControl.repaint();
								return;
							}
						}
					}
				}

				// Then POIs of visible categories are tested; the first hit inside the box wins,
				// so the hashtable's iteration order decides among overlapping markers. A tap that
				// hits nothing closes all panels.
				if (poiListsByCategory != null) {
					for (Object obj : poiListsByCategory.entrySet()) {
						Map.Entry categoryEntry = (Map.Entry) obj;
						if (this.isPoiCategoryVisible(((Integer) categoryEntry.getKey()).intValue())) {
							for (Object item : (List) categoryEntry.getValue()) {
								PoiInfo info = (PoiInfo) item;
								if (envelopeContainsPoint(envelope, info.longitude,
										info.latitude)) {
									this.selectedPoi = info;
									showPoiDetail(info);
									_mapControl.repaint();
									return;
								}
							}
						}
					}
				}

				hideAllPanels();
			}

		}
	}

	@Override
	public void onClick(View v) {
		// Most buttons do nothing while busy; the test previous and next buttons always act.
		switch (v.getId()) {
		case R.id.spot_back:
			if (busy == false)
				this.showExplain();
			break;
		case R.id.spot_route_button:
			if (busy == false)
				show_routepanel1();
			break;
		case R.id.spot_stop_picking:
			if (busy == false) {
				selectingStart = false;
				selectingEnd = false;
			}
			break;
		case R.id.spot_locate:
			if (busy == false)
				locateMyPos();
			break;
		case R.id.spot_pick_ok:
			if (busy == false) {
				if (selectingStart && this.startPoint != null) {
					this.startEditText.setText("地图上的点");
				} else if (selectingEnd && this.endPoint != null) {
					this.endEditText.setText("地图上的点");
				}
				selectingStart = false;
				selectingEnd = false;

				show_routepanel1();
			}
			break;
		case R.id.spot_pick_cancel:
			if (busy == false) {
				if (selectingStart) {
					this.startPoint = null;
					if (this.startEditText != null)
						this.startEditText.setText("");
				} else if (selectingEnd) {
					this.endPoint = null;
					if (this.endEditText != null)
						this.endEditText.setText("");
				}
				selectingStart = false;
				selectingEnd = false;
				show_routepanel1();
			}
			break;
		case R.id.spot_path_result:
			if (busy == false)
				delete_path_result();
			break;
		// Broadcasts Type 1 for the previous spot or 2 for the next; the toast reads
		// TimerTaskWiFi.terminus immediately after sending the broadcast.
		case R.id.spot_test_previous:
			Intent intent = new Intent();
			intent.putExtra("Type", 1);
			intent.setAction(GlobalVar.WIFI_RECEIVE_ACTION);
			getApplicationContext().sendBroadcast(intent);
			if (TimerTaskWiFi.terminus)
				Toast.makeText(this, "已经是第1个景点了！", Toast.LENGTH_SHORT).show();

			break;
		case R.id.spot_test_next:
			intent = new Intent();
			intent.putExtra("Type", 2);
			intent.setAction(GlobalVar.WIFI_RECEIVE_ACTION);
			getApplicationContext().sendBroadcast(intent);
			if (TimerTaskWiFi.terminus)
				Toast.makeText(this, "已经是最后1个景点了！", Toast.LENGTH_SHORT).show();
			break;
		case R.id.spot_companion_button:
			// Picking is cancelled before the companion or layer panel opens.
			if (busy == false) {
				selectingStart = false;
				selectingEnd = false;
				showCompanionPosition(v);
			}
			break;
		case R.id.spot_layer_button:
			if (busy == false) {
				selectingStart = false;
				selectingEnd = false;
				showLayerPanel();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化页面
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Roadsnap_flag = true;

		try {
			locationHandler = new SpotMessageHandler(this);

			this.appFolder = GlobalVar.sdcardroot + "/adtapp/";
			// The license path is set before setContentView inflates the layout that holds the
			// MapView.
			App.getInstance().setLicensePath(
					appFolder + this.licenseFileName);

			this.setContentView(R.layout.spot_map);

			loadingPanel = findViewById(R.id.spot_loading);
			loadingPanel.setVisibility(View.VISIBLE);
			speaker = new TextSpeaker(this);

			// The rest of the setup runs in ActivityInitTask, on this thread, since it touches the
			// views and must set the map view's listener before the view is first sized.
			new ActivityInitTask(this).run();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	protected void onDestroy() {
		// The flag is cleared before notify so the woken tracking loop exits rather than waiting
		// again; notify must be called while holding the lock.
		if (initTrackThread != null && initTrackThread.isAlive()) {
			trackingRunning = false;
			synchronized (LocationQueueManager.locationInfoNexus) {
				LocationQueueManager.locationInfoNexus.notify();
			}
		}

		LocationQueueManager.locationInfoLocked = false;
		// Guidance is switched off and both timers are cancelled, so navigation prompts and
		// off-route checks stop with the screen.
		navi_flag = false;
		if (naviTimer != null) {
			naviTimer.cancel();
			naviTimer = null;
		}
		if (offRouteTimer != null) {
			offRouteTimer.cancel();
			offRouteTimer = null;
		}
		super.onDestroy();

	}

	@Override
	public void onDisplayNotify(IDisplayTransformation arg0, long arg1) {
	}

	@Override
	public void onDrag(int arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void onLongPress(int x, int y) {
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (layerPanel.getVisibility() == View.VISIBLE) {
			hideLayerPanel();
		} else {
			showLayerPanel();
		}
		return false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only refreshes the spot and scene fields; the title text is not updated here.
		readIntentExtras(intent);
	}

	@Override
	protected void onPause() {
		// Stops sensor updates and voice guidance; the timers keep running until onDestroy.
		if (_sensorMenager != null) {
			_sensorMenager.unregisterListener(this, _orienttationSensor);
		}
		navi_flag = false;
		super.onPause();

	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (_sensorMenager != null) {
			_sensorMenager.registerListener(this, _orienttationSensor,
					SensorManager.SENSOR_DELAY_GAME);
		}

		// The previous and next test buttons are shown only in test mode.
		if (TimerTaskWiFi.TESTMODE) {
			findViewById(R.id.spot_test_previous).setVisibility(View.VISIBLE);
			findViewById(R.id.spot_test_next).setVisibility(View.VISIBLE);

		} else
			if (!TimerTaskWiFi.TESTMODE) {
				findViewById(R.id.spot_test_previous).setVisibility(View.GONE);
				findViewById(R.id.spot_test_next).setVisibility(View.GONE);
			}
	}

	@Override
	public void onSensorChanged(SensorEvent arg0) {
		// values[0] is the azimuth; its negation is stored, and the map repaints only when it
		// moves more than 3 degrees. With compassAngle at -10, a reading of 12 differs by 2 and
		// nothing happens, while a reading of 14 repaints.
		if (Math.abs((-arg0.values[0]) - compassAngle) > 3.0F) {
			compassAngle = -arg0.values[0];
			_mapControl.repaint();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 根据当前位置在规划路径上的位置进行语音导航提示
	 */
	protected void realNavi() {
		// Rebuilds and retags pathPoints from currentPath on every call before snapping.
		Tolist(currentPath);
		changePath();
		new myPoint(0.0, 0.0);
		IPoint snapToPath = getSnapToPath();
		ArrayList points = this.pathPoints;
		try {
			if (points != null) {
				int size = this.pathPoints.size();
				// Distance to the last vertex is truncated to tens: 57.3 becomes 57, integer
				// division gives 5, then 50. Below 30 the arrival message is spoken and guidance
				// stops.
				int remaining = (int) Math.floor((int) GeographyHelper.getDistance((myPoint) this.pathPoints.get(size - 1), snapToPath)
						/ 10) * 10;
				if (remaining < 30) {
					speaker.speak("前方大约" + remaining
							+ "米到达目的地，本次导航结束，谢谢您的使用！");
					navi_flag = false;
					_mapControl.repaint();
				} else {
					if (_currentpoint_pathIndex < size - 1) {
						// Scans forward from the current segment for the first tagged point. A
						// point 20 to 90 away after truncation triggers the prompt for its tag,
						// and one farther than 100 triggers the straight-ahead prompt. Either case
						// ends the scan, so at most one prompt is spoken per call.
						for (int i = _currentpoint_pathIndex; i < size; i++) {
							myPoint point = (myPoint) this.pathPoints.get(i);
							int distance = (int) Math.floor((int) GeographyHelper.getDistance(point, snapToPath) / 10) * 10;
							if (point.type != 0 && distance > 10 && distance < 100) {
								switch (point.type) {
								case 1:
									speaker.speak("前方大约" + distance + "米内直行");
									break;
								case 2:
									speaker.speak("前方大约" + distance + "米左转");
									break;
								case 3:
									speaker.speak("前方大约" + distance + "米右转");
									break;
								case 12:
									speaker.speak("前方大约" + distance + "米路口左转");
									break;
								case 13:
									speaker.speak("前方大约" + distance + "米路口右转");
									break;
								default:
									break;
								}
								break;
							}
							if (point.type != 0 && distance > 100) {
								speaker.speak("前方大约" + distance + "米内直行");
								break;
							}
						}
					}
					_mapControl.repaint();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Empties both route search inputs when they exist; the stored start and end points are left
	 * as they are.
	 */
	public void release_Routpanel() {  //清除（搜索起点，搜索终点）
		if (startEditText != null) {
			startEditText.setText("");
		}
		if (endEditText != null) {
			endEditText.setText("");
		}
	}

	public void route_path1() {

		// With no usable start and an empty start box, the start falls back to the live snapped
		// point, then the stored snapped point, then the raw last point.
		if (startPoint == null || startPoint.getX() < 1.0d / 1000) {//文本框写起点或者点击地图

			if (this.startEditText != null && (!startEditText.getText().toString().equals(""))) {
			}
			else {

				IPoint lp;
				if (_currentSnapedPoint != null) {
					lp = _currentSnapedPoint;
				} else {
					if (LocationQueueManager.getLastSnappedPoint() != null) {
						lp = LocationQueueManager.getLastSnappedPoint();
					} else {
						lp = LocationQueueManager.getLastPoint();
					}
				}

				if (lp != null) {
					this.startPoint = new cn.braverex.gridgis.geometry.Point(lp.getX(), lp.getY());
				}
			}
		}

		// A selected POI becomes the end point and is then cleared.
		if (selectedPoi != null && selectedPoi instanceof PoiInfo) {
			double x = selectedPoi.longitude;
			double y = selectedPoi.latitude;
			this.endPoint = new cn.braverex.gridgis.geometry.Point(x, y);
			selectedPoi = null;
		}

		// Planning starts only when selectPointReady reports both points set; then the search
		// panel closes, the calculating banner shows and the green car search runs on its own
		// thread.
		if (!this.selectPointReady())
		{
			routeSearchPanel.setVisibility(View.GONE);
			hideTopPanel();
			setBottomMargin(0);
			pendingRouteAction = 2;//正在路径规划
			_mapControl.repaint();
			this.setRouteSelectingStart();
			getGreencarpath();
		}
	}

	/**
	 * 起点或终点还需从列表中选取时返回true
	 */
	public boolean selectPointReady() {
		// Returns false only when both points exist with x of at least 0.001. A missing start with
		// text opens the search list for the start, and a missing end with text opens it for the
		// end; an empty end box shows a toast. Needs startEditText and endEditText set by
		// show_routepanel1.
		if (startPoint == null || startPoint.getX() < 1.0d / 1000) {

			if (!startEditText.getText().toString().equals("")) {
				routeEndpointIndex = 1;
				searchActive = true;

				this.show_routenotice_panel1(this.routeEndpointIndex);
				getLists(startEditText.getText().toString());
				return true;
			}
			else {
				return true;
			}
		}
		else {
			if (endPoint == null || endPoint.getX() < 1.0d / 1000) {
				if (endEditText.getText().toString().equals("")) {
					Toast.makeText(this, "请选择终点！", Toast.LENGTH_LONG).show();
					return true;
				}
				else if (!endEditText.getText().toString().equals("")) {
					routeEndpointIndex = 2;
					searchActive = true;

					this.show_routenotice_panel1(this.routeEndpointIndex);
					this.getLists(endEditText.getText().toString());
					return true;
				}
				return true;
			}
			else {

				return false;
			}
		}
	}

	/**
	 * Marks the row, its icon and its label, animates the icon on selection, then applies the
	 * change through onPoiCategoryToggled.
	 */
	protected void setLayerSelected(View view, Boolean ls) {
		LinearLayout l = (LinearLayout) view;
		view.setSelected(ls);
		ImageView iv1 = (ImageView) l.getChildAt(0);
		iv1.setSelected(ls);
		TextView tv = (TextView) l.getChildAt(1);

		tv.setSelected(ls);

		if (ls) {
			iv1.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.checkbox_select_anim));
		}

		onPoiCategoryToggled(view.getId(), ls);
	}

	/**
	 * Stores the flag that drawPoiMarkers and map taps read, then redraws.
	 */
	protected void setPoiVisibility(int category, Boolean visible) {
		categoryVisibility.put(category, visible);

		if (mapReady) {
			_mapControl.repaint();
		} else {
			refreshMapAfterDelay();
		}
	}

	/**
	 * 点击同行人员按钮响应函数，显示同行人员位置
	 * @param button
	 */
	protected void showCompanionPosition(View button) {
		// Requests team positions at most once per 120000 ms. A tap 90 s after the last request
		// only opens the companion panel with the list already held, while a tap after 130 s
		// queries again.
		long nowMillis = System.currentTimeMillis();
		if (nowMillis - lastCompanionQueryTime > 120000) {
			this.getTeamPosition();
			lastCompanionQueryTime = nowMillis;
		} else {
			this.showCompanionPanel();
		}
	}

	protected void showExplain() {

		// Leaving test or track-clearing mode restores the saved device position, network
		// location, visited flags, track store and player state before finishing; outside those
		// modes the activity just finishes.
		if (TimerTaskWiFi.TESTMODE || TimerTaskWiFi.clearTrack) {
			//关闭模拟
			TimerTaskWiFi.TESTMODE = false;
			TimerTaskWiFi.clearTrack = false;
			if (GlobalVar.mGPSManager != null) {
				GlobalVar.mGPSManager.startNetLocation();
			}

			this.clearVisitedSpots();//scenespots全部重置
			GlobalVar.handDevice.setLongitude(TimerTaskWiFi.saveLongitude);
			GlobalVar.handDevice.setLatitude(TimerTaskWiFi.saveLatitude);
			titleText.setText("");
			LocationQueueManager.setLastPoint(new cn.braverex.gridgis.geometry.Point(
					GlobalVar.handDevice.getLongitude(),
					GlobalVar.handDevice.getLatitude()));

			Bundle bundle = new Bundle();
			bundle.putInt("command_code", 4);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setAction("com.jf.andaotong.ACTION_PLAYER_COMMAN");
			sendBroadcast(intent);

			LocationQueueManager.getTracks().clear();
			LocationQueueManager.clearLocationInfos();
			LocationQueueManager.clearLastSnappedPoint();

		}

		finish();
	}

	public void showSos(View v) {
		startActivity(new Intent(this, Myadt_Sos.class));
	}

	protected void showPoiInfo1(PoiInfo poi) {
		showPoiInfo1(poi.name, poi.address, poi.phone, poi.longitude,
				poi.latitude);
	}

	/**
	 * 显示poi信息1（带电话）
	 * @param name
	 * @param address
	 * @param phone
	 * @param longi
	 * @param lati
	 */
	protected void showPoiInfo1(String name, String address, String phone, double longi, double lati) {
		// Hides the other card and the layer, route and green car panels directly, fills name,
		// address, distance and phone, then shows the card through showPanel.
		try {
			if (poiInfoPanelWithoutPhone.getVisibility() == View.VISIBLE) {
				poiInfoPanelWithoutPhone.setVisibility(View.GONE);
			}
			if (layerPanel.getVisibility() == View.VISIBLE) {
				layerPanel.setVisibility(View.GONE);
			}
			if (routeInputPanel.getVisibility() == View.VISIBLE) {
				routeInputPanel.setVisibility(View.GONE);
			}
			if (routeSearchPanel.getVisibility() == View.VISIBLE) {
				routeSearchPanel.setVisibility(View.GONE);
			}
			if (greenCarResultPanel.getVisibility() == View.VISIBLE) {
				greenCarResultPanel.setVisibility(View.GONE);
			}

			((TextView) poiInfoPanel.findViewById(R.id.spot_poi_name)).setText(name);
			((TextView) poiInfoPanel.findViewById(R.id.spot_poi_address)).setText("地址:" + address);
			IPoint lp = LocationQueueManager.getLastPoint();
			if (lp == null) {

				lp = new cn.braverex.gridgis.geometry.Point(
						GlobalVar.handDevice.getLongitude(),
						GlobalVar.handDevice.getLatitude());
			}
			// Distance is measured from the last point, or from the hand device when none exists.
			// Above 1000 it is shown in km with one decimal, so 1534 becomes 1.5 km, while 820
			// stays 820.0 m.
			double meters = GeographyHelper.getDistance(lp.getX(),
					lp.getY(), longi, lati);
			String unit = "m";
			if (meters > 1000) {
				meters /= 1000;
				unit = "km";
			}

			String distance = String.format(Locale.SIMPLIFIED_CHINESE, "%1$.1f", meters);
			((TextView) poiInfoPanel.findViewById(R.id.spot_poi_distance)).setText(distance);
			((TextView) poiInfoPanel.findViewById(R.id.spot_poi_unit)).setText(unit);
			((TextView) poiInfoPanel.findViewById(R.id.spot_poi_phone)).setText("电话:" + phone);

			showPanel(poiInfoPanel);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void showPoiInfo2(PoiInfo poi) {
		showPoiInfo2(poi.name, poi.address, poi.longitude, poi.latitude);
	}

	/**
	 * 显示poi信息2（不带电话）
	 * @param name
	 * @param address
	 * @param longi
	 * @param lati
	 */
	protected void showPoiInfo2(String name, String address, double longi, double lati) {
		try {
			if (poiInfoPanel.getVisibility() == View.VISIBLE) {
				poiInfoPanel.setVisibility(View.GONE);
			}
			if (layerPanel.getVisibility() == View.VISIBLE) {
				layerPanel.setVisibility(View.GONE);
			}
			if (routeInputPanel.getVisibility() == View.VISIBLE) {
				routeInputPanel.setVisibility(View.GONE);
			}
			if (routeSearchPanel.getVisibility() == View.VISIBLE) {
				routeSearchPanel.setVisibility(View.GONE);
			}
			if (greenCarResultPanel.getVisibility() == View.VISIBLE) {
				greenCarResultPanel.setVisibility(View.GONE);
			}

			((TextView) poiInfoPanelWithoutPhone.findViewById(R.id.spot_poi_name)).setText(name);
			TextView addressView = (TextView) poiInfoPanelWithoutPhone.findViewById(R.id.spot_poi_address);
			// A null address shows a blank instead of the address label.
			if (address != null) {
				addressView.setText("地址:" + address);
			} else {
				addressView.setText(" ");
			}
			IPoint lp = LocationQueueManager.getLastPoint();
			if (lp == null) {

				lp = new cn.braverex.gridgis.geometry.Point(
						GlobalVar.handDevice.getLongitude(),
						GlobalVar.handDevice.getLatitude());
			}
			double meters = GeographyHelper.getDistance(lp.getX(),
					lp.getY(), longi, lati);
			String unit;
			if (meters > 1000) {
				meters /= 1000;
				unit = "km";
			} else {
				unit = "m";
			}

			String distance = String.format(Locale.SIMPLIFIED_CHINESE, "%1$.1f", meters);
			((TextView) poiInfoPanelWithoutPhone.findViewById(R.id.spot_poi_distance)).setText(distance);
			((TextView) poiInfoPanelWithoutPhone.findViewById(R.id.spot_poi_unit)).setText(unit);

			showPanel(poiInfoPanelWithoutPhone);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Titles the list for the start when location is 1 and for the end when it is 2; any other
	 * value leaves the old title. The list reuses spotAdapter, so it shows the same names that
	 * getLists fills.
	 */
	protected void show_routenotice_panel1(int location) {
		try {
			TextView v = (TextView) searchResultPanel.findViewById(R.id.spot_search_result_title);
			if (1 == location) {
				v.setText("请选择您的起点：");
			}
			else if (2 == location) {
				v.setText("请选择您的终点：");
			}
			resultListView = (ListView) searchResultPanel.findViewById(R.id.spot_search_result_list);
			resultListView.setAdapter(this.spotAdapter);
			resultListView.setOnItemClickListener(new SpotMapActivity$listViewOnClickListener2(this));
			int[] btns = new int[] { R.id.button_back };
			for (int id : btns) {
				this.searchResultPanel.findViewById(id).setOnClickListener(new
						HideViewClickListener(this));
			}

			showPanelNoHide(searchResultPanel);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Sets the input panel's labels and hints, uses the selected POI's name as the end hint and
	 * binds its three buttons to PathControlClickListener.
	 */
	protected void show_routepanel() {
		try {
			if (poiInfoPanel.getVisibility() == View.VISIBLE) {
				poiInfoPanel.setVisibility(View.GONE);
			}
			if (poiInfoPanelWithoutPhone.getVisibility() == View.VISIBLE) {
				poiInfoPanelWithoutPhone.setVisibility(View.GONE);
			}
			if (layerPanel.getVisibility() == View.VISIBLE) {
				layerPanel.setVisibility(View.GONE);
			}
			if (routeSearchPanel.getVisibility() == View.VISIBLE) {
				routeSearchPanel.setVisibility(View.GONE);
			}

			((TextView) routeInputPanel.findViewById(R.id.spot_start_label))
					.setText("出发起点：");
			((TextView) routeInputPanel.findViewById(R.id.spot_end_label))
					.setText("到达终点：");

			((EditText) routeInputPanel.findViewById(R.id.spot_start_input)).setHint("当前位置");

			EditText et = (EditText) routeInputPanel.findViewById(R.id.spot_end_input);
			if (selectedPoi != null) {
				et.setHint(selectedPoi.name);
			}

			for (int id : new int[] { R.id.return_search, R.id.path_result_detai, R.id.confirm_route_button }) {

				routeInputPanel.findViewById(id).setOnClickListener(new PathControlClickListener(this));
			}

			setBottomMargin(2);
			showPanel(routeInputPanel);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Rebinds the search panel's inputs each time it opens: a new adapter wraps searchNames,
	 * searchResults is replaced, both are emptied, and new text watchers are added to the two
	 * inputs.
	 */
	protected void show_routepanel1() {
		try {
			if (poiInfoPanel.getVisibility() == View.VISIBLE) {
				poiInfoPanel.setVisibility(View.GONE);
			}
			if (poiInfoPanelWithoutPhone.getVisibility() == View.VISIBLE) {
				poiInfoPanelWithoutPhone.setVisibility(View.GONE);
			}
			if (layerPanel.getVisibility() == View.VISIBLE) {
				layerPanel.setVisibility(View.GONE);
			}
			if (routeInputPanel.getVisibility() == View.VISIBLE) {
				routeInputPanel.setVisibility(View.GONE);

			}

			TextView startLabel = (TextView) routeSearchPanel.findViewById(R.id.spot_start_label);
			TextView endLabel = (TextView) routeSearchPanel.findViewById(R.id.spot_end_label);

			startLabel.setText("起点：");
			endLabel.setText("终点：");

			startEditText = (EditText) routeSearchPanel.findViewById(R.id.spot_start_input);
			startEditText.setHint("当前位置          ");
			endEditText = (EditText) routeSearchPanel.findViewById(R.id.spot_end_input);
			endEditText.setHint("请输入景点名称");

			searchListView = ((ListView) routeSearchPanel.findViewById(R.id.spot_search_list));

			this.startSearchWatcher = new StartSearchWatcher(this);
			this.endSearchWatcher = new EndSearchWatcher(this);
			startEditText.addTextChangedListener(this.startSearchWatcher);
			endEditText.addTextChangedListener(this.endSearchWatcher);

			searchResults = new ArrayList();
			spotAdapter = new Spot_LvAdapt(this, R.layout.spot_search_text, searchNames);
			searchNames.clear();
			searchResults.clear();
			searchListView.setOnItemClickListener(new SpotMapActivity$listViewOnClickListener(this));

			for (int id : new int[] { R.id.return_search, R.id.confirm_route_button, R.id.et_start_adress, R.id.et_end_adress }) {
				routeSearchPanel.findViewById(id).setOnClickListener(new PathResultClickListener(this));
			}

			showPanelAndHideOthers(routeSearchPanel);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Lists up to three candidate routes from greenCarPaths, skipping null slots, with slot 2
	 * titled as walking. Each row shows the total length, green car plus walk, and the walking
	 * length. greenCarPathList keeps the non-null routes in row order for PathItemClickListener.
	 */
	public void showgreenpathdetial()
	{
		ListView listView = (ListView) greenCarResultPanel.findViewById(R.id.spot_green_car_list);
		greenCarPathList = new ArrayList();
		List<Map<String, String>> mylist = new ArrayList<Map<String, String>>();
		int num = 0;
		for (int i = 0; i < 3; i++)
		{
			if (greenCarPaths[i] != null)
			{
				num++;
				greenCarPathList.add(greenCarPaths[i]);
				Map<String, String> map = new HashMap<String, String>();
				if (2 != i) {
					map.put("ItemTitle", "环保车");
				}
				else if (2 == i) {
					map.put("ItemTitle", "步行");
				}

				map.put("ItemText", "全程大约:" + this.formatepathlength(greenCarPaths[i].GreenCarlength + greenCarPaths[i].walklength) + ",步行大约:" + this.formatepathlength(greenCarPaths[i].walklength));
				mylist.add(map);
			}
		}

		SimpleAdapter mSchedule = new SimpleAdapter(SpotMapActivity.this,
				mylist,//数据源
				R.layout.green_car_path_item,//ListItem的XML实现
				new String[] { "ItemTitle", "ItemText" },
				new int[] { R.id.green_car_item_title, R.id.green_car_item_text }
				);
		listView.setAdapter(mSchedule);
		listView.setOnItemClickListener(new PathItemClickListener(this));

		greenCarResultPanel.findViewById(R.id.spot_green_car_close).setOnClickListener(new DismissClickListener(this));

		setBottomMargin(2);
		showPanel(greenCarResultPanel);
	}

	/**
	 * Turns each segment of greenCarPath into a line in routeTexts: walking segments as name plus
	 * walking length, ride segments as a boarding sentence. A fixed notice is appended last.
	 * Lengths follow the tens and kilometre rule of formatepathlength, and exactly 1000 gives an
	 * empty length.
	 */
	public void showresult()
	{
		routeTexts.clear();
		int walklen = 0;
		String temp = "";
		try
		{
			if (greenCarPath != null) {
				for (int i = 0; i < greenCarPath.w_b_path.size(); i++)
				{
					walklen = (int) ((path_arc) greenCarPath.w_b_path.get(i)).walklength;
					if (walklen < 1000) {
						walklen = walklen / 10;
						walklen *= 10;
						temp = walklen + "米";
					}
					else if (walklen > 1000) {
						float kpathlength = (float) (Math.rint(walklen / 100) / 10);
						temp = kpathlength + "公里";
					}
					else {
						temp = "";
					}

					if (2 == ((path_arc) greenCarPath.w_b_path.get(i)).type)
					{
						String s = ((path_arc) greenCarPath.w_b_path.get(i)).name;
						routeTexts.add((s + ":步行大约" + temp).toString());
					}
					else if (1 == ((path_arc) greenCarPath.w_b_path.get(i)).type)
					{
						String lineName = ((path_arc) greenCarPath.w_b_path.get(i)).name;
						//获取上下车站名称
						String boardingStation = "";
						String alightingStation = "";
						// Station names need at least two stations in the segment; otherwise both
						// stay empty.
						if (((path_arc) greenCarPath.w_b_path.get(i)).myStations.size() > 1)
						{
							boardingStation = ((GreenCarStationInfo) ((path_arc) greenCarPath.w_b_path.get(i)).myStations.get(0)).station_name;
							alightingStation = ((GreenCarStationInfo) ((path_arc) greenCarPath.w_b_path.get(i)).myStations.get(((path_arc) greenCarPath.w_b_path.get(i)).myStations.size() - 1)).station_name;
						}

						// Stops ridden are the gap between the two indexes, so start 5 and end 2
						// gives 3.
						int kk = Math.abs(((path_arc) greenCarPath.w_b_path.get(i)).indexstart - ((path_arc) greenCarPath.w_b_path.get(i)).indexend);
						StringBuffer myroute = new StringBuffer("在【".trim());
						myroute.append(boardingStation.trim());
						myroute.append("】乘坐【".trim());
						myroute.append(lineName.trim());
						myroute.append("环保车】经过".trim());
						myroute.append(kk);
						myroute.append("站,到达【".trim());
						myroute.append(alightingStation.trim());
						myroute.append("】下车(全程大约".trim());
						myroute.append(temp.trim());
						myroute.append(")".trim());
						myroute.trimToSize();
						routeTexts.add(myroute.toString());
					}
				}
				String warning = "*温馨提示：本路线规划功能仅限武陵源核心景区内使用，由于景区外数据不全无法为您提供服务，敬请谅解！";
				routeTexts.add(warning);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * 空间查询
	 * @param layerName
	 * @param eType
	 * @param filterGeometry
	 * @return
	 */
	protected Vector spatialQuery(String layerName, int[] eType, IGeometry filterGeometry)
	{
		// Runs one query per geometry type with tolerance 0.1 and joins the results into one list.
		Vector featureList = new Vector();
		try
		{
			_mapControl.getRefreshManager().beginNotify();
			Vector tempFeatureList;
			for (int i = 0; i < eType.length; i++)
			{
				tempFeatureList = spatialOperator.query(layerName, eType[i], filterGeometry, 0.1, null, null);
				if (tempFeatureList != null && tempFeatureList.size() > 0)
					featureList.addAll(tempFeatureList);
			}
			_mapControl.getRefreshManager().endNotify();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return featureList;
	}

	protected void startInitTrack() {
		// trackingRunning is set before the thread starts, so its loop condition is already true
		// when it runs.
		trackingRunning = true;
		initTrackThread = new Thread(new UpdateRunnable(this));
		initTrackThread.start();
	}

	/**
	 * 取消图层选择
	 */
	protected void unselectedAllLayers() {
		// Each deselected row goes through setLayerSelected, so every category is hidden and
		// repainted one by one before the badge is updated.
		LinearLayout layout = (LinearLayout) findViewById(R.id.spot_layer_rows);
		for (int i = 0; i < layout.getChildCount(); i++) {
			View v = layout.getChildAt(i);
			if (v.isSelected())
				setLayerSelected(v, false);
		}
		updateSelectedLayerNumber();
	}

	protected void updateSelectedLayerNumber() {
		try {
			LinearLayout layout = (LinearLayout) layerPanel
					.findViewById(R.id.spot_layer_rows);
			// Counts selected layer rows; a positive count shows it on the layer button's badge
			// and marks the button selected, and zero clears both.
			int counter = 0;
			for (int i = 0; i < layout.getChildCount(); i++)
				counter += Boolean
						.valueOf(layout.getChildAt(i).isSelected()) ? 1 : 0;

			TextView tv2 = (TextView) layerPanel.findViewById(R.id.spot_panel_hint);
			tv2.setTextSize(12.0F);
			tv2.setText("在地图上选中某点，可以计算路径");

			LinearLayout btn = (LinearLayout) findViewById(R.id.spot_layer_button);
			TextView bn = (TextView) findViewById(R.id.spot_layer_count);
			ImageView bi = (ImageView) findViewById(R.id.spot_layer_badge);

			if (counter > 0) {
				bn.setText("" + counter);
				btn.setSelected(true);
				bi.setVisibility(View.VISIBLE);
			} else {
				bn.setText("");
				btn.setSelected(false);
				bi.setVisibility(View.INVISIBLE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 更新路径轨迹
	 */
	protected void updateTrackPath() {
		// Runs on the tracking thread and routes between the previous and the current snapped
		// points, so _currentSnapedPoint must already be set.
		showTrackUpdating();

		IPoint lastGpsPoint = LocationQueueManager
				.getLastSnappedPoint();
		if (lastGpsPoint != null) {
			Log.v(logTag, "Start geting path:" + System.currentTimeMillis());

			float x1 = (float) lastGpsPoint.getX();
			float y1 = (float) lastGpsPoint.getY();
			float x2 = (float) _currentSnapedPoint.getX();
			float y2 = (float) _currentSnapedPoint.getY();

			Path nPath = null;
			int i = 0;
			// 最多尝试3次
			while (nPath == null) {
				try {
					nPath = Navigate.getPath(x1, y1, x2, y2, 1.0f, 100, true);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				i++;
				if (i > 2) {
					break;
				}
			}

			Log.v(logTag, "Get path completed:" + System.currentTimeMillis());

			if (nPath != null) {
				// All vertices of all arcs are appended in order to one new line, which is stored
				// as a track.
				LineString newTrackLine = new LineString(new double[] {});
				int nj = 0;
				for (Arc j : nPath.arcs)
					for (IPoint jj : j.pts) {
						newTrackLine.addPoint(nj, jj.getX(), jj.getY());
						nj++;
					}

				LocationQueueManager.addTrack(newTrackLine);
			} else {
				LogHelper
						.writeLog(
								System.currentTimeMillis(),
								logTag,
								String
										.format(
												"找不到路径，X1:%1$f,Y1:%2$f,X2:%3$f,Y2:%4$f",
												x1, y1, x2, y2));
			}
		}
	}

	/**
	 * 步行路线规划
	 */
	public void walkpath() {
		// Clears the green car route and guidance, sets pendingRouteAction to 1 so the next draw
		// clears the banner, and computes the route in RouteRecalcTask on a new thread.
		greenCarPath = null;
		navi_flag = false;
		snappedToPath = null;
		try {
			routeInputPanel.setVisibility(View.GONE);
			routeInputPanel.requestLayout();
			pendingRouteAction = 1;
			setRouteSelectingStart();
			new Thread(new RouteRecalcTask(this)).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新地图
	 */
	private void refreshMapAfterDelay() {
		// Shows loading, sleeps 10 ms and then calls ReloadRunnable's run directly, so the task
		// executes on the calling thread rather than on a new one.
		try {
			showLoading();// 显示loading
			Thread.sleep(10);
			new Thread(new ReloadRunnable(this)).run();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}

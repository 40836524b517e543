/*
 * Shows a region's transport points (bus stations, railway stations, parking, garages) on a Baidu
 * map, with one toggleable overlay per category, a card for the tapped point and the device
 * position from a Baidu LocationClient. Setup fills shared per-category Hashtables: initPoiLists
 * and the icons must exist before initPoiOverlays and buildPoiOverlayItems read them. Menu layer
 * rows follow the order of poiCategories, which is how a row finds its overlay. Fixes arrive
 * through onReceiveLocation and keep _curGeoPoint and _currentWGSPoint current for distances and
 * zoom bounds.
 */
package com.jf.andaotong.map;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.google.gson.Gson;
import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.database.DBOpenHelper;
import com.jf.andaotong.ui.PhoneFuntions;
import com.jf.andaotong.util.CustomApp;
import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map.Entry;
import java.util.Set;

public class TrafficActivity extends Activity implements View.OnClickListener, BDLocationListener
{
	public static final String MY_LOC = "我的位置";
	protected String _city;
	protected Overlay _routeOverlay;
	protected MKPlanNode _start;
	protected MKPlanNode _end;
	private CustomApp app;
	protected BDLocation _location;

	protected boolean _getRouteOnFirstLoc = false;
	protected LocationClient _locationClient;
	/**
	 * Set by showMyPosition when there is no fix yet, so that onLocationChanged centres the map on
	 * the next fix and then clears it.
	 */
	protected boolean _centerToLoc = false;
	/**
	 * Stays true until a fix has centred the map; initMap clears it early when the application
	 * already holds a location.
	 */
	protected Boolean _isFirstLoc=true;
	/**
	 * Current position in WGS84, converted from the Baidu fix, which getDistance measures from;
	 * before any fix it is the empty Point that initMap stores.
	 */
	protected Point _currentWGSPoint=null;

	/**
	 * Renders the SVG picture at its own width and height into an ARGB_8888 bitmap; the returned
	 * drawable owns that bitmap, which recycleIconBitmaps recycles later.
	 */
	private BitmapDrawable svgToDrawable(SVG svg)
	{
		Picture picture = svg.getPicture();
		Bitmap bm = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas cs = new Canvas(bm);

		cs.drawPicture(picture);
		cs.save();
		return new BitmapDrawable(getResources(), bm);
	}

	/**
	 * Called from onDestroy after location updates have stopped; each map is emptied entry by
	 * entry before it is cleared and dropped.
	 */
	private void releaseResources()
	{
		poiCategories = null;

		_curGeoPoint = null;
		_currentWGSPoint=null;
		_end = null;

		gson = null;
		handler = null;
		poiCardLayout = null;
		_location = null;
		mapController = null;
		myLocationOverlay = null;
		Collection<TrafficItemOverlay> overlays = categoryOverlays.values();
		for (TrafficItemOverlay overlay : overlays)
		{
			overlay.removeAll();
		}
		categoryOverlays.clear();
		categoryOverlays = null;

		Collection<ArrayList<PoiInfo>> pois = categoryPois.values();
		for (List<PoiInfo> poilist : pois)
		{
			poilist.clear();
		}
		categoryPois.clear();
		categoryPois = null;

		Collection<List<TrafficOverlayItem>> itemCollection = categoryItems.values();
		for (List<TrafficOverlayItem> itemList : itemCollection)
		{
			itemList.clear();
		}
		categoryItems.clear();
		categoryItems = null;

		menuLayout = null;
		layerContainer = null;
		// Must run before the two icon maps are nulled below, because it iterates both of them.
		recycleIconBitmaps();

		categoryIcons = null;
		categorySelectedIcons = null;

		poiList.clear();
		poiList = null;
		_routeOverlay=null;
		currentPoi=null;
		selectedItem=null;
		_start=null;
	}

	/**
	 * The argument is an index into the margin table, not a pixel value: 0 gives 20 dp (card
	 * hidden) and 1 gives 140 dp plus one pixel, which lifts the my-location button above the
	 * card. Callers pass 0 from hidePoiCard and 1 from showPoiInfo; an index of 2 or more is
	 * ignored.
	 */
	private void setLayoutBottomMargin(int top)
	{
		int[] marginArray=new int[]{
		DimensionUtility.dipToPixels(this, 20),
		DimensionUtility.dipToPixels(this, 140)+1};
		
		if(top<marginArray.length)
		{
			LinearLayout container=(LinearLayout)findViewById(R.id.btn_mylocation);
			ViewGroup.MarginLayoutParams params=(ViewGroup.MarginLayoutParams)container.getLayoutParams();
			params.bottomMargin=marginArray[top];
			container.setLayoutParams(params);
		}
	}
	
	/**
	 * Starts the fade only when the view was not already visible, so repeated taps on map items do
	 * not restart it.
	 */
	private void showWithAnimation(View view)
	{
		if (view.getVisibility() != View.VISIBLE)
		{
			view.setVisibility(View.VISIBLE);
			view.requestLayout();
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out_base);
			view.startAnimation(animation);
		}
	}

	/**
	 * A null overlay falls through to the remove branch. Selecting a layer also zooms the map to
	 * that category's points nearest the user.
	 */
	private void setCategoryOverlayVisible(POICategory category, Boolean isSelected)
	{
		TrafficItemOverlay overlay = categoryOverlays.get(category);

		if (isSelected && overlay != null)
		{
			mapView.getOverlays().add(overlay);
			ArrayList<PoiInfo> topFivePoiInfos = categoryPois.get(category);
			zoomToDisplayPoiOverlay(topFivePoiInfos);
		}
		else
		{
			mapView.getOverlays().remove(overlay);
		}

		mapView.refresh();
	}

	/**
	 * The order here is the order of the layer rows that initLayerControls creates, and
	 * setLayerSelected maps a row index straight back into this array. loadPoiFromDatabase reads
	 * element 0 unconditionally.
	 */
	private POICategory[] poiCategories =
	{ POICategory.BUS_STATION, POICategory.RAILWAY_STATION, POICategory.PARKING, POICategory.GARAGE };

	/**
	 * Normal marker per category; a category whose SVG failed to load has no entry, so get returns
	 * null for it.
	 */
	Hashtable<POICategory, Drawable> categoryIcons = new Hashtable<POICategory, Drawable>();
	/**
	 * Marker swapped in for the item that is currently selected.
	 */
	Hashtable<POICategory, Drawable> categorySelectedIcons = new Hashtable<POICategory, Drawable>();
	Hashtable<POICategory, TrafficItemOverlay> categoryOverlays = new Hashtable<POICategory, TrafficItemOverlay>();
	/**
	 * Per-category overlay items and the POIs behind them, both filled by buildPoiOverlayItems;
	 * zoomToDisplayPoiOverlay sorts the POI lists in place.
	 */
	private Hashtable<POICategory, List<TrafficOverlayItem>> categoryItems = new Hashtable<POICategory, List<TrafficOverlayItem>>();
	private Hashtable<POICategory, ArrayList<PoiInfo>> categoryPois = new Hashtable<POICategory, ArrayList<PoiInfo>>();

	/**
	 * Must run before buildPoiOverlayItems, which calls get(...).add on these lists without a null
	 * check.
	 */
	final void initPoiLists()
	{
		for (POICategory category : poiCategories)
		{
			ArrayList<TrafficOverlayItem> categoryItemList = new ArrayList<TrafficOverlayItem>();
			categoryItems.put(category, categoryItemList);

			ArrayList<PoiInfo> allCategoryPois = new ArrayList<PoiInfo>();
			categoryPois.put(category, allCategoryPois);
		}
	}

	/**
	 * Reads two SVG files per category from the SD card: for a category named X, i_X.svg and
	 * i_X_selected.svg. Any failure is logged and ends that category's loading, so it can end up
	 * with a normal icon but no selected one, or with neither.
	 */
	final void loadPoiMarkerIcons()
	{
		Log.v("TrafficActivity", "init poi markers begin at:" + System.currentTimeMillis());
		String iconFormat = GlobalVar.sdcardroot + "/adtapp/svg/i_%1$s.svg";
		String selectediconFormat = GlobalVar.sdcardroot + "/adtapp/svg/i_%1$s_selected.svg";

		Locale locale = Locale.SIMPLIFIED_CHINESE;
		for (POICategory category : poiCategories)
		{
			FileInputStream is = null;
			try
			{
				is = new FileInputStream(String.format(locale, iconFormat, category.getName()));
				SVG svg = SVGParser.getSVGFromInputStream(is);
				BitmapDrawable d = svgToDrawable(svg);
				categoryIcons.put(category, d);
				is.close();

				is = new FileInputStream(String.format(locale, selectediconFormat, category.getName()));
				svg = SVGParser.getSVGFromInputStream(is);
				BitmapDrawable selectedIcon = svgToDrawable(svg);
				categorySelectedIcons.put(category, selectedIcon);
				is.close();
			}
			catch (Exception e)
			{
				app.logException(e);
			}
			finally
			{
				// Reached when an exception skipped the close calls above; closing a stream that
				// is already closed has no effect.
				if (is != null)
				{
					try
					{
						is.close();
					}
					catch (Exception closeEx)
					{
					}
				}
			}

		}

		Log.v("TrafficActivity", "init poi markers finished at:" + System.currentTimeMillis());
	}

	/**
	 * Detaches each drawable and recycles its bitmap, after which the drawables can no longer be
	 * drawn; only releaseResources calls it. Both maps are emptied afterwards.
	 */
	private void recycleIconBitmaps()
	{
		if (categorySelectedIcons.size() > 0)
		{
			Set<Entry<POICategory, Drawable>> entrySet = categorySelectedIcons.entrySet();
			for (Entry<POICategory, Drawable> entry : entrySet)
			{
				BitmapDrawable d = (BitmapDrawable) entry.getValue();
				Bitmap bitmap = d.getBitmap();
				d.setCallback(null);
				bitmap.recycle();
			}

			categorySelectedIcons.clear();
		}

		if (categoryIcons.size() > 0)
		{
			Collection<Drawable> values = categoryIcons.values();
			for (Iterator<Drawable> iterator = values.iterator(); iterator.hasNext();)
			{
				BitmapDrawable value = (BitmapDrawable) iterator.next();
				value.setCallback(null);
				value.getBitmap().recycle();
			}

			categoryIcons.clear();
		}
	}

	/**
	 * Creates one overlay per category, using that category's normal icon as the default marker.
	 * Each overlay gets its own tap listener bound to it. This needs mapView set and the icons
	 * already loaded.
	 */
	final void initPoiOverlays()
	{
		for (POICategory category : poiCategories)
		{
			TrafficItemOverlay overlay = new TrafficItemOverlay(this, categoryIcons.get(category), mapView);
			overlay.setTapListener(new TrafficActivity$OnItemTapListenerClass(this, overlay, category));
			categoryOverlays.put(category, overlay);
		}
	}

	/**
	 * Builds the IN list by joining the category values with commas (values 1, 2, 3 and 4 would
	 * give "1,2,3,4") and restricts rows to the current regionId. An exception during the read is
	 * printed, and poiList keeps the rows read up to that point.
	 */
	final void loadPoiFromDatabase()
	{
		try
		{
			Cursor c = null;
			String categories = "";
			categories += poiCategories[0].getValue();
			for (int i = 1; i < poiCategories.length; i++)
			{
				categories += "," + poiCategories[i].getValue();
			}

			Log.v("TrafficActivity", "init poi data start at:" + System.currentTimeMillis());
			String poisql = "select facilityId,name,longitude,latitude,description,type,spotId,regionId,address,phone from facilities where type in(%1$s) and regionId='%2$s'";
			// The read holds DBOpenHelper.dbFlag, so it never overlaps other code that
			// synchronizes on the same object.
			synchronized (DBOpenHelper.dbFlag)
			{
				String query = String.format(Locale.SIMPLIFIED_CHINESE, poisql, categories, regionId);
				try
				{
					c = DBOpenHelper.getReadDatabase().rawQuery(query, null);
					
					// Columns are read by their position in the select list: 0 facilityId, 1 name,
					// 2 longitude, 3 latitude, 4 description, 5 type, 6 spotId, 7 regionId, 8
					// address and 9 phone. Reordering the SQL requires changing these indexes.
					while (c.moveToNext())
					{
						double longitude =c.getDouble(2);
						double latitude = c.getDouble(3);
						int ptype = c.getInt(5);
						// garage and parking coordinates are converted from WGS84 to Baidu coordinates
						if (ptype == POICategory.GARAGE.getValue() || ptype == POICategory.PARKING.getValue())
						{
							Point converter = BaiduMapCoordinateHelper.wgs84ToBd(latitude, longitude);
							longitude = converter.getLongitude();
							latitude = converter.getLatitude();
						}

						PoiInfo poiInfo = new PoiInfo(c.getInt(0), c.getString(1), longitude, latitude, c.getString(4), c
								.getInt(5), c.getString(6), c.getString(7), c.getString(8), c.getString(9));
						poiList.add(poiInfo);
					}
					c.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					// Closes the cursor when an exception skipped the close after the loop.
					if(c!=null&&c.isClosed()==false)
					{
						c.close();
					}
				}
			}
			Log.v("TrafficActivity", "init poi data end complete at:" + System.currentTimeMillis());
		}
		catch (Exception ex)
		{
			logException(ex);
		}
	}

	/**
	 * Serializes each POI into its overlay item's snippet; the tap listener and unselectPoiItem
	 * parse the snippet back to find the item's category.
	 */
	Gson gson = new Gson();

	/**
	 * Needs initPoiLists, initPoiOverlays and loadPoiFromDatabase to have run. Coordinates are
	 * scaled by 1e6 and truncated to int, the E6 form GeoPoint takes, so 31.5 degrees becomes
	 * 31500000. A POI whose type maps to no category is skipped. Each overlay then receives its
	 * whole item list in one call.
	 */
	final void buildPoiOverlayItems()
	{
		Log.v("TrafficActivity", "poi overlay items start:" + System.currentTimeMillis());
		for (PoiInfo poi : poiList)
		{
			GeoPoint geoPoint = new GeoPoint((int) (poi.latitude * 1e6), (int) (poi.longitude * 1e6));
			TrafficOverlayItem item = new TrafficOverlayItem(this, geoPoint, poi.name, gson.toJson(poi));
			POICategory ptype = POICategory.getCategoryByValue(poi.type);
			if (ptype != null)
			{
				List<TrafficOverlayItem> itemList = categoryItems.get(ptype);
				itemList.add(item);
				List<PoiInfo> poiInfoList = categoryPois.get(ptype);
				poiInfoList.add(poi);
			}
		}

		for (POICategory category : poiCategories)
		{
			List<TrafficOverlayItem> itemList = categoryItems.get(category);
			TrafficItemOverlay overlay = categoryOverlays.get(category);
			overlay.addItem(itemList);
		}
		Log.v("TrafficActivity", "poi overlay items end:" + System.currentTimeMillis());
	}

	/**
	 * Must run before loadPoiFromDatabase, because the query filters on regionId.
	 */
	private void initRegionAndHandler()
	{
		regionId = GlobalVar.regionDoc.getRegionId();

		TrafficMessageHandler handlerCallBack = new TrafficMessageHandler(this);
		handler = new Handler(handlerCallBack);
	}

	private void initPoiCardListeners()
	{
		poiCardLayout = (RelativeLayout) findViewById(R.id.poicard);
		ImageView closeBtn = (ImageView) poiCardLayout.findViewById(R.id.close_card);

		closeBtn.setOnClickListener(new TrafficActionClickListener(this));
		View phoneLayout = poiCardLayout.findViewById(R.id.phone_layout);
		phoneLayout.setOnClickListener(new CallPhoneClickListener(this));
		View routeLayout = poiCardLayout.findViewById(R.id.route_layout);
		routeLayout.setOnClickListener(new ShowRouteClickListener(this));
	}

	/**
	 * Opens at zoom 17. With a location already stored in the application, the map is centred on
	 * it and _isFirstLoc is cleared, so the first new fix does not recentre the map. Without one,
	 * placeholder points at 0,0 let getLen and zoomToPois run before a fix. myLocationOverlay must
	 * exist before any call to updateMyLocOverlay.
	 */
	final void initMap()
	{
		mapView.setBuiltInZoomControls(false);
		mapController = mapView.getController();
		mapView.setBuiltInZoomControls(false);
		mapController.setOverlookingGesturesEnabled(false);
		mapController.setRotationGesturesEnabled(false);

		mapController.setZoom(17.0f);

		// 我的位置图层
		myLocationOverlay = new MyLocationOverlay(mapView);
		myLocationOverlay.setLocationMode(MyLocationOverlay.LocationMode.NORMAL);

		mapView.getOverlays().add(myLocationOverlay);// 将自定义的overlay加入到地图上

		_location = app.getLocation();
		if (_location != null)
		{
			_curGeoPoint = new GeoPoint((int) (_location.getLatitude() * 1e6), (int) (_location.getLongitude() * 1e6));
			mapController.setCenter(_curGeoPoint);
			updateMyLocOverlay(_location);
			_isFirstLoc = false;
			_currentWGSPoint=BaiduMapCoordinateHelper.bdToWgs84(_location.getLatitude(), _location.getLongitude());
		}
		else
		{
			_curGeoPoint = new GeoPoint(0, 0);
			_currentWGSPoint=new Point();
		}
	}

	private void hideAllPanels()
	{
		hideMenuPanel();
		hidePoiCard();
	}

	final void hideMenuPanel()
	{
		if (menuLayout.getVisibility() == View.VISIBLE)
		{
			slideDownHideView(menuLayout);

		}
	}

	/**
	 * Restores the selected item's normal marker even when the card is already hidden, then slides
	 * the card away and moves the my-location button back to its low margin.
	 */
	final void hidePoiCard()
	{
		unselectPoiItem();
		if (poiCardLayout.getVisibility() == View.VISIBLE)
		{
			slideDownHideView(poiCardLayout);
			setLayoutBottomMargin(0);
		}
	}

	/**
	 * Unlike showWithAnimation, this restarts the fade even when the menu is already visible.
	 */
	private void showMenuPanel()
	{
		menuLayout.setVisibility(View.VISIBLE);
		menuLayout.requestLayout();
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out_base);
		menuLayout.startAnimation(animation);
	}

	/**
	 * Inflates one row per category in poiCategories order, so a row's child index equals its
	 * category's index. This runs after initClickListeners, so the listeners set here on the
	 * close-menu button and the clear-layers row replace the activity listener those two views
	 * received there.
	 */
	private void initLayerControls()
	{
		Log.v("TrafficActivity", "init layer controls begins at:" + System.currentTimeMillis());
		LayoutInflater inflater = LayoutInflater.from(this);
		for (POICategory category : poiCategories)
		{
			LinearLayout layerItem = (LinearLayout) inflater.inflate(R.layout.traffic_layer_item, layerContainer, false);
			TextView layerName = (TextView) layerItem.findViewById(R.id.linear_name);
			layerName.setText(category.getTitle());
			layerContainer.addView(layerItem);
		}

		for (int i = 0; i < layerContainer.getChildCount(); i++)
		{
			LinearLayout layer = (LinearLayout) layerContainer.getChildAt(i);
			layer.setOnClickListener(new TrafficLayerClickListener(this));
		}

		Log.v("TrafficActivity", "init layer controls finished at:" + System.currentTimeMillis());
		ImageButton hideBtn = (ImageButton) menuLayout.findViewById(R.id.btn_closemenu);
		hideBtn.setOnClickListener(new TrafficActivityClickListener(this));

		LinearLayout clearLayersLayout = (LinearLayout) findViewById(R.id.linear_clearlayer);
		clearLayersLayout.setOnClickListener(new TrafficUnselectAllClickListener(this));
	}

	/**
	 * Posting to the view runs the hide task on the UI thread, so this may be called from another
	 * thread.
	 */
	final void hideLoadingView()
	{
		System.out.println("hide_loadingDataLayout");
		loadingView.post(new HideTrafficViewTask(this));
	}

	/**
	 * A null or empty number only shows a toast. Otherwise every non-digit is stripped before
	 * dialling, so "0551-6288 1234" becomes "055162881234".
	 */
	protected void call(String phoneNo)
	{
		if (phoneNo == null || phoneNo.isEmpty())
		{
			Toast.makeText(this, "电话号码不正确!", Toast.LENGTH_LONG).show();
		}
		else
		{
			phoneNo = phoneNo.replaceAll("\\D+", "");
			PhoneFuntions.call(this, phoneNo);
		}
	}

	/**
	 * The view's own selected state is the toggle: if it was selected, the category list is
	 * hidden; then the state flips.
	 */
	protected void dropDownControl(View v)
	{
		boolean switchFlag = v.isSelected();

		LinearLayout categorialLayout = (LinearLayout) findViewById(R.id.linear_categorial);
		if (switchFlag)
			categorialLayout.setVisibility(View.GONE);
		else
			categorialLayout.setVisibility(View.VISIBLE);

		v.setSelected(!switchFlag);
	}

	/**
	 * Converts the Baidu point back to WGS84 so that both ends are in the same datum as
	 * _currentWGSPoint before GeographyHelper measures them.
	 */
	protected double getDistance(GeoPoint geoPoint)
	{
		Point point=BaiduMapCoordinateHelper.bdToWgs84(geoPoint.getLatitudeE6()/1e6,geoPoint.getLongitudeE6()/1e6);
		double distance=GeographyHelper.getDistance(this._currentWGSPoint,point
				);
		return distance;
	}

	/**
	 * Straight-line length in E6 units (millionths of a degree). The squares are taken in double
	 * because an int overflows: a difference of 300000 squared is 9e10. Differences of 3000 and
	 * 4000 give 5000.
	 */
	protected double getLen(GeoPoint geoPoint)
	{
		int latitudeE6=_curGeoPoint.getLatitudeE6()-geoPoint.getLatitudeE6();
		int longitudeE6=_curGeoPoint.getLongitudeE6()-geoPoint.getLongitudeE6();
		return Math.sqrt(((double) latitudeE6 * latitudeE6 + (double) longitudeE6 * longitudeE6));
	}

	/**
	 * Distance in degrees, not metres, from the current Baidu position (the placeholder before a
	 * fix).
	 */
	protected double getLen(PoiInfo poiInfo)
	{
		double disLatitude = poiInfo.latitude - _curGeoPoint.getLatitudeE6() / 1e6;
		double disLongitude = poiInfo.longitude - _curGeoPoint.getLongitudeE6() / 1e6;
		return Math.sqrt((disLatitude * disLatitude + disLongitude * disLongitude));
	}

	/**
	 * bd09ll makes fixes come in Baidu coordinates, the same system the map uses, so
	 * onLocationChanged uses them without conversion. Fixes are requested every 30000 ms and are
	 * delivered to this activity's onReceiveLocation.
	 */
	protected void initBDLocationClient()
	{
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		option.setOpenGps(true);
		option.setPoiExtraInfo(true);
		option.setPoiNumber(1);
		option.setScanSpan(30000);
		_locationClient = new LocationClient(getBaseContext());
		_locationClient.setLocOption(option);
		_locationClient.setAccessKey("YOUR_BAIDU_ACCESS_KEY");
		_locationClient.registerLocationListener(this);
		_locationClient.start();
	}

	/**
	 * Every id must exist in the traffic layout, since findViewById would otherwise return null
	 * here. All of these views route to onClick.
	 */
	protected void initClickListeners()
	{
		int[] ids = new int[]
		{ R.id.btn_myroute, R.id.position_location, R.id.itemlayer, R.id.btn_mylocation, R.id.btn_backfinish, R.id.traffic_menu,
				R.id.linear_clearlayer, R.id.btn_closemenu };
		for (int id : ids)
		{
			View view = findViewById(id);
			view.setOnClickListener(this);
		}
	}

	/**
	 * layerContainer and menuLayout must be assigned before initLayerControls reads them.
	 */
	protected void initViews()
	{
		layerContainer = (LinearLayout) findViewById(R.id.linear_layerContainer);
		menuLayout = (LinearLayout) findViewById(R.id.layoutLeft);

		initClickListeners();
		initLayerControls();
		initPoiCardListeners();
	}

	protected void logException(Exception ex)
	{
		app.logException(ex);
	}

	/**
	 * Request code 2 matches showDirectionActivity. It re-enables the route button that was
	 * disabled when the route screen was launched; the result code and data are not read.
	 */
	@Override
	protected void onActivityResult(int req, int res, Intent data)
	{
		int viewId = -1;
		switch (req)
		{
			case 2:
				viewId = R.id.btn_myroute;
			break;
			default:
			break;
		}

		if (-1 != viewId)
		{
			View routeViewButton = findViewById(viewId);
			routeViewButton.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_backfinish:
				finish();
			break;

			case R.id.traffic_menu:
				showMenuPanel();
			break;

			case R.id.position_location:
				hideAllPanels();
			break;

			case R.id.btn_mylocation:
				showMyPosition();
			break;

			case R.id.itemlayer:
				dropDownControl(v);
			break;

			case R.id.linear_clearlayer:
				unselectedAllLayers();
			break;

			case R.id.btn_myroute:
				showDirectionActivity();
			break;

			case R.id.btn_closemenu:
				hideMenuPanel();
			break;
		}
	}

	/**
	 * app must be set first because the logging and initMap use it. setContentView must precede
	 * every findViewById. The loading view stays visible until hideLoadingView is called. mapView
	 * must be assigned before the init task runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		app = (CustomApp) getApplication();

		setContentView(R.layout.traffic);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		loadingView = findViewById(R.id.loadingDataLayout);
		loadingView.setVisibility(View.VISIBLE);

		initRegionAndHandler();
		initBDLocationClient();
		mapView = (MapView) findViewById(R.id.bmapsView);

		// Runs on this thread: it touches the views and sets up the overlay that a fix updates.
		new TrafficInitTask(this).run();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return false;
	}

	MapView mapView;
	private MapController mapController;
	private MyLocationOverlay myLocationOverlay;
	private LinearLayout layerContainer;
	private RelativeLayout poiCardLayout;
	private LinearLayout menuLayout;
	Handler handler;
	View loadingView;
	private String regionId;

	/**
	 * Location updates stop before releaseResources nulls the fields that onLocationChanged uses.
	 * A failure in mapView.destroy is only printed, so cleanup continues.
	 */
	@Override
	protected void onDestroy()
	{
		if (_locationClient != null)
		{
			if (_locationClient.isStarted())
				_locationClient.stop();
		}

		releaseResources();

		try
		{
			mapView.destroy();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (workerThread != null && workerThread.isAlive())
			workerThread.interrupt();
		workerThread = null;

		System.gc();
		System.runFinalization();
		super.onDestroy();
	}

	/**
	 * Storing the fix in the application lets a later initMap start from it. A recentre happens on
	 * the first fix, or when showMyPosition asked for one before any fix existed.
	 */
	public void onLocationChanged(BDLocation location)
	{
		app.setLocation(location);
		_location = location;
		updateMyLocOverlay(location);
		_curGeoPoint = new GeoPoint((int) (location.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6));
		_currentWGSPoint=BaiduMapCoordinateHelper.bdToWgs84(_location.getLatitude(), _location.getLongitude());
		
		if (_isFirstLoc || _centerToLoc)
		{
			showMyPosition();
			_isFirstLoc = false;
			_centerToLoc = false;
		}
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu)
	{
		if (menuLayout.getVisibility() == View.VISIBLE)
		{
			hideMenuPanel();
		}
		else
		{
			showMenuPanel();
		}
		return false;
	}

	/**
	 * Stops location updates while the activity is not in the foreground; onResume starts them
	 * again.
	 */
	@Override
	protected void onPause()
	{
		if (_locationClient != null)
		{
			if (_locationClient.isStarted())
				_locationClient.stop();
		}
		mapView.onPause();

		super.onPause();
	}

	/**
	 * Null fixes are ignored.
	 */
	@Override
	public void onReceiveLocation(BDLocation location)
	{
		if (location != null)
		{
			System.out.println("定位的坐标" + location.getLatitude() + "+" + location.getLongitude());
			_location = location;
			onLocationChanged(location);
		}
	}

	@Override
	public void onReceivePoi(BDLocation poiLocation)
	{
	}

	@Override
	protected void onResume()
	{
		if (_locationClient != null)
		{
			if (!_locationClient.isStarted())
				_locationClient.start();
		}
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	/**
	 * Expects each layer row to have the background ImageView as child 0 and the TextView as child
	 * 1. The row's position in layerContainer picks the category, so rows and poiCategories must
	 * stay in the same order.
	 */
	protected void setLayerSelected(View layerItem, Boolean isSelected)
	{
		LinearLayout layer = (LinearLayout) layerItem;
		layerItem.setSelected(isSelected);
		ImageView bgImageView = (ImageView) layer.getChildAt(0);
		bgImageView.setSelected(isSelected);
		TextView stateTextView = (TextView) layer.getChildAt(1);
		stateTextView.setSelected(isSelected);

		if (isSelected)
		{
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.bg_select_animation);
			bgImageView.startAnimation(animation);
		}

		int index = layerContainer.indexOfChild(layerItem);
		POICategory category = poiCategories[index];
		setCategoryOverlayVisible(category, isSelected);
	}

	/**
	 * The button stays disabled until onActivityResult sees request code 2, which prevents a
	 * second launch.
	 */
	protected void showDirectionActivity()
	{
		Intent intent = new Intent(this, RouteListActivity.class);
		startActivityForResult(intent, 2);
		View routeBtn = findViewById(R.id.btn_myroute);
		routeBtn.setEnabled(false);
	}

	/**
	 * Without a fix, the recentre is deferred to the next onLocationChanged through _centerToLoc.
	 */
	protected void showMyPosition()
	{
		if (this._location != null)
		{
			mapController.animateTo(new GeoPoint((int) (_location.getLatitude() * 1e6), (int) (_location.getLongitude() * 1e6)));
		}
		else
		{
			_centerToLoc = true;
		}
	}

	/**
	 * The menu is hidden at once, without animation. The distance is treated as metres and
	 * switches to km above 1000, so 2345 shows as 2.3 km and 850 shows as 850.0 m. Before the
	 * first fix _location is null; the exception is then caught and logged, and the card is not
	 * shown.
	 */
	protected void showPoiInfo(PoiInfo poiInfo)
	{
		try
		{
			if (menuLayout.getVisibility() == View.VISIBLE)
				menuLayout.setVisibility(View.GONE);

			TextView poiName = (TextView) poiCardLayout.findViewById(R.id.item_name);
			poiName.setText(poiInfo.name);
			TextView addressView = (TextView) poiCardLayout.findViewById(R.id.poi_address);
			addressView.setText("地址:" + poiInfo.address);
			double distance = GeographyHelper.getDistance(poiInfo.longitude, poiInfo.latitude, _location.getLongitude(), _location.getLatitude());
			String unit = "m";
			if (distance > 1000)
			{
				distance /= 1000;
				unit = "km";
			}
			String distanceString = String.format(Locale.SIMPLIFIED_CHINESE, "%1$.1f", distance);
			TextView distanceTextView = (TextView) poiCardLayout.findViewById(R.id.item_distance);
			distanceTextView.setText(distanceString);
			TextView unitTextView = (TextView) poiCardLayout.findViewById(R.id.item_unit);
			unitTextView.setText(unit);
			TextView phoneView = (TextView) poiCardLayout.findViewById(R.id.item_telephone);
			phoneView.setText("电话:" + poiInfo.phone);
			showWithAnimation(poiCardLayout);
			setLayoutBottomMargin(1);
		}
		catch (Exception ex)
		{
			app.logException(ex);
		}
	}

	/**
	 * Point takes longitude first here, and the POI coordinates are already Baidu ones.
	 */
	protected void showRouteActivity(PoiInfo poi)
	{
		BaiduMapActivity.showRoute(this, poi.name, new Point(poi.longitude, poi.latitude));
	}

	protected void slideDownHideView(int viewId)
	{
		View view = findViewById(viewId);
		slideDownHideView(view);
	}

	/**
	 * Does nothing for a view that is not visible; the listener receives the view so that it can
	 * act on it when the slide ends.
	 */
	protected void slideDownHideView(View view)
	{
		if (view.getVisibility() == View.VISIBLE)
		{
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_down_unfold);
			animation.setAnimationListener(new HideAnimationListener(this, view));
			view.startAnimation(animation);
		}
	}

	/**
	 * POI parsed from the last tapped item's snippet.
	 */
	PoiInfo currentPoi;
	Thread workerThread;
	/**
	 * The one item currently drawn with the selected marker, or null when none is; the tap
	 * listener and unselectPoiItem swap markers through it.
	 */
	TrafficOverlayItem selectedItem = null;

	/**
	 * Recovers the item's category from its JSON snippet, puts the normal icon back, redraws the
	 * map and clears the selection.
	 */
	protected void unselectPoiItem()
	{
		if (selectedItem != null)
		{
			PoiInfo poi = gson.fromJson(selectedItem.getSnippet(), PoiInfo.class);
			POICategory category = POICategory.getCategoryByValue(poi.type);

			TrafficItemOverlay overlay = categoryOverlays.get(category);
			BitmapDrawable d = (BitmapDrawable) categoryIcons.get(category);
			selectedItem.setMarker(d);
			overlay.updateItem(selectedItem);
			mapView.refresh();
			selectedItem = null;
		}
	}

	private List<PoiInfo> poiList = new ArrayList<PoiInfo>();
	protected GeoPoint _curGeoPoint=null;

	/**
	 * Only selected rows are deselected, and each one removes its overlay; the counters are then
	 * recomputed.
	 */
	protected void unselectedAllLayers()
	{
		LinearLayout categoryLayout = (LinearLayout) findViewById(R.id.linear_layerContainer);
		for (int i = 0; i < categoryLayout.getChildCount(); i++)
		{
			View itemLayer = categoryLayout.getChildAt(i);
			if (itemLayer.isSelected())
				setLayerSelected(itemLayer, false);
		}
		updateSelectedLayerNumber();
	}

	protected void updateMyLocOverlay(BDLocation location)
	{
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
	 * Counts the selected rows. For example, 2 selected rows write "2" followed by the fixed
	 * suffix in the menu, set the badge on the menu button to "2" and mark the button selected.
	 * With 0 rows the badge is blank and the button is unselected.
	 */
	protected void updateSelectedLayerNumber()
	{
		LinearLayout categoryLayout = (LinearLayout) menuLayout.findViewById(R.id.linear_layerContainer);
		TextView selectedTextView = (TextView) menuLayout.findViewById(R.id.selectlayerstat);

		Boolean selected = false;
		int count = 0;
		for (int i = 0; i < categoryLayout.getChildCount(); i++)
		{
			View itemLayer = categoryLayout.getChildAt(i);
			selected = itemLayer.isSelected();
			if (selected)
				count++;
		}

		String textString = String.valueOf(count) + "个筛选";
		selectedTextView.setText(textString);

		LinearLayout routeLayout = (LinearLayout) findViewById(R.id.traffic_menu);
		TextView selectedRouteLayerTextView = (TextView) findViewById(R.id.selectedlayernumber);
		if (count > 0)
		{
			selectedRouteLayerTextView.setText("" + count);
			routeLayout.setSelected(true);
		}
		else
		{
			selectedRouteLayerTextView.setText("");
			routeLayout.setSelected(false);
		}
	}

	/**
	 * Frames the bounding box of the two points. The centre is the integer average of the E6
	 * values, so latitudes 31000000 and 31200000 give 31100000. The sums stay within int, because
	 * E6 values are at most 180000000 in magnitude.
	 */
	protected void zoomTo(GeoPoint origin, GeoPoint poiPoint)
	{
		int minLatitude = Math.min(origin.getLatitudeE6(), poiPoint.getLatitudeE6());
		int maxLatitude = Math.max(origin.getLatitudeE6(), poiPoint.getLatitudeE6());

		int minLongitude = Math.min(origin.getLongitudeE6(), poiPoint.getLongitudeE6());
		int maxLongitude = Math.max(origin.getLongitudeE6(), poiPoint.getLongitudeE6());

		GeoPoint min = new GeoPoint(minLatitude, minLongitude);
		GeoPoint max = new GeoPoint(maxLatitude, maxLongitude);

		GeoPoint center = new GeoPoint((maxLatitude + minLatitude) / 2, (maxLongitude + minLongitude) / 2);

		float minZoom = mapView.getZoomToBound(min, max);
		mapController.setZoom(minZoom);
		mapController.animateTo(center);
	}

	/**
	 * The list must hold at least one point, since the first point seeds the bounds.
	 */
	protected void zoomTo(ArrayList<GeoPoint> points)
	{
		GeoPoint firstPoint = points.get(0);
		int minLatitude = firstPoint.getLatitudeE6();
		int maxLatitude = firstPoint.getLatitudeE6();

		int minLongitude = firstPoint.getLongitudeE6();
		int maxLongitude = firstPoint.getLongitudeE6();
		for (int i = 1; i < points.size(); i++)
		{
			GeoPoint p = points.get(i);

			int latitudeE6 = p.getLatitudeE6();
			int longitudeE6 = p.getLongitudeE6();

			if (latitudeE6 < minLatitude)
			{
				minLatitude = latitudeE6;
			}
			else if (latitudeE6 > maxLatitude)
			{
				maxLatitude = latitudeE6;
			}

			if (longitudeE6 < minLongitude)
			{
				minLongitude = longitudeE6;
			}
			else if (longitudeE6 > maxLongitude)
			{
				maxLongitude = longitudeE6;
			}
		}

		GeoPoint min = new GeoPoint(minLatitude, minLongitude);
		GeoPoint max = new GeoPoint(maxLatitude, maxLongitude);

		GeoPoint center = new GeoPoint((maxLatitude + minLatitude) / 2, (maxLongitude + minLongitude) / 2);

		float minZoom = mapView.getZoomToBound(min, max);
		mapController.setZoom(minZoom);
		mapController.animateTo(center);
		mapView.refresh();
	}

	/**
	 * Sorts the category's own list in place with DistanceComparator, then frames the first ten
	 * entries, or all of them if there are fewer: 23 POIs give 10 and 4 give 4. The temporary copy
	 * is cleared once the zoom has been set.
	 */
	protected void zoomToDisplayPoiOverlay(ArrayList<PoiInfo> topFivePoiInfos)
	{
		DistanceComparator comparator = new DistanceComparator(this);
		Collections.sort(topFivePoiInfos, comparator);
		ArrayList<PoiInfo> allPoiInfos = new ArrayList<PoiInfo>();
		int minLength = Math.min(topFivePoiInfos.size(), 10);
		for (int i = 0; i < topFivePoiInfos.size() && i < minLength; i++)
		{
			PoiInfo poiInfo = topFivePoiInfos.get(i);
			allPoiInfos.add(poiInfo);
		}

		zoomToPois(allPoiInfos);
		allPoiInfos.clear();
	}

	/**
	 * An empty list zooms to the current position alone. POI coordinates are Baidu ones already
	 * (loadPoiFromDatabase converts), so the bounds become GeoPoints as they are.
	 */
	protected void zoomToPois(ArrayList<PoiInfo> pois)
	{
		double minLatitude = _curGeoPoint.getLatitudeE6() / 1e6;
		double maxLatitude = minLatitude;

		double minLongitude = _curGeoPoint.getLongitudeE6() / 1e6;
		double maxLongitude = minLongitude;
		// the bounds start at the current position, so every poi is included
		for (int i = 0; i < pois.size(); i++)
		{
			PoiInfo poiInfo = pois.get(i);
			double latitudeE6 = poiInfo.latitude;
			double longitudeE6 = poiInfo.longitude;

			if (latitudeE6 < minLatitude)
			{
				minLatitude = latitudeE6;
			}
			else if (latitudeE6 > maxLatitude)
			{
				maxLatitude = latitudeE6;
			}

			if (longitudeE6 < minLongitude)
			{
				minLongitude = longitudeE6;
			}
			else if (longitudeE6 > maxLongitude)
			{
				maxLongitude = longitudeE6;
			}
		}

		GeoPoint min = new GeoPoint((int) (minLatitude * 1e6), (int) (minLongitude * 1e6));
		GeoPoint max = new GeoPoint((int) (maxLatitude * 1e6), (int) (maxLongitude * 1e6));

		// The centre is averaged in degrees and then scaled: bounds of 31.20 and 31.30 give 31.25,
		// which becomes 31250000.
		GeoPoint center = new GeoPoint((int) ((maxLatitude + minLatitude) / 2.0 * 1e6),
				(int) ((maxLongitude + minLongitude) / 2.0 * 1e6));
		float minZoom = mapView.getZoomToBound(min, max);
		mapController.setZoom(minZoom);
		mapController.animateTo(center);
		mapView.refresh();
	}
}

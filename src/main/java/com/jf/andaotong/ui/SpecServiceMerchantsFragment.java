/*
 * Lists merchants one page at a time and shows how far each one is from the device. onCreateView
 * builds the list with a footer, starts a Baidu LocationClient, and then either restores the saved
 * rows or requests page 1. requestPage hands a SpecServiceMerchantsGetter and
 * SpecServiceMerchantsLoadHandler to a Getting that runs on a thread pool. addMerchantViews and
 * showFailure turn a page or an error into the view, and computeDistances fills in distances once
 * both a position and rows exist. onDestroyView stops the getter, the pool and the location
 * client.
 */
package com.jf.andaotong.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.jf.andaotong.R;
import com.jf.andaotong.entity.Merchant;
import com.jf.andaotong.entity.MerchantsClient;
import com.jf.andaotong.map.GeographyHelper;
import com.jf.andaotong.util.Getting;
import com.jf.andaotong.util.PagedList;
import com.jf.andaotong.util.ResponseException;
import com.jf.andaotong.util.SpecServiceMerchantsGetter;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Paged list of the merchants that offer one special service (a speciality food, a kind of shop,
 * an accommodation or an amusement), with the distance from the device. Subclasses give the
 * client, the texts, the service icons and the detail page.
 */
public abstract class SpecServiceMerchantsFragment extends Fragment {
	/**
	 * Units written into each row's DistanceUnit entry.
	 */
	private final String kilometerUnit = "km";
	private final String meterUnit = "m";
	/**
	 * Number of merchants requested per page.
	 */
	private final int pageSize = 10;
	protected Context mContext = null;
	private View rootView = null;
	private View loadingView = null;
	private View emptyView = null;
	private ListView listView = null;
	private View footerLoadingView = null;
	private View footerMoreView = null;
	private TextView retryView = null;
	private SimpleAdapter adapter = null;
	private ExecutorService executor = null;
	private Future getterFuture = null;
	private MerchantsClient merchantsClient = null;
	private SpecServiceMerchantsGetter merchantsGetter = null;
	private Getting merchantsGetting = null;
	/**
	 * Built with the fragment, so it exists before any view and survives when the view is
	 * recreated.
	 */
	private SpecServiceMerchantsLoadHandler merchantsHandler = new SpecServiceMerchantsLoadHandler(this);
	LocationClient locationClient = null;
	BDLocationListener locationListener = null;
	/**
	 * NaN until a position is known; computeDistances does nothing while either value is NaN.
	 */
	double curLongitude = Double.NaN;
	double curLatitude = Double.NaN;
	/**
	 * Null means nothing is listed yet. It decides between the first page and later pages in
	 * addMerchantViews, and between a full-page error and a footer error in showFailure.
	 */
	List<Map<String, Object>> merchantMaps = null;
	PagedList pagedList = null;
	/**
	 * Set by requestPage, and cleared when a page answers and in onDestroyView.
	 */
	boolean requested = false;
	/**
	 * The next page to request, starting at 1; addMerchantViews advances it after each page.
	 */
	int pageNumber = 1;
	boolean isLastPage = false;

	/**
	 * Drawable of the receptionist service icon, or -1 for none.
	 */
	protected abstract int getReceptionistServiceImgId();
	/**
	 * Drawable of the agency service icon, or -1 for none.
	 */
	protected abstract int getAgencyServiceImgId();
	/**
	 * Texts for the loading view and for the kinds of failure that showFailure tells apart.
	 */
	protected abstract String getLoadingDes();
	protected abstract String getLoadingFailedDes();
	protected abstract String getLoadingWithConnectEx();
	protected abstract String getLoadingWithConnectTimeoutEx();
	/**
	 * Returns null when there is no service to list.
	 */
	protected abstract MerchantsClient initialMerchantClient(Bundle savedInstanceState);
	protected abstract void onShowMerchantDetail(long merchantId);

	/**
	 * Fills in Distance and DistanceUnit for each merchant with a valid coordinate, once a position
	 * is known: above 1000 m in km to one decimal, else in whole metres.
	 */
	void computeDistances() {
		if (Double.isNaN(curLongitude) || Double.isNaN(curLatitude)) return;
		if (merchantMaps == null || merchantMaps.size() <= 0) return;
		for (Map<String, Object> map : merchantMaps) {
			Merchant merchant = (Merchant) map.get("Merchant");
			double xPoint = merchant.getXPoint();
			double yPoint = merchant.getYPoint();
			if (Double.isNaN(xPoint) || Double.isNaN(yPoint)) continue;
			// Coordinates beyond longitude ±180 or latitude ±90 are skipped, and those rows keep
			// the "…" placeholder.
			if (xPoint < -180.0 || xPoint > 180.0 || yPoint < -90.0 || yPoint > 90.0) continue;
			double distance = GeographyHelper.getDistance(curLongitude, curLatitude, xPoint, yPoint);
			// The result is treated as metres; a NaN or negative value is dropped.
			if (Double.isNaN(distance) || distance < 0.0) continue;
			merchant.setDistance(distance);
			if (distance > 1000.0) {
				// Rounds to a tenth of a kilometre: 12345 m gives round(123.45) = 123, then /10
				// gives 12.3 km. Exactly 1000 m falls into the metre branch.
				map.put("Distance", String.valueOf(Math.round(distance / 100.0) / 10.0));
				map.put("DistanceUnit", kilometerUnit);
			} else {
				// Truncates, so 999.9 m shows as 999.
				map.put("Distance", String.valueOf((int) distance));
				map.put("DistanceUnit", meterUnit);
			}
		}
		// One refresh covers all rows; the adapter exists because merchantMaps is non-empty here.
		adapter.notifyDataSetChanged();
	}

	/**
	 * The first page creates the list and its adapter; later pages are appended.
	 */
	void addMerchantViews(PagedList merchants) {
		// Copied from each page, so the last page received decides whether more can be loaded.
		isLastPage = merchants.isLastPage();
		boolean firstPage = merchantMaps == null;
		if (firstPage) merchantMaps = new ArrayList<Map<String, Object>>();
		for (Object item : merchants.getList()) {
			Merchant merchant = (Merchant) item;
			// A null entry adds no row.
			if (merchant == null) continue;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("Merchant", merchant);
			map.put("Name", merchant.getMerchant());
			map.put("Category", merchant.getCategory());
			// Placeholder until computeDistances has a position. There is no DistanceUnit entry
			// yet, so SimpleAdapter leaves that text blank.
			map.put("Distance", "…");
			// A positive service count means receptionist service, a negative one agency service.
			int serviceImgId = -1;
			if (merchant.getServiceCount() > 0) serviceImgId = getReceptionistServiceImgId();
			else if (merchant.getServiceCount() < 0) serviceImgId = getAgencyServiceImgId();
			// 0 means no icon.
			map.put("Service", serviceImgId >= 0 ? serviceImgId : 0);
			merchantMaps.add(map);
		}
		// The adapter wraps merchantMaps itself, so later pages only need notifyDataSetChanged.
		if (firstPage) setupAdapter();
		else adapter.notifyDataSetChanged();
		// Advances only on success, so a failed request asks for the same page number again.
		pageNumber++;
		loadingView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		footerLoadingView.setVisibility(View.GONE);
		footerMoreView.setVisibility(View.GONE);
	}

	/**
	 * With nothing listed yet the whole page shows the error with a retry link; otherwise only the
	 * footer turns into its reload item.
	 */
	void showFailure(Exception e) {
		if (merchantMaps == null) {
			String des = getLoadingFailedDes();
			// A ResponseException shows its own message. Connection and unknown-host errors, then
			// timeouts, get their own texts, and anything else keeps the general failure text.
			if (e instanceof ResponseException) des = e.getMessage();
			else if (e instanceof ConnectException || e instanceof UnknownHostException) des = getLoadingWithConnectEx();
			else if (e instanceof ConnectTimeoutException) des = getLoadingWithConnectTimeoutEx();
			// The message is underlined and ends with "click to retry", so the whole line reads as
			// the retry link.
			retryView.setText(Html.fromHtml("<u>" + des + "，点击重试</u>"));
			loadingView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			footerLoadingView.setVisibility(View.GONE);
			// The footer's reload item becomes the way to request the page again.
			footerMoreView.setVisibility(View.VISIBLE);
		}
	}

	void loadFirstPage() {
		loadingView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		// Dropping the rows makes the next answer build a fresh list and adapter instead of
		// appending.
		merchantMaps = null;
		requestPage();
	}

	void loadNextPage() {
		footerLoadingView.setVisibility(View.VISIBLE);
		footerMoreView.setVisibility(View.GONE);
		requestPage();
	}

	/**
	 * At most one page is asked for at a time; the handler clears requested when it answers.
	 */
	private void requestPage() {
		// Without a client nothing is sent, and a call made while a page is pending is ignored.
		if (requested || merchantsClient == null) return;
		requested = true;
		// The getter takes pageNumber now, which is the page after the last one received.
		merchantsGetter = new SpecServiceMerchantsGetter(merchantsClient, pageSize, pageNumber);
		merchantsGetting = new Getting(merchantsGetter, merchantsHandler);
		getterFuture = executor.submit(merchantsGetting);
	}

	private void setupAdapter() {
		// The keys map in order onto the row views: name, category, distance, distance unit and
		// service image.
		adapter = new SimpleAdapter(mContext, merchantMaps, R.layout.spec_service_merchant_item,
				new String[] {"Name", "Category", "Distance", "DistanceUnit", "Service"},
				new int[] {R.id.merchantNameTextView, R.id.merchantTypeTextView, R.id.merchantDistanceTextView,
						R.id.merchantDistanceUnitTextView, R.id.merchantServiceImageView});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SpecServiceMerchantClickListener(this));
		listView.setOnScrollListener(new MerchantsScrollListener(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			rootView = inflater.inflate(R.layout.key_merchants_fragment, null);
			mContext = rootView.getContext();
			listView = (ListView) rootView.findViewById(R.id.keyMerchantsListView);
			loadingView = rootView.findViewById(R.id.keyMerchantsLoadingLayout);
			emptyView = rootView.findViewById(R.id.keyMerchantsEmptyLayout);

			View footer = inflater.inflate(R.layout.navigation_list_more_item, null);
			footerLoadingView = footer.findViewById(R.id.navigationListMoreLoadingLayout);
			footerMoreView = footer.findViewById(R.id.navigationListMoreReloadLayout);
			footerMoreView.setOnClickListener(new SpecServiceMerchantsReloadListener(this));
			footerLoadingView.setVisibility(View.GONE);
			footerMoreView.setVisibility(View.GONE);
			// The footer is added before any adapter is set, which older ListView versions
			// require.
			listView.addFooterView(footer);

			((TextView) loadingView.findViewById(R.id.progressExplainTextView)).setText(getLoadingDes());
			retryView = (TextView) emptyView.findViewById(R.id.keyReloadTextView);
			retryView.setOnClickListener(new SpecServiceMerchantsRetryListener(this));

			locationListener = new SpecServiceLocationListener(this);
			LocationClientOption locationOption = new LocationClientOption();
			locationOption.setCoorType("bd09ll");
			locationOption.setLocationMode(LocationMode.Battery_Saving);
			locationOption.setOpenGps(true);
			locationOption.setPoiExtraInfo(true);
			locationOption.setPoiNumber(1);
			locationOption.setScanSpan(1);
			locationClient = new LocationClient(mContext);
			locationClient.setLocOption(locationOption);
			locationClient.setAccessKey("YOUR_BAIDU_ACCESS_KEY");
			// The listener is unregistered and the client stopped in onDestroyView.
			locationClient.registerLocationListener(locationListener);
			locationClient.start();

			// Called before the saved state is read. A null client leaves the page empty and makes
			// requestPage do nothing.
			merchantsClient = initialMerchantClient(savedInstanceState);
			executor = Executors.newCachedThreadPool();

			// Restores the position, the paging and the rows, so a recreated view carries on
			// without fetching them again.
			if (savedInstanceState != null) {
				curLongitude = savedInstanceState.getDouble("CurLongitude");
				curLatitude = savedInstanceState.getDouble("CurLatitude");
				pageNumber = savedInstanceState.getInt("PageNumber");
				isLastPage = savedInstanceState.getBoolean("IsLastPage");
				merchantMaps = (List<Map<String, Object>>) savedInstanceState.getSerializable("MerchantMaps");
			}
			// Restored rows are shown at once with no request; further pages come only through
			// loadNextPage.
			if (merchantMaps != null) {
				setupAdapter();
				loadingView.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
			} else if (merchantsClient != null) {
				loadFirstPage();
			} else {
				// Without a service there is nothing to ask for: the list stays empty.
				loadingView.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Log.e("SpecServiceMerchantsFragment", "创建商家列表失败，" + e.getMessage());
			showFailure(e);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the client, stops the getter and the Getting, interrupts the pending task and
		// shuts down the pool, then clears requested so a rebuilt view can make requests again.
		if (merchantsClient != null) merchantsClient.release();
		if (merchantsGetter != null) merchantsGetter.quit();
		if (merchantsGetting != null) merchantsGetting.quit();
		if (getterFuture != null) getterFuture.cancel(true);
		requested = false;
		if (executor != null) executor.shutdown();
		if (locationClient != null) {
			locationClient.unRegisterLocationListener(locationListener);
			locationClient.stop();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Rows are saved only when the list is an ArrayList; a null list saves nothing, so a
		// restore loads page 1 again.
		if (merchantMaps instanceof ArrayList)
			outState.putSerializable("MerchantMaps", (ArrayList<Map<String, Object>>) merchantMaps);
		// NaN coordinates are saved as they are, so computeDistances stays idle after a restore
		// until a position arrives.
		outState.putDouble("CurLongitude", curLongitude);
		outState.putDouble("CurLatitude", curLatitude);
		outState.putInt("PageNumber", pageNumber);
		outState.putBoolean("IsLastPage", isLastPage);
	}
}

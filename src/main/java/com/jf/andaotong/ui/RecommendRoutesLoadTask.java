/*
 * Loads one page of recommended routes for a fragment in the background. It either restores the
 * merged list cached under a page-specific key, or posts the query to the server and parses the
 * JSON reply into route entities. New routes are appended after those already shown, and the
 * result is cached. On the UI thread it hides the loading view, warns on network failure and
 * refreshes the list. The task writes into fragment.routesList, which the list display then reads.
 */
package com.jf.andaotong.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.jf.andaotong.communal.Encryption;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.entity.RoutesDetailEntity;
import com.jf.andaotong.entity.RoutesDetailListEntity;
import com.jf.andaotong.util.CustomApp;
import com.jf.andaotong.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

class RecommendRoutesLoadTask extends AsyncTask {
	final RecommendRoutesFragment fragment;
	/**
	 * The route type is copied from the fragment's position at construction, so a later position
	 * change does not affect this task.
	 */
	private int routeType;
	private String cacheKey;

	RecommendRoutesLoadTask(RecommendRoutesFragment fragment) {
		this.fragment = fragment;
		this.routeType = fragment.position;
		// The key is fixed at construction. For example, region "12", type 0, page 2, size 10
		// gives "recommend_12_0_2_10". The scroll listener raises page before constructing, so
		// each page gets its own key.
		this.cacheKey = "recommend_" + fragment.regionId + "_" + routeType + "_"
				+ fragment.page + "_" + fragment.pageSize;
	}

	/**
	 * Returns "network" for no connection, a short reply or any exception. It returns the server's
	 * "info" text when succflag is "error". Otherwise it returns the succflag value, or "failure"
	 * on a cache hit.
	 */
	protected String fetchRoutes(String... params) {
		String info = "failure";
		String url = new StringBuilder(String.valueOf(GlobalVar.configIP.getDomain()))
				.append("/Service/GetItinerarysByDaysMethod").toString();
		if (!url.startsWith("http")) {
			url = "http://" + url;
		}

		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("r", Encryption.Encrypt(fragment.regionId)));
		postParams.add(new BasicNameValuePair("t", String.valueOf(routeType)));
		postParams.add(new BasicNameValuePair("p", String.valueOf(fragment.page)));
		postParams.add(new BasicNameValuePair("pz", String.valueOf(fragment.pageSize)));

		// The cached object is the whole merged list saved below, so a hit restores every route up
		// to that page. A null read falls back to an empty list.
		if (CustomApp.getInstance().isReadDataCache(cacheKey)) {
			fragment.routesList = (RoutesDetailListEntity) CustomApp.getInstance().readObject(cacheKey);
			if (fragment.routesList == null) {
				fragment.routesList = new RoutesDetailListEntity();
			}
			return  info;
		}
		if (NetUtil.isConnnected(fragment.getActivity())) {
			try {
				String jsonInfoStr = NetUtil.getResponseForPost(url, postParams, new RoutesRequestListener(this));
				// Replies shorter than 8 characters, including null, are treated as a network
				// failure.
				if (jsonInfoStr != null && jsonInfoStr.length() >= 8) {
					info = new JSONObject(jsonInfoStr).getString("succflag");
					if (!info.equals("error")) {
						// Each route field is read with getInt or getString. A missing or mistyped
						// key throws, and the catch below turns that into "network".
						JSONArray jsonArray = new JSONObject(jsonInfoStr).getJSONArray("info");
						List<RoutesDetailEntity> routesList = new ArrayList<RoutesDetailEntity>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
							RoutesDetailEntity routesEntity = new RoutesDetailEntity();
							routesEntity.setId(jsonObject.getInt("id"));
							routesEntity.setName(jsonObject.getString("name"));
							routesEntity.setProvider(jsonObject.getString("provider"));
							routesEntity.setTourdays(jsonObject.getInt("tourdays"));
							routesEntity.setTourPrice(jsonObject.getInt("tourPrice"));
							routesEntity.setPriceUnit(jsonObject.getString("priceUnit"));
							routesEntity.setDiscount(jsonObject.getInt("discount"));
							routesEntity.setTransportation(jsonObject.getInt("transportation"));
							routesEntity.setTicket(jsonObject.getInt("ticket"));
							routesEntity.setHotel(jsonObject.getInt("hotel"));
							routesEntity.setGuiding(jsonObject.getInt("guiding"));
							routesEntity.setDining(jsonObject.getInt("dining"));
							routesEntity.setTravellingFee(jsonObject.getString("travellingFee"));
							routesEntity.setGuidingFee(jsonObject.getString("guidingFee"));
							routesEntity.setDiningFee(jsonObject.getString("diningFee"));
							routesEntity.setHotelFee(jsonObject.getString("hotelFee"));
							routesEntity.setTicketFee(jsonObject.getString("ticketFee"));
							routesEntity.setADTFee(jsonObject.getString("ADTFee"));
							routesEntity.setFeeNote(jsonObject.getString("feeNote"));
							routesEntity.setNote(jsonObject.getString("note"));
							routesEntity.setRegionId(jsonObject.getString("regionId"));
							routesEntity.setTravelAgencyId(jsonObject.getString("travelAgencyId"));
							routesEntity.setPhone(jsonObject.getString("phone"));
							routesEntity.setLeadBooking(jsonObject.getInt("leadBooking"));
							routesEntity.setLeadDebooking(jsonObject.getInt("leadDebooking"));
							routesEntity.setFreeService(jsonObject.getInt("freeService"));
							routesEntity.setFreeDays(jsonObject.getInt("freeDays"));
							routesEntity.setSort(jsonObject.getInt("sort"));
							routesEntity.setSubscription(jsonObject.getInt("subscription"));
							routesEntity.setProviderMemo(jsonObject.getString("providerMemo"));
							routesList.add(routesEntity);
						}
						// A further page adds its routes after those already shown.
						routesList.addAll(0, fragment.routesList.getRoutesItems());
						fragment.routesList.setRoutesItems(routesList);
						// The merged list is saved only after a successful parse, under this
						// page's key.
						CustomApp.getInstance().saveObject(fragment.routesList, cacheKey);
					} else {
						info = new JSONObject(jsonInfoStr).getString("info");
					}
				} else {
					info = "network";// 网络连接异常
				}
			} catch (Exception exc) {
				exc.printStackTrace();
				info = "network";
			}
		} else {
			info = "network";
		}
		return info;
	}

	/**
	 * The loading view is hidden on every result. Only "network" produces a toast, and the list is
	 * refreshed on all outcomes.
	 */
	protected void onLoadResult(String result) {
		fragment.routesActivity.hiddenProgressLoadingView();
		if (result.equals("network")) {
			Toast.makeText(CustomApp.getInstance(), "网络连接异常", Toast.LENGTH_SHORT).show();
		}
		fragment.refreshList();
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The cast holds when execute is given a String array, as the scroll listener does,
		// because that array itself becomes params.
		return fetchRoutes((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onLoadResult((String) result);
	}

	@Override
	protected void onPreExecute() {
		// The spinner shows only when a network fetch will actually run and the fragment has not
		// loaded yet. Cache hits and offline runs skip it.
		if (NetUtil.isConnnected(CustomApp.getInstance())
				&& !CustomApp.getInstance().isReadDataCache(cacheKey)
				&& !fragment.loaded) {
			fragment.routesActivity.showProgressLoadingView();
		}
		super.onPreExecute();
	}
}

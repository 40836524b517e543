/*
 * Loads recommended travel routes for a fragment off the UI thread. The constructor fixes the type
 * and a cache key from the fragment's region and indexes. onPreExecute may show a progress view,
 * doInBackground runs fetchRoutes, and onPostExecute hands its result string to onRoutesFetched,
 * which hides the progress view, shows a toast for a network result and asks the fragment to fill
 * its views. Route data passes through the shared fragment.routesDetail, which fetchRoutes fills
 * either from the app cache or from a POST response that it then caches.
 */
package com.jf.andaotong.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.jf.andaotong.communal.Encryption;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.entity.RoutesDetailEntity;
import com.jf.andaotong.entity.RoutesDetailListEntity;
import com.jf.andaotong.util.CursorParser;
import com.jf.andaotong.util.CustomApp;
import com.jf.andaotong.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

class RecommendRoutesTask extends AsyncTask {
	final FreeReRoutesFragment fragment;
	private String cacheKey;
	/**
	 * Taken from the fragment's posIndex and sent as parameter t.
	 */
	private int type;

	RecommendRoutesTask(
			FreeReRoutesFragment fragment) {

		this.fragment = fragment;

		
		// type and cacheKey are fixed here, so later changes to the fragment's indexes need a new
		// task.
		this.type = fragment.posIndex;
		// Example: region R, posIndex 2, pIndex 1 and pzIndex 10 give the key recommend_R_2_1_10.
		cacheKey = "recommend_" + fragment.regionId + "_" + type + "_"
		+ fragment.pIndex + "_" + fragment.pzIndex;
		
	}

	protected String fetchRoutes(String... params) {
		// The result is the server's succflag, the server's info text on error, "network", or
		// "failure"; it also stays "failure" when data comes from the cache.
		String info = "failure";
		String url = GlobalVar.configIP.getDomain() + "/Service/GetItinerarysByDaysMethod";
		if (!url.startsWith("http"))
			url = "http" + "://" + url;

		System.out.println("GetRecommendRoutesTask.key-->" + cacheKey);

		List postParams = new ArrayList();
		// Only the region id goes through Encryption.Encrypt; type and paging indexes are sent as
		// plain decimal strings.
		postParams.add(new BasicNameValuePair("r", Encryption.Encrypt(fragment.regionId)));
		postParams.add(new BasicNameValuePair("t", String.valueOf(type)));
		postParams.add(new BasicNameValuePair("p", String.valueOf(fragment.pIndex)));
		postParams.add(new BasicNameValuePair("pz", String.valueOf(fragment.pzIndex)));

		// The cache is read only when an entry exists for the key and the device is not on Wi-Fi;
		// on Wi-Fi the network is tried even when cached data exists.
		if ((CustomApp.getInstance().isReadDataCache(cacheKey))
				&& (!(NetUtil.isWifiConected(fragment.getActivity())))) {
			fragment.routesDetail = ((RoutesDetailListEntity) CustomApp
					.getInstance().readObject(cacheKey));
			// A missing or unreadable cache object is replaced by an empty entity, so routesDetail
			// is not left null on this path.
			if (fragment.routesDetail == null) {
				fragment.routesDetail = new RoutesDetailListEntity();
				info = "failure";
			}
		} else {
			if (NetUtil.isConnnected(fragment.getActivity())) {
				try {
					String responseStr = NetUtil.getResponseForPost(url,
							postParams, new RecommendRoutesRequestListener(this));
					System.out.println("responseStr-->" + responseStr);
					// Null responses and responses shorter than 8 characters give the result
					// "network".
					if ((responseStr != null) && (responseStr.length() >= 8)) {
						info = new JSONObject(responseStr)
								.getString("succflag");
						// The server time comes from the info2 field, read from a second
						// JSONObject built from the same response.
						CursorParser.getParserIns().setServerTime(
								new JSONObject(responseStr).getString("info2"));
						// The booking calendars count their days from this server time.
						GlobalVar.ServerCriterionTime = CursorParser.getParserIns().getServerTime();
						// Any succflag other than "error" counts as success, and the info array is
						// parsed.
						if (!(info.equals("error"))) {
							JSONArray jsonArray = new JSONObject(
									responseStr).getJSONArray("info");
							List routesList = new ArrayList();
							// Every field must be present with the right type. A missing one
							// throws, the catch below sets the result to "network", and the
							// list is neither stored nor cached.
							for (int i = 0; i < jsonArray.length(); ++i) {
								// A non-object element fails the cast, and the catch turns that
								// into "network" as well.
								JSONObject jsonObject = (JSONObject) jsonArray
										.opt(i);
								RoutesDetailEntity routesEntity = new RoutesDetailEntity();

								routesEntity
										.setId(jsonObject.getInt("id"));
								routesEntity
										.setName(jsonObject
												.getString("name"));
								routesEntity
										.setProvider(jsonObject
												.getString("provider"));
								routesEntity
										.setTourdays(jsonObject
												.getInt("tourdays"));
								routesEntity
										.setTourPrice(jsonObject
												.getInt("tourPrice"));
								routesEntity
										.setPriceUnit(jsonObject
												.getString("priceUnit"));
								routesEntity
										.setDiscount(jsonObject
												.getInt("discount"));

								routesEntity
										.setTransportation(jsonObject
												.getInt("transportation"));
								routesEntity
										.setTicket(jsonObject
												.getInt("ticket"));
								routesEntity
										.setHotel(jsonObject
												.getInt("hotel"));
								routesEntity
										.setGuiding(jsonObject
												.getInt("guiding"));
								routesEntity
										.setDining(jsonObject
												.getInt("dining"));
								routesEntity
										.setTravellingFee(jsonObject
												.getString("travellingFee"));
								routesEntity
										.setGuidingFee(jsonObject
												.getString("guidingFee"));
								routesEntity
										.setDiningFee(jsonObject
												.getString("diningFee"));
								routesEntity
										.setHotelFee(jsonObject
												.getString("hotelFee"));

								routesEntity
										.setTicketFee(jsonObject
												.getString("ticketFee"));

								routesEntity
										.setADTFee(jsonObject
												.getString("ADTFee"));

								routesEntity
										.setFeeNote(jsonObject
												.getString("feeNote"));

								routesEntity
										.setNote(jsonObject
												.getString("note"));

								routesEntity
										.setRegionId(jsonObject
												.getString("regionId"));

								routesEntity
										.setTravelAgencyId(jsonObject
												.getString("travelAgencyId"));

								routesEntity
										.setPhone(jsonObject
												.getString("phone"));

								routesEntity
										.setLeadBooking(jsonObject
												.getInt("leadBooking"));

								routesEntity
										.setLeadDebooking(jsonObject
												.getInt("leadDebooking"));

								routesEntity
										.setFreeService(jsonObject
												.getInt("freeService"));

								routesEntity
										.setFreeDays(jsonObject
												.getInt("freeDays"));
								routesEntity.setSort(jsonObject
										.getInt("sort"));
								routesEntity.setSubscription(jsonObject
										.getInt("subscription"));
								routesEntity
										.setProviderMemo(jsonObject
												.getString("providerMemo"));
								routesList
										.add(routesEntity);
							}

							// The parsed list replaces the items on the fragment's existing
							// entity, which must be non-null here; the entity is then saved under
							// cacheKey for later cache reads.
							fragment.routesDetail.setRoutesItems(routesList);
							CustomApp.getInstance().saveObject(fragment.routesDetail, cacheKey);
						
						} else {
							// On "error" the server's info text becomes the result, so no toast
							// appears unless that text is "network".
							info = new JSONObject(responseStr)
									.getString("info");
						}
					}else{
						info = "network";
					}
				} catch (Exception e) {
					// Any exception makes the result "network", so the toast tells of it.
					info = "network";
					e.printStackTrace();
				}
			} else {
				// With no connection and no usable cache, the result is "network".
				info = "network";
			}
		}
		return info;
	}

	protected void onRoutesFetched(String result) {
		fragment.recommendRoutes.hiddenProgressLoadingView();
		// Only the "network" result shows a toast; the views are filled whatever the result.
		if (result.equals("network")) {
			Toast.makeText(CustomApp.getInstance(),  "网络连接异常",
						Toast.LENGTH_SHORT).show();
		}
		fragment.fillViews();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		
		return fetchRoutes((String[]) params);
	}

	protected void onPostExecute(Object result) {
		// This runs on the UI thread, which is why view and toast work happens here and not in
		// fetchRoutes.
		onRoutesFetched((String) result);
	}

	protected void onPreExecute() {
		// The progress view shows only while isDifferent is false, and only when either the device
		// is online with no cache entry for the key, or it is on Wi-Fi.
		if ((NetUtil.isConnnected(CustomApp.getInstance())
				&& !CustomApp.getInstance().isReadDataCache(cacheKey)
				|| NetUtil.isWifiConected(fragment.getActivity()))
				&& !fragment.isDifferent) {
			fragment.recommendRoutes.showProgressLoadingView();
		}
		super.onPreExecute();
	}
}

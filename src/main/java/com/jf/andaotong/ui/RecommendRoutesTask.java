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

/**
 * Loads recommended routes for the fragment's region, type and paging, from cache or the server,
 * and returns a status string.
 */
class RecommendRoutesTask extends AsyncTask {
	final FreeReRoutesFragment fragment;
	private String cacheKey;
	private int type;

	RecommendRoutesTask(
			FreeReRoutesFragment fragment) {

		this.fragment = fragment;

		
		// Type and cacheKey are captured here, so later changes to the fragment's indices don't
		// affect this run.
		this.type = fragment.posIndex;
		// For example, region R1, type 2, p 1 and pz 10 give recommend_R1_2_1_10, so each
		// combination has its own cache entry.
		cacheKey = "recommend_" + fragment.regionId + "_" + type + "_"
		+ fragment.pIndex + "_" + fragment.pzIndex;
		
	}

	protected String fetchRoutes(String... paramVarArgs) {
		// The result is "failure", "network", the server's succflag, or the server's info text on
		// error.
		String str1 = "failure";
		String url = GlobalVar.configIP.getDomain() + "/Service/GetItinerarysByDaysMethod";
		if (!url.startsWith("http"))
			url = "http" + "://" + url;

		System.out.println("GetRecommendRoutesTask.key-->" + cacheKey);

		List localList = new ArrayList();
		// Only the region id is encrypted; the other parameters are sent as plain numbers.
		localList.add(new BasicNameValuePair("r", Encryption.Encrypt(fragment.regionId)));
		localList.add(new BasicNameValuePair("t", String.valueOf(type)));
		localList.add(new BasicNameValuePair("p", String.valueOf(fragment.pIndex)));
		localList.add(new BasicNameValuePair("pz", String.valueOf(fragment.pzIndex)));

		// The cache is read only when an entry exists and Wi-Fi is off. On Wi-Fi the routes are
		// always fetched again.
		if ((CustomApp.getInstance().isReadDataCache(cacheKey))
				&& (!(NetUtil.isWifiConected(fragment.getActivity())))) {
			fragment.routesDetail = ((RoutesDetailListEntity) CustomApp
					.getInstance().readObject(cacheKey));
			// A cache entry that reads back null is replaced with an empty entity so fillViews
			// still has an object.
			if (fragment.routesDetail == null) {
				fragment.routesDetail = new RoutesDetailListEntity();
				str1 = "failure";
			}
		} else {
			if (NetUtil.isConnnected(fragment.getActivity())) {
				try {
					String responseStr = NetUtil.getResponseForPost(url,
							localList, new RecommendRoutesRequestListener(this));
					System.out.println("responseStr-->" + responseStr);
					// A null response or one shorter than 8 characters is reported as "network".
					if ((responseStr != null) && (responseStr.length() >= 8)) {
						str1 = new JSONObject(responseStr)
								.getString("succflag");
						CursorParser.getParserIns().setServerTime(
								new JSONObject(responseStr).getString("info2"));
						// The booking calendars count their days from this server time.
						GlobalVar.ServerCriterionTime = CursorParser.getParserIns().getServerTime();
						// Any succflag other than "error" counts as success and is returned as the
						// result.
						if (!(str1.equals("error"))) {
							JSONArray localJSONArray = new JSONObject(
									responseStr).getJSONArray("info");
							List localObject = new ArrayList();
							// Every field must be present with the right type. A missing one
							// throws, the catch below sets the result to "network", and the
							// list is neither stored nor cached.
							for (int i = 0; i < localJSONArray.length(); ++i) {
								JSONObject localJSONObject = (JSONObject) localJSONArray
										.opt(i);
								RoutesDetailEntity localFreeFRoutesEntity = new RoutesDetailEntity();

								localFreeFRoutesEntity
										.setId(localJSONObject.getInt("id"));
								localFreeFRoutesEntity
										.setName(localJSONObject
												.getString("name"));
								localFreeFRoutesEntity
										.setProvider(localJSONObject
												.getString("provider"));
								localFreeFRoutesEntity
										.setTourdays(localJSONObject
												.getInt("tourdays"));
								localFreeFRoutesEntity
										.setTourPrice(localJSONObject
												.getInt("tourPrice"));
								localFreeFRoutesEntity
										.setPriceUnit(localJSONObject
												.getString("priceUnit"));
								localFreeFRoutesEntity
										.setDiscount(localJSONObject
												.getInt("discount"));

								localFreeFRoutesEntity
										.setTransportation(localJSONObject
												.getInt("transportation"));
								localFreeFRoutesEntity
										.setTicket(localJSONObject
												.getInt("ticket"));
								localFreeFRoutesEntity
										.setHotel(localJSONObject
												.getInt("hotel"));
								localFreeFRoutesEntity
										.setGuiding(localJSONObject
												.getInt("guiding"));
								localFreeFRoutesEntity
										.setDining(localJSONObject
												.getInt("dining"));
								localFreeFRoutesEntity
										.setTravellingFee(localJSONObject
												.getString("travellingFee"));
								localFreeFRoutesEntity
										.setGuidingFee(localJSONObject
												.getString("guidingFee"));
								localFreeFRoutesEntity
										.setDiningFee(localJSONObject
												.getString("diningFee"));
								localFreeFRoutesEntity
										.setHotelFee(localJSONObject
												.getString("hotelFee"));

								localFreeFRoutesEntity
										.setTicketFee(localJSONObject
												.getString("ticketFee"));

								localFreeFRoutesEntity
										.setADTFee(localJSONObject
												.getString("ADTFee"));

								localFreeFRoutesEntity
										.setFeeNote(localJSONObject
												.getString("feeNote"));

								localFreeFRoutesEntity
										.setNote(localJSONObject
												.getString("note"));

								localFreeFRoutesEntity
										.setRegionId(localJSONObject
												.getString("regionId"));

								localFreeFRoutesEntity
										.setTravelAgencyId(localJSONObject
												.getString("travelAgencyId"));

								localFreeFRoutesEntity
										.setPhone(localJSONObject
												.getString("phone"));

								localFreeFRoutesEntity
										.setLeadBooking(localJSONObject
												.getInt("leadBooking"));

								localFreeFRoutesEntity
										.setLeadDebooking(localJSONObject
												.getInt("leadDebooking"));

								localFreeFRoutesEntity
										.setFreeService(localJSONObject
												.getInt("freeService"));

								localFreeFRoutesEntity
										.setFreeDays(localJSONObject
												.getInt("freeDays"));
								localFreeFRoutesEntity.setSort(localJSONObject
										.getInt("sort"));
								localFreeFRoutesEntity.setSubscription(localJSONObject
										.getInt("subscription"));
								localFreeFRoutesEntity
										.setProviderMemo(localJSONObject
												.getString("providerMemo"));
								((List) localObject)
										.add(localFreeFRoutesEntity);
							}

							// Replaces the items, then saves the entity under cacheKey for later
							// reads when Wi-Fi is off.
							fragment.routesDetail.setRoutesItems((List) localObject);
							CustomApp.getInstance().saveObject(fragment.routesDetail, cacheKey);
						
						} else {
							// On "error" the info field's text becomes the result.
							str1 = new JSONObject(responseStr)
									.getString("info");
						}
					}else{
						str1 = "network";
					}
				} catch (Exception e) {
					// Any exception makes the result "network", so the toast tells of it.
					str1 = "network";
					e.printStackTrace();
				}
			} else {
				str1 = "network";
			}
		}
		return str1;
	}

	/**
	 * Runs on the UI thread: hides the progress view, shows a toast only for "network", and always
	 * fills the views.
	 */
	protected void onRoutesFetched(String result) {
		fragment.recommendRoutes.hiddenProgressLoadingView();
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
		onRoutesFetched((String) result);
	}

	protected void onPreExecute() {
		// Shows loading only when a network fetch is expected, either connected with no cache or
		// on Wi-Fi, and only while isDifferent is false.
		if ((NetUtil.isConnnected(CustomApp.getInstance())
				&& !CustomApp.getInstance().isReadDataCache(cacheKey)
				|| NetUtil.isWifiConected(fragment.getActivity()))
				&& !fragment.isDifferent) {
			fragment.recommendRoutes.showProgressLoadingView();
		}
		super.onPreExecute();
	}
}

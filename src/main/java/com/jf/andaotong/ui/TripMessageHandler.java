/*
 * Drives the Myadt_trip list screen from message codes. 400 shows the progress layout, and 100
 * rebuilds trips from tripsJson and refreshes the adapter. 300 swaps the progress layout for the
 * empty layout, and 200 shows a network toast.
 */
package com.jf.andaotong.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.jf.andaotong.communal.Mytrip;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TripMessageHandler extends Handler {
	
	final Myadt_trip trip;
	
	TripMessageHandler(Myadt_trip trip) {
		this.trip = trip;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 100:// 执行网络请求，并成功
			// Clearing before parsing makes a refresh replace the list rather than append to it.
			if (trip.trips.size() != 0) {
				trip.trips.clear();
			}
			JSONObject jsonObject;
			JSONArray jsonArray;
			try {
				jsonObject = new JSONObject(trip.tripsJson);
				jsonArray = jsonObject.getJSONArray("info");
				for (int i = 0; i < jsonArray.length(); i++) {
					// jsonObject is reused for each entry once the root's info array has been
					// read.
					jsonObject = jsonArray.getJSONObject(i);
					Mytrip mytrip = new Mytrip();
					mytrip.setOrderNumer(jsonObject.getString("orderNumber"));
					mytrip.setTripname(jsonObject.getString("lineName"));
					mytrip.setOrderId(jsonObject.getInt("orderId"));
					mytrip.setLineId(jsonObject.getInt("lineId"));
					mytrip.setTourPrice(jsonObject.getInt("tourPrice"));
					mytrip.setTickets(jsonObject.getInt("tickets"));
					mytrip.setDiscount(jsonObject.getInt("discount"));
					mytrip.setSubscription(jsonObject.getInt("RMB"));
					mytrip.setTravelName(jsonObject.getString("travelName"));
					mytrip.setMerchantPhone(jsonObject
							.getString("merchantPhone"));
					mytrip.setMobilePhone(jsonObject
							.getString("mobilePhone"));
					mytrip.setProviderMemo(jsonObject
							.getString("providerMemo"));
					mytrip.setBookingTime(jsonObject.getString("bookingTime"));
					mytrip.setDebookingTime(jsonObject
							.getString("debookingTime"));
					mytrip.setTicketDate(jsonObject.getString("ticketDate"));
					mytrip.setConfirm(jsonObject.getInt("confirm"));
					mytrip.setUnsubscribe(jsonObject.getInt("unsubscribe"));
					mytrip.setTaconfirm(jsonObject.getInt("taconfirm"));
					mytrip.setConfirmRst(jsonObject.getInt("confirmRst"));
					mytrip.setTransportation(jsonObject
							.getInt("transportation"));
					mytrip.setTicket(jsonObject.getInt("ticket"));
					mytrip.setHotel(jsonObject.getInt("hotel"));
					mytrip.setGuiding(jsonObject.getInt("guiding"));
					mytrip.setDining(jsonObject.getInt("dining"));
					// 数据项添加
					trip.trips.add(mytrip);
				}
			} catch (JSONException e) {
				// A malformed entry stops parsing. trips keeps the entries read before it, a 200
				// toast is queued, and the adapter is still notified below.
				e.printStackTrace();
				trip.refreshHandler.sendEmptyMessage(200);
			}
			// Runs on both the success path and the parse-failure path, so the progress layout is
			// hidden either way.
			trip.adapter.notifyDataSetChanged();
			trip.progressLayout.setVisibility(View.GONE);
			break;
		// 网络连接超时或未能成功
		case 200:
			Toast.makeText(trip.getApplicationContext(), "网络不通畅",
					Toast.LENGTH_SHORT).show();
			break;
		// emptyLayout is made visible only here; case 100 does not hide it again.
		case 300:// 返回空
			trip.progressLayout.setVisibility(View.GONE);
			trip.emptyLayout.setVisibility(View.VISIBLE);
			break;
		case 400:// 开始刷新
			trip.progressLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
}

/*
 * Turns JSON text from ticket services into TicketInfo objects, in four layouts. parseJson reads a
 * flat "info" object, and only when "succflag" is "success". The other three read an "info1"
 * object of ticket fields, optional arrays under "info2" and "info3", and a server time string
 * under "info4" (under "info3" for the scenic layout); that time string is also written to the
 * shared GlobalVar.ServerCriterionTime. Every lookup reparses jsonStr from scratch. A
 * JSONException is printed, and whatever was filled in up to that point is returned, so callers
 * can receive a partly set TicketInfo.
 */
package com.jf.andaotong.util;

import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.entity.TicketDetail;
import com.jf.andaotong.entity.TicketInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJsonMulti {

	/**
	 * Returns null when jsonStr is null, when succflag is missing, or when succflag is anything
	 * other than "success". Once the flag matches, a missing field returns the TicketInfo filled
	 * in up to that field.
	 */
	public static TicketInfo parseJson(String jsonStr) {
		TicketInfo ticketInfo = null;
		try {

			if (jsonStr != null) {
				if (new JSONObject(jsonStr).getString("succflag").equals(
						"success")) {
					ticketInfo = new TicketInfo();
					JSONObject order = new JSONObject(jsonStr)
							.getJSONObject("info");
					// A second fresh TicketInfo replaces the one created just above; only this one
					// is filled in and returned.
					ticketInfo = new TicketInfo();
					ticketInfo.setSpotId(order.getString("spotId"));
					ticketInfo.setRegionId(order.getString("regionId"));
					ticketInfo.setTicketPrice(order.getString("ticketPrice"));
					ticketInfo.setFavorablePrice(order.getString("favorablePrice"));
					// Numeric fields arrive as strings and go through Integer.parseInt. A
					// NumberFormatException is not a JSONException, so for example
					// "leadBooking":"" leaves the method as an exception instead of being caught
					// below.
					ticketInfo.setLeadBooking(Integer.parseInt(order
							.getString("leadBooking")));
					ticketInfo.setLeadDebooking(Integer.parseInt(order
							.getString("leadDebooking")));
					ticketInfo.setScenicName(order.getString("scenicName"));
					ticketInfo.setNotes(order.getString("notes"));
					ticketInfo.setFreeDays(order.getInt("freeDays"));
					ticketInfo.setTravelAgencyId(order
							.getString("travelAgencyId"));
					ticketInfo.setFreeService(order.getString("freeService"));
					ticketInfo.setPhoneNumber(order.getString("phoneNumber"));
					ticketInfo.setOpenPeriod(order.getString("openPeriod"));
					ticketInfo.setSubscription(Integer.parseInt(order
							.getString("subscription")));
					ticketInfo
							.setDescription(order.getString("description"));
					ticketInfo.setPriceType(order.getInt("priceType"));
				}
			}

		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return ticketInfo;
	}

	/**
	 * 娱乐门票解析方式1(选区)
	 * 
	 * @param jsonStr
	 * @return 门票详情
	 */
	public static TicketInfo parseJsonMultiEntertainmentType1(String jsonStr) {
		// Unlike parseJson there is no succflag check, and the TicketInfo exists before any
		// parsing, so even a failure on info1 returns a blank, non-null object.
		TicketInfo ticketInfo = null;
		try {
			ticketInfo = new TicketInfo();
			List<Map<String, String>> ticketTimeList = new ArrayList<Map<String, String>>();
			List<Map<String, String>> ticketSeatList = new ArrayList<Map<String, String>>();
			JSONObject info1 = new JSONObject(jsonStr).getJSONObject("info1");
			if (info1 != null) {
				ticketInfo.setSpotId(info1.getString("performanceId"));
				ticketInfo.setScenicName(info1.getString("name"));
				ticketInfo.setTicketPrice(info1.getString("ticketPrice"));
				ticketInfo.setFavorablePrice(info1.getString("favorablePrice"));
				ticketInfo.setNotes(info1.getString("notes"));
				ticketInfo.setDescription(info1.getString("description"));
				ticketInfo.setTravelAgencyId(info1
						.getString("travelAgencyId"));
				ticketInfo.setLeadDebooking(Integer.parseInt(info1
						.getString("leadDebooking")));
				ticketInfo.setLeadBooking(Integer.parseInt(info1
						.getString("leadBooking")));
				ticketInfo.setRegionId(info1.getString("regionId"));
				ticketInfo.setTicketDelivery(info1
						.getString("ticketDelivery"));
				ticketInfo.setSubscription(Integer.parseInt(info1
						.getString("subscription")));
				ticketInfo.setPriceType(Integer.parseInt(info1
						.getString("priceType")));
			}
			// info2 is first read as a string, so a blank value or the text "null" leaves
			// ticketTime unset instead of failing in getJSONArray. Only then is the same key read
			// again as an array.
			String info2 = new JSONObject(jsonStr).getString("info2");
			if (info2 != null) {
				if (!info2.toString().trim().isEmpty() && info2.length() > 0
						&& !info2.equals("null")) {
					JSONArray json = new JSONObject(jsonStr)
							.getJSONArray("info2");
					for (int i = 0; i < json.length(); i++) {
						Map<String, String> listTicketTime = new HashMap<String, String>();
						JSONObject order = (JSONObject) json.get(i);
						listTicketTime.put("id", order.getString("id"));
						listTicketTime.put("deliveryTime",
								order.getString("deliveryTime"));
						// Every time-slot map copies ticketDelivery from info1, so info1 has to be
						// parsed before this loop.
						listTicketTime.put("ticketDelivery",
								ticketInfo.getTicketDelivery());
						ticketTimeList.add(listTicketTime);
					}
					// Each map holds the keys "id", "deliveryTime" and "ticketDelivery". An empty
					// array still sets an empty list.
					ticketInfo.setTicketTime(ticketTimeList);
				}
			}

			String info3 = new JSONObject(jsonStr).getString("info3");
			if (info3 != null) {
				if (!info3.toString().trim().isEmpty() && info3.length() > 0
						&& !info3.equals("null")) {
					JSONArray json = new JSONObject(jsonStr)
							.getJSONArray("info3");
					for (int i = 0; i < json.length(); i++) {
						Map<String, String> listTicketTime = new HashMap<String, String>();
						JSONObject order = (JSONObject) json.get(i);
						listTicketTime.put("id", order.getString("id"));
						listTicketTime.put("seatClass",
								order.getString("seatClass"));
						listTicketTime.put("price", order.getString("price"));
						// Seat maps use the keys "id", "seatClass" and "price", and all of them
						// are kept as strings.
						ticketSeatList.add(listTicketTime);
					}
					ticketInfo.setTicketSeat(ticketSeatList);
				}
			}

			// Storing info4 in the static GlobalVar.ServerCriterionTime overwrites the value left
			// by the previous response.
			String info4 = new JSONObject(jsonStr).getString("info4");
			if (info4 != null) {
				ticketInfo.setServerCriterionTime(info4);
				GlobalVar.ServerCriterionTime = info4;
			}

		} catch (JSONException ex) {
			System.out.println("Jsons parse error !");
			ex.printStackTrace();
		}
		return ticketInfo;
	}

	/**
	 * 娱乐门票解析方式2(选日期)
	 * 
	 * @param jsonStr
	 * @return 门票详情
	 */
	public static TicketInfo parseJsonMultiEntertainmentType2(String jsonStr) {
		TicketInfo ticketInfo = null;
		try {
			// Reads the same info1 fields as the seat layout, plus phoneNumber and rebate; the
			// arrays in this layout become TicketDetail objects instead of string maps.
			ticketInfo = new TicketInfo();
			List<TicketDetail> listSeat = new ArrayList<TicketDetail>();
			List<TicketDetail> listTicketDetailshow = new ArrayList<TicketDetail>();
			JSONObject info1 = new JSONObject(jsonStr).getJSONObject("info1");
			if (info1 != null) {
				ticketInfo.setSpotId(info1.getString("performanceId"));
				ticketInfo.setScenicName(info1.getString("name"));
				ticketInfo.setTicketPrice(info1.getString("ticketPrice"));
				ticketInfo.setFavorablePrice(info1.getString("favorablePrice"));
				ticketInfo.setNotes(info1.getString("notes"));
				ticketInfo.setDescription(info1.getString("description"));
				ticketInfo.setTravelAgencyId(info1
						.getString("travelAgencyId"));
				ticketInfo.setLeadDebooking(Integer.parseInt(info1
						.getString("leadDebooking")));
				ticketInfo.setLeadBooking(Integer.parseInt(info1
						.getString("leadBooking")));
				ticketInfo.setRegionId(info1.getString("regionId"));
				ticketInfo.setTicketDelivery(info1
						.getString("ticketDelivery"));
				ticketInfo.setPhoneNumber(info1.getString("phoneNumber"));
				ticketInfo.setRebate(info1.getString("rebate"));
				ticketInfo.setSubscription(Integer.parseInt(info1
						.getString("subscription")));
				ticketInfo.setPriceType(Integer.parseInt(info1
						.getString("priceType")));
			}
			String info2 = new JSONObject(jsonStr).getString("info2");
			if (info2 != null) {
				if (!info2.toString().trim().isEmpty() && info2.length() > 0
						&& !info2.equals("null")) {
					JSONArray json = new JSONObject(jsonStr)
							.getJSONArray("info2");
					// Each info2 entry is one show date, show and seat class with its remaining
					// stock and three prices read as ints, and it goes into tickedetailseat.
					for (int i = 0; i < json.length(); i++) {
						TicketDetail ticketTime = new TicketDetail();
						JSONObject order = (JSONObject) json.get(i);
						ticketTime.setShowDate(order.getString("showDate"));
						ticketTime.setShow(order.getString("show"));
						ticketTime.setSeatClass(order.getString("seatClass"));
						ticketTime.setTicketSurplus(order
								.getInt("ticketSurplus"));
						ticketTime.setPrice(order.getInt("price"));
						ticketTime.setFavorablePrice(order
								.getInt("favorablePrice"));
						ticketTime.setBasePrice(order.getInt("basePrice"));
						listSeat.add(ticketTime);
					}
					ticketInfo.setTickedetailseat(listSeat);
				}
			}

			String info3 = new JSONObject(jsonStr).getString("info3");
			if (info3 != null) {
				if (!info3.toString().trim().isEmpty() && info3.length() > 0
						&& !info3.equals("null")) {
					JSONArray json = new JSONObject(jsonStr)
							.getJSONArray("info3");
					// info3 entries carry only showDate and show, giving the list of showings
					// without seat or price data.
					for (int i = 0; i < json.length(); i++) {
						TicketDetail ticketTime = new TicketDetail();
						JSONObject order = (JSONObject) json.get(i);
						ticketTime.setShowDate(order.getString("showDate"));
						ticketTime.setShow(order.getString("show"));
						listTicketDetailshow.add(ticketTime);
					}
					ticketInfo.setTickedetailshow(listTicketDetailshow);
				}
			}

			String info4 = new JSONObject(jsonStr).getString("info4");
			if (info4 != null) {
				ticketInfo.setServerCriterionTime(info4);
				GlobalVar.ServerCriterionTime = info4;
			}
		} catch (JSONException ex) {
			System.out.println("Jsons parse error !");
			ex.printStackTrace();
		}
		return ticketInfo;
	}

	/**
	 * 入园票务解析方式1(选取)
	 * 
	 * @param jsonStr
	 * @return 门票详情
	 */
	public static TicketInfo parseJsonMultiScenicTicketType1(String jsonStr) {
		TicketInfo ticketInfo = null;
		try {
			// Scenic layout: info1 uses spotId and scenicName instead of performanceId and name,
			// only the time-slot array under info2 is read, and the server time comes from info3
			// rather than info4.
			ticketInfo = new TicketInfo();
			List<Map<String, String>> ticketTimeList = new ArrayList<Map<String, String>>();
			JSONObject info1 = new JSONObject(jsonStr).getJSONObject("info1");
			if (info1 != null) {
				ticketInfo.setSpotId(info1.getString("spotId"));
				ticketInfo.setScenicName(info1.getString("scenicName"));
				ticketInfo.setTicketPrice(info1.getString("ticketPrice"));
				ticketInfo.setFavorablePrice(info1.getString("favorablePrice"));
				ticketInfo.setNotes(info1.getString("notes"));
				ticketInfo.setDescription(info1.getString("description"));
				ticketInfo.setTravelAgencyId(info1
						.getString("travelAgencyId"));
				ticketInfo.setLeadDebooking(Integer.parseInt(info1
						.getString("leadDebooking")));
				ticketInfo.setLeadBooking(Integer.parseInt(info1
						.getString("leadBooking")));
				ticketInfo.setRegionId(info1.getString("regionId"));
				ticketInfo.setTicketDelivery(info1
						.getString("ticketDelivery"));
				ticketInfo.setSubscription(Integer.parseInt(info1
						.getString("subscription")));
				ticketInfo.setPhoneNumber(info1.getString("phoneNumber"));
				ticketInfo.setPriceType(Integer.parseInt(info1
						.getString("priceType")));
			}
			String info2 = new JSONObject(jsonStr).getString("info2");
			if (info2 != null) {
				if (!info2.toString().trim().isEmpty() && info2.length() > 0
						&& !info2.equals("null")) {
					JSONArray json = new JSONObject(jsonStr)
							.getJSONArray("info2");
					for (int i = 0; i < json.length(); i++) {
						Map<String, String> listTicketTime = new HashMap<String, String>();
						JSONObject order = (JSONObject) json.get(i);
						listTicketTime.put("id", order.getString("id"));
						listTicketTime.put("deliveryTime",
								order.getString("deliveryTime"));
						listTicketTime.put("ticketDelivery",
								ticketInfo.getTicketDelivery());
						ticketTimeList.add(listTicketTime);
					}
					ticketInfo.setTicketTime(ticketTimeList);
				}
			}

			// Here info3 is the server time string, and it is stored without the blank or "null"
			// check applied to the arrays.
			String info3 = new JSONObject(jsonStr).getString("info3");
			if (info3 != null) {
				ticketInfo.setServerCriterionTime(info3);
				GlobalVar.ServerCriterionTime = info3;
			}
		} catch (JSONException ex) {
			System.out.println("Jsons parse error !");
			ex.printStackTrace();
		}
		return ticketInfo;
	}

}

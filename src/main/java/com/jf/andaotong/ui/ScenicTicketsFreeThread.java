/*
 * Background request that books scenic-spot tickets with zero payment. It posts the scenic id,
 * encrypted device id, phone, both dates, ticket id, pay type, name, id number and booking id to
 * the region's IPBScenicTicketsFree endpoint. A success reply stores info2 as the order JSON and
 * orderType in the pay screen, then posts 100 to resultHandler. An unparsable reply, a missing
 * field or any other succflag posts 200.
 */
package com.jf.andaotong.ui;

import com.jf.andaotong.communal.Encryption;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class ScenicTicketsFreeThread extends Thread {
	
	private String scenicId;
	private String phone;
	private String date;
	private String tourDate;
	private String payType;
	private String name;
	private String idNumber;
	private String bookingId;
	private String ticketId;
	
	final Myadt_pay activity;
	
	/**
	 * The parameter order differs from the field order: ticketId comes fifth, before payType.
	 */
	public ScenicTicketsFreeThread(Myadt_pay activity, String scenicId,
			String phone, String date, String tourDate, String ticketId,
			String payType, String name, String idNumber, String bookingId) {
		this.activity = activity;
		this.scenicId = scenicId;
		this.phone = phone;
		this.date = date;
		this.tourDate = tourDate;
		this.ticketId = ticketId;
		this.payType = payType;
		this.name = name;
		this.idNumber = idNumber;
		this.bookingId = bookingId;
	}
	
	@Override
	public void run() {
		super.run();
		
		String result = null;
		JSONObject jsonObj = null;
		
		String getDeviceValidityUrl = GlobalVar.regionDoc.getDomain()
				+ "Pay/IPBScenicTicketsFree";
		// 发送参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("s", scenicId));
		// Only the device id is encrypted; every other value is sent as passed in.
		params.add(new BasicNameValuePair("h", Encryption
				.Encrypt(GlobalVar.deviceId)));
		params.add(new BasicNameValuePair("p", phone));
		params.add(new BasicNameValuePair("t", date));
		params.add(new BasicNameValuePair("td", tourDate));
		params.add(new BasicNameValuePair("ti", ticketId));
		params.add(new BasicNameValuePair("pt", payType));
		params.add(new BasicNameValuePair("n", name));
		params.add(new BasicNameValuePair("i", idNumber));
		params.add(new BasicNameValuePair("b", bookingId));
		// The amount is fixed at "0" for this request.
		params.add(new BasicNameValuePair("rmb", "0"));

		String returnJson = NetUtil.getResponseForPost(getDeviceValidityUrl,
				params, null);

		try { 
		    jsonObj = new JSONObject(returnJson); 
			result = jsonObj.getString("succflag");
		        
	    }catch (JSONException e) { 
	        e.printStackTrace(); 
	        activity.resultHandler.sendEmptyMessage(200);
	        return;
	    }
		
		// result cannot be null here, since a missing succflag returns from the catch above.
		if (result.equals("success")) {
			
			try {
				activity.orderJson = jsonObj.getString("info2");
				// 订单类型
				activity.resultType = jsonObj.getInt("orderType");
			} catch (JSONException e) {
				e.printStackTrace();
				activity.resultHandler.sendEmptyMessage(200);
				return;
			}
			
			activity.resultHandler.sendEmptyMessage(100);
			
		} else {
			activity.resultHandler.sendEmptyMessage(200);
		}
	}
}

/*
 * Background request that places a line order without payment. It posts the line, encrypted device
 * id, phone, date and ticket count to the region's InterPayIineOrdersFree endpoint. A success
 * reply stores the order JSON and order type in the pay screen and posts 100 to its resultHandler.
 * A parse failure, a missing field or any other succflag posts 200.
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

class FreePayOrdersThread extends Thread {
	
	private String line;
	private String phone;
	private String date;
	private String ticketCount;
	
	final Myadt_pay activity;
	
	public FreePayOrdersThread(Myadt_pay activity, String line, String phone,
			String date, int ticketCount) {
		this.activity = activity;
		this.line = line;
		this.phone = phone;
		this.date = date;
		// The ticket count is sent as its decimal string; for example, 3 becomes "3".
		this.ticketCount = String.valueOf(ticketCount);
	}
	
	@Override
	public void run() {
		super.run();
		
		String result = null;
		JSONObject jsonObj = null;
		
		String getDeviceValidityUrl = GlobalVar.regionDoc.getDomain()
				+ "Pay/InterPayIineOrdersFree";
		// 发送参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Only the device id is encrypted; line, phone, date and count are sent as given.
		params.add(new BasicNameValuePair("l", line));
		params.add(new BasicNameValuePair("im", Encryption
				.Encrypt(GlobalVar.deviceId)));
		params.add(new BasicNameValuePair("ph", phone));
		params.add(new BasicNameValuePair("tdate", date));
		params.add(new BasicNameValuePair("tk", ticketCount));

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
		
		// result is non-null here because the catch above returns whenever succflag cannot be
		// read.
		if (result.equals("success")) {
			
			try {
				// Both info2 and orderType must be present; if either is missing, 200 is sent
				// instead of 100.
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

/*
 * Sends a refund request for the refund screen's order and posts the outcome to its handler: 100
 * for success, 200 otherwise. The order comes from activity.trip when type is 1, and from
 * activity.ticket otherwise. The raw reply is kept in activity.remark, and its info field goes
 * into activity.tripOrderNumber.
 */
package com.jf.andaotong.ui;

import com.jf.andaotong.communal.Encryption;
import com.jf.andaotong.communal.GlobalVar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

class RefundTicketThread extends Thread {
	final Myadt_menpiao_tuipiao activity;
	
	
	RefundTicketThread(Myadt_menpiao_tuipiao activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		super.run();
		
		int ot;
		String bId;
		String od;
		
		switch (activity.type) {
		// Type 1 always sends order type 1; every other type sends the ticket's index as the order
		// type.
		case 1:
			ot = 1;
			bId = activity.trip.getOrderId() + "";
			od = activity.trip.getOrderNumer();
			break;
		default:
			ot = activity.ticket.getIndex();
			bId = activity.ticket.getOrderId() + "";
			od = activity.ticket.getOrderNumber();
			break;
		}
		
		
		String url = GlobalVar.configIP.getDomain() + "Pay/RefundTicketMethod";
		if (!url.startsWith("http")) {
			url = "http://" + url;
		}
		try {
			HttpPost post = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("im",Encryption
					.Encrypt(GlobalVar.deviceId)));
			params.add(new BasicNameValuePair("reg",Encryption
					.Encrypt(GlobalVar.regionDoc.getRegionId())));
			// bId is sent in plain text, while the device id, region id and order number are
			// encrypted.
			params.add(new BasicNameValuePair("bId", bId));
			params.add(new BasicNameValuePair("od",Encryption
					.Encrypt(od)));
			params.add(new BasicNameValuePair("ot",ot + ""));
			
			UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			post.setEntity(entityRequest);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(post);
			int resultCode = response.getStatusLine().getStatusCode();
			
			if (resultCode == 200) {
				// On a non-200 status or a failed request, activity.remark keeps its earlier
				// value, and that value is what gets parsed below.
				activity.remark = EntityUtils.toString(response.getEntity());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		String result = "";

	    try{ 
	        JSONObject jo = new JSONObject(activity.remark); 
	        result = jo.getString("succflag");
	        activity.tripOrderNumber = jo.getString("info");
	        
	    }catch (JSONException e) { 
	        e.printStackTrace(); 
	    }
		
		// result is set as soon as succflag is read, so a success reply that lacks info still
		// posts 100.
		if (result.equals("success")) {
		    activity.handler.sendEmptyMessage(100);
		    
		} else {
		    activity.handler.sendEmptyMessage(200);
		}
		
	}
	
}

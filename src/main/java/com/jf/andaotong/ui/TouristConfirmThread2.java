/*
 * Asks the server to confirm a ticket order for the ticket detail screen and drives that screen's
 * handler. It posts 100 at the start and schedules 300 after 20 seconds as a timeout. A success
 * reply stores info as activity.orderNumber, posts 200 and cancels the timeout. Any other outcome
 * cancels the pending 300 and posts 300 at once.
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

class TouristConfirmThread2 extends Thread {
	
	final Myadt_menpiao_detailed activity;
	
	TouristConfirmThread2(Myadt_menpiao_detailed activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		super.run();
		
		activity.handler.sendEmptyMessage(100);
		// 20 * 1000 is 20,000 ms. The timeout fires even while the request is still running, and a
		// later success still posts 200 after it.
		activity.handler.sendEmptyMessageDelayed(300, 20 * 1000);
		
		int ot = activity.ticket.getIndex();
		
		
		String url = GlobalVar.configIP.getDomain() + "Pay/GetTouristConfirming";
		if (!url.startsWith("http")) {
			url = "http://" + url;
		}
		String remark = "";
		// client is declared outside the try so that finally can shut its connection manager down;
		// it stays null if building the request fails first.
		HttpClient client = null;
		try {
			HttpPost post = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("od",Encryption
					.Encrypt(activity.ticket.getOrderNumber())));
			params.add(new BasicNameValuePair("im",Encryption
					.Encrypt(GlobalVar.deviceId)));
			params.add(new BasicNameValuePair("bId", activity.ticket.getOrderId() + ""));
			params.add(new BasicNameValuePair("ot", ot+""));
			
			UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			post.setEntity(entityRequest);
			client = new DefaultHttpClient();
			HttpResponse response = client.execute(post);
			int resultCode = response.getStatusLine().getStatusCode();
			
			if (resultCode == 200) {
				remark = EntityUtils.toString(response.getEntity());
			} else {
				remark = "";
			}
			
		} catch (Exception e) {
			// Any request failure leaves remark empty, so the JSON parse below fails and result
			// stays empty.
			remark = "";
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		
		String result = "";

	    try{ 
	        JSONObject jo = new JSONObject(remark); 
	        result = jo.getString("succflag");
	        activity.orderNumber = jo.getString("info");
	    }catch (JSONException e) { 
	        e.printStackTrace(); 
	    }
		
		if (result.equals("success")) {
		    activity.handler.sendEmptyMessage(200);
		    activity.handler.removeMessages(300);
		} else {
			// Removing the pending timeout first keeps it from delivering a second 300 after this
			// one.
			activity.handler.removeMessages(300);
		    activity.handler.sendEmptyMessage(300);
		}
		
	}
}

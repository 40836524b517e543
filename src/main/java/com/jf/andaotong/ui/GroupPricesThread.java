/*
 * Runs in the background and posts a form to the server's GetGroupPricesInfo endpoint. It reports
 * the outcome to the activity's handler as message 100 for success or 200 for failure. The raw
 * response body is stored in the activity's infoJson field before message 100 is sent, so the
 * handler can read it on the main thread. Success requires both an HTTP 200 status and a JSON body
 * whose succflag equals success.
 */
package com.jf.andaotong.ui;

import com.jf.andaotong.communal.GlobalVar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

class GroupPricesThread extends Thread {
	
	final Myadt_xufeituandui activity;

	GroupPricesThread(Myadt_xufeituandui activity_) {
		activity = activity_;
	}

	public void run() {
		super.run();
		String url = GlobalVar.configIP.getDomain()
				+ "Service/GetGroupPricesInfo";
		if (!url.startsWith("http")) {
			url = "http://" + url;
		}

		try {
			HttpPost httPost = new HttpPost(url);
			List<NameValuePair> parameter = new ArrayList<NameValuePair>();
			parameter.add(new BasicNameValuePair("l", "普通话"));
			parameter.add(new BasicNameValuePair("p", GlobalVar.httppassward));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameter,
					"UTF-8");
			httPost.setEntity(entity);
			HttpResponse response = new DefaultHttpClient().execute(httPost);
			// A non-200 status reports failure without parsing any earlier value.
			if (response.getStatusLine().getStatusCode() == 200) {
				activity.infoJson = EntityUtils.toString(response.getEntity());
			} else {
				activity.handler.sendEmptyMessage(200);
				return;
			}
		} catch (Exception e) {
			activity.handler.sendEmptyMessage(200);
			return;
		}

		// Every failure path ends in a single 200.
		String state = "";
		try {
			JSONObject jsonObject = new JSONObject(activity.infoJson);
			// A body without a succflag key also throws JSONException here, so it is reported as a
			// failure.
			state = jsonObject.getString("succflag");
		} catch (JSONException e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(200);
			return;
		}

		if (state.equals("success")) {
			activity.handler.sendEmptyMessage(100);
		} else {
			activity.handler.sendEmptyMessage(200);
		}
	}
}

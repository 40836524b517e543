/*
 * Fetches the plan data for the activity in the background. It posts the language, the configured
 * password and the encrypted device ID to GetPayperdaysInfoMethod and stores the body in the
 * activity's remainingText. It then signals the handler with 100 when succflag is success, or with
 * 200 otherwise.
 */
package com.jf.andaotong.ui;

import com.jf.andaotong.communal.Encryption;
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
import org.json.JSONObject;

class XufeiInfoThread extends Thread {
	
	final Myadt_xufei activity;

	XufeiInfoThread(Myadt_xufei activity_) {
		activity = activity_;
	}

	@Override
	public void run() {
		super.run();

		// Sent before the request starts, so the handler's progress animation runs while the
		// network call is in flight.
		activity.handler.sendEmptyMessage(500);
		String url = GlobalVar.configIP.getDomain()
				+ "Service/GetPayperdaysInfoMethod";
		if (!url.startsWith("http")) {
			url = "http://" + url;
		}

		try {
			HttpPost httPost = new HttpPost(url);
			List<NameValuePair> parameter = new ArrayList<NameValuePair>();
			parameter.add(new BasicNameValuePair("l", "普通话"));
			parameter.add(new BasicNameValuePair("p", GlobalVar.httppassward));
			parameter.add(new BasicNameValuePair("im", Encryption
					.Encrypt(GlobalVar.deviceId)));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameter,
					"UTF-8");
			httPost.setEntity(entity);
			HttpResponse response = new DefaultHttpClient().execute(httPost);
			// A non-200 status leaves remainingText unchanged and sends nothing at this point; the
			// outcome is decided by the parse below.
			if (response.getStatusLine().getStatusCode() == 200) {
				activity.remainingText = EntityUtils.toString(response
						.getEntity());
			}
		} catch (Exception e) {
			activity.handler.sendEmptyMessage(200);
		}

		String sucflag = "";
		try {
			JSONObject jsonObject = new JSONObject(activity.remainingText);
			sucflag = jsonObject.getString("succflag");
		} catch (Exception e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(200);
		}

		if (sucflag.equals("success")) {
			activity.handler.sendEmptyMessage(100);
		} else {
			activity.handler.sendEmptyMessage(200);
		}
	}
}

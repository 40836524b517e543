/*
 * Fetches this device's renewal records in the background from the GetMyRenewalRecordMethod
 * endpoint, sending the encrypted device ID and region ID as form fields. The JSON info value is
 * copied into the activity's title field before message 100 is sent to its handler. No failure
 * message is ever sent. A failed request, a non-200 status or an unparseable body leaves content
 * empty or succflag unset, and the thread ends quietly.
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
import org.json.JSONException;
import org.json.JSONObject;

class RenewalRecordThread extends Thread {
	
	final Myadt_xufei_record activity;

	RenewalRecordThread(Myadt_xufei_record activity_) {
		activity = activity_;
	}

	public void run() {
		super.run();
		// Set before any network work so the activity can tell a fetch is in progress; it is
		// cleared as the last step of run.
		activity.loading = true;
		String url = GlobalVar.configIP.getDomain()
				+ "HandDevice/GetMyRenewalRecordMethod";
		if (!url.startsWith("http")) {
			url = "http://" + url;
		}
		HttpPost httPost = null;
		String content = "";
		try {
			httPost = new HttpPost(url);

			List<NameValuePair> parameter = new ArrayList<NameValuePair>();
			parameter.add(new BasicNameValuePair("i", Encryption
					.Encrypt(GlobalVar.deviceId)));
			parameter.add(new BasicNameValuePair("r", Encryption
					.Encrypt(GlobalVar.regionDoc.getRegionId())));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameter,
					"UTF-8");
			httPost.setEntity(entity);
			HttpResponse response = new DefaultHttpClient().execute(httPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				content = EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {

		}
		String sucess = "";
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(content);
			sucess = jsonObject.getString("succflag");
			activity.title = jsonObject.getString("info");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (sucess.equals("success")) {
			activity.handler.sendEmptyMessage(100);
		}
		activity.loading = false;
	}
}

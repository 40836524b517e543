/*
 * Runs the trip list request off the UI thread. It signals 400 before the request and posts the
 * encrypted device id and region id. It then maps the reply's succflag to one final message:
 * success gives 100 and empty gives 300. Any other flag, an unreadable body or a failed request
 * gives 200.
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

/**
 * Fetches the device's trips into trip.tripsJson and reports the outcome to refreshHandler.
 */
class LoadTripsThread extends Thread {
	
	final Myadt_trip trip;
	
	LoadTripsThread(Myadt_trip trip) {
		this.trip = trip;
	}

	@Override
	public void run() {
		super.run();
		trip.refreshHandler.sendEmptyMessage(400);

		String doc = GlobalVar.configIP.getDomain()
				+ "HandDevice/GetMyTravelMethod";
		String domain = doc;
		if (!doc.startsWith("http")) {
			domain = "http://" + doc;
		}

		// body starts as null and is set only on a 200 reply. After a failed request, parsing null
		// throws, which leaves succflag null and leads to message 200.
		String body = null;
		try {
			HttpPost request = new HttpPost(domain);
			// 请求参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();// 提交参数设置
			params.add(new BasicNameValuePair("i", Encryption
					.Encrypt(GlobalVar.deviceId)));
			params.add(new BasicNameValuePair("r", Encryption
					.Encrypt(GlobalVar.regionDoc.getRegionId())));
			request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));// 设置请求参数
			DefaultHttpClient client = new DefaultHttpClient();
			// 获取响应
			HttpResponse response = client.execute(request);

			// 若状态码为200，能够将请求成功执行
			if (response.getStatusLine().getStatusCode() == 200) {
				// 获取响应的文本内容
				body = EntityUtils.toString(response.getEntity());
				trip.tripsJson = body;
			}
		} catch (Exception e) {

		}

		// On a non-200 status or an exception, tripsJson keeps its previous value, but only
		// this request's response is parsed here.
		JSONObject jsonObject;
		String succflag = null;
		try {
			jsonObject = new JSONObject(body);
			succflag = jsonObject.getString("succflag");
		} catch (Exception e) {
			succflag = null;
			e.printStackTrace();
		}

		// The null checks cover the parse-failure path, where succflag stays null.
		if (succflag != null && succflag.equals("success")) {
			// 连接网络成功
			trip.refreshHandler.sendEmptyMessage(100);
		} else if (succflag != null && succflag.equals("empty")) {
			// 没有行程
			trip.refreshHandler.sendEmptyMessage(300);
		} else {
			// 网络错误
			trip.refreshHandler.sendEmptyMessage(200);
		}
	}
}

/*
 * Posts the order of tripDetailed.trip to Pay/GetTouristConfirming and reports through
 * messageHandler. It sends 300 at once and schedules 400 after 20 seconds as a timeout. On success
 * it sends 500 and cancels the pending 400; otherwise it replaces the delayed 400 with an
 * immediate one. The reply's info field is kept in spotIdText.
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

class TouristConfirmThread3 extends Thread {
	
	final Myadt_trip_detailed tripDetailed;
	
	TouristConfirmThread3(Myadt_trip_detailed tripDetailed) {
		this.tripDetailed = tripDetailed;
	}

	@Override
	public void run() {
		// 在run方法中创建网络连接，并实例化响应对象
		super.run();

		tripDetailed.messageHandler.sendEmptyMessage(300);
		// 20000 ms is 20 s. If the request takes longer than that, the timed 400 is delivered
		// first, and the final 500 or 400 still follows it.
		tripDetailed.messageHandler.sendEmptyMessageDelayed(400, 20000);

		String doc = GlobalVar.configIP.getDomain()
				+ "Pay/GetTouristConfirming";
		String domain = doc;
		if (!doc.startsWith("http")) {
			domain = "http://" + doc;
		}
		String result = "";
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpPost request = new HttpPost(domain);
			// 请求参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();// 提交参数设置
			params.add(new BasicNameValuePair("od", Encryption
					.Encrypt(tripDetailed.trip.getOrderNumer())));
			params.add(new BasicNameValuePair("im", Encryption
					.Encrypt(GlobalVar.deviceId)));
			// The order id is sent as plain text, while the order number and the device id are
			// encrypted. ot is a fixed 1.
			params.add(new BasicNameValuePair("bId", tripDetailed.trip.getOrderId() + ""));
			params.add(new BasicNameValuePair("ot", "1"));
			request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));// 设置请求参数
			// 获取响应
			HttpResponse response = client.execute(request);

			// 若状态码为200，能够将请求成功执行
			if (response.getStatusLine().getStatusCode() == 200) {
				// 获取响应的文本内容
				result = EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
		} finally {
			client.getConnectionManager().shutdown();
		}

		JSONObject jsonObject;
		String succflag = "";
		try {
			jsonObject = new JSONObject(result);
			succflag = jsonObject.getString("succflag");
			tripDetailed.spotIdText = jsonObject.getString("info");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (succflag.equals("success")) {
			// 连接网络成功
			tripDetailed.messageHandler.sendEmptyMessage(500);
			// 500 is queued before the removal. removeMessages(400) drops the timed 400 only if it
			// has not been delivered yet.
			tripDetailed.messageHandler.removeMessages(400);
		} else {
			// 请求处理失败
			tripDetailed.messageHandler.removeMessages(400);
			tripDetailed.messageHandler.sendEmptyMessage(400);
		}
	}
}

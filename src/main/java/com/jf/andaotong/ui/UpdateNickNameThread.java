/*
 * Sends the nickname in activity.name to the UpdateNickNameMethod endpoint, along with the device
 * id and region id, all encrypted, and posts the outcome to the rename screen's handler. A
 * succflag of success posts 100 and one of error posts 200. A reply that does not parse also posts
 * 200, and any other succflag posts nothing.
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
import org.json.JSONObject;

/************************************************************
 * 修改昵称线程
 *************************************************************/
class UpdateNickNameThread extends Thread {
	
	final Myadt_rename activity;
	
	
	UpdateNickNameThread(Myadt_rename activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		super.run();
		String url = GlobalVar.configIP.getDomain()
				+ "HandDevice/UpdateNickNameMethod";
		if (!url.startsWith("http")) {
			url = "http://" + url;
		}
		String remark = "";
		HttpClient client = new DefaultHttpClient();
		try {
			HttpPost post = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// 设备ID
			params.add(new BasicNameValuePair("i", Encryption
					.Encrypt(GlobalVar.deviceId)));
			// 地区编号ID
			params.add(new BasicNameValuePair("r", Encryption
					.Encrypt(GlobalVar.regionDoc.getRegionId())));
			// 昵称
			params.add(new BasicNameValuePair("n", Encryption
					.Encrypt(activity.name)));

			UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity(
					params, HTTP.UTF_8);
			post.setEntity(entityRequest);

			HttpResponse response = client.execute(post);
			int resultCode = response.getStatusLine().getStatusCode();

			if (resultCode == 200) {
				// 服务端返回上来的内容
				remark = EntityUtils.toString(response.getEntity());
			} else {
				remark = "";
			}

		} catch (Exception e) {
			remark = "";
		} finally {
			// The connection manager is shut down on every path, after the body has been read.
			client.getConnectionManager().shutdown();
		}

		// 判定结果是否正确
		String result = "";
		try {
			JSONObject jo = new JSONObject(remark);

			result = jo.getString("succflag");

		} catch (Exception e) {
			e.printStackTrace();

			// A failed request leaves remark empty; that fails to parse, lands here and posts 200.
			activity.handler.sendEmptyMessage(200);

			result = "";
		}
		// result is reset to empty after a parse failure, so neither branch below sends a second
		// message in that case.
		if (result.equals("success")) {
			// 修改成功
			activity.handler.sendEmptyMessage(100);
		} else if (result.equals("error")) {
			// 通信失败
			activity.handler.sendEmptyMessage(200);
		}
	}
}

/*
 * Sends the given form parameters in one POST, URL-encoded as UTF-8, to the current region's
 * domain followed by "Service/RemberReservations". The request runs on this thread once start() is
 * called. The response is not read, and any failure is only printed.
 */
package com.jf.andaotong.util;

import com.jf.andaotong.communal.GlobalVar;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 提交常用联系人的线程
 */
public class PostPhoneNoThread extends Thread {

	String servicePath = "";
	List<NameValuePair> postParams = null;

	public PostPhoneNoThread(List<NameValuePair> postParams) {
		this.postParams = postParams;
	}

	@Override
	public void run() {
		servicePath = "Service/RemberReservations";

		HttpPost httpPost = new HttpPost(GlobalVar.regionDoc.getDomain()
				+ servicePath);
		HttpClient httpClient = new DefaultHttpClient();
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(postParams, "UTF-8"));
			httpClient.execute(httpPost);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Shutting down the connection manager in finally frees the client's connections
			// whether the post succeeded or threw.
			httpClient.getConnectionManager().shutdown();
		}
		super.run();
	}
}

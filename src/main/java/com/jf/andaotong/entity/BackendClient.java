package com.jf.andaotong.entity;

import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.util.ResponseException;
import com.jf.andaotong.util.WebClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

//**************************************************
// 后台服务客户端
//**************************************************

/**
 * Base of the clients of the app's own backend: a form POST to <domain>Area/NameMethod with r
 * (region), i (device id), p (password) and the caller's fields, answered with
 * {"succflag":"success","info":...}. The endpoints are listed in the README.
 */
public abstract class BackendClient {

	private WebClient webClient = null;
	private boolean cancelled = false;
	String deviceId = GlobalVar.deviceId;

	public BackendClient() {
		webClient = new WebClient();
	}

	/**
	 * Returns the reply's info, or null when quit() came first. Any other succflag throws a
	 * ResponseException carrying the server's info. fields holds name, value pairs; a null value
	 * is left out.
	 */
	Object post(String method, String... fields) throws Exception {
		cancelled = false;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("r", GlobalVar.regionDoc.getRegionId()));
		params.add(new BasicNameValuePair("i", deviceId));
		params.add(new BasicNameValuePair("p", GlobalVar.httppassward));
		for (int i = 0; i + 1 < fields.length; i += 2) {
			if (fields[i + 1] != null) {
				params.add(new BasicNameValuePair(fields[i], fields[i + 1]));
			}
		}
		webClient.setRequestUrl(GlobalVar.regionDoc.getDomain() + method);
		synchronized (webClient) {
			if (cancelled) {
				cancelled = false;
				return null;
			}
		}
		JSONObject reply = new JSONObject((String) webClient.post(params));
		if (!reply.getString("succflag").equalsIgnoreCase("success")) {
			throw new ResponseException(reply.optString("info"));
		}
		return reply.opt("info");
	}

	public void quit() {
		synchronized (webClient) {
			cancelled = true;
			webClient.abort();
		}
	}

	public void release() {
		synchronized (webClient) {
			cancelled = true;
			webClient.release();
		}
	}

	/** Dates travel as "yyyy/MM/dd HH:mm:ss"; a missing or bad one gives null. */
	static Date parseDate(JSONObject json, String key) {
		try {
			return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(json.getString(key));
		} catch (Exception e) {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		throw (T) throwable;
	}
}

package com.jf.andaotong.entity;

import com.jf.andaotong.util.ResponseException;

import org.json.JSONException;
import org.json.JSONObject;

//**************************************************
// 最新版本客户端
//**************************************************

/**
 * Asks for the newest app version and data pack. manual tells a check the user asked for from
 * the start-up check; it is sent along as m.
 */
public class VersionClient extends BackendClient {

	private boolean manual = false;

	public VersionClient(boolean manual) {
		super();
		this.manual = manual;
	}

	public Version getNewestVersion() throws ResponseException, JSONException {
		try {
			JSONObject info = (JSONObject) post("HandDevice/GetNewestVersionMethod", "m",
					manual ? "1" : "0");
			if (info == null) {
				return null;
			}
			Version version = new Version();
			version.load(info);
			return version;
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}
}

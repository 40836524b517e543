/*
 * Gathers the installed version and the newest version from a VersionClient into a map keyed
 * "CurrentVersion" and "OnlineVersion". get() checks the cancel flag after each step and releases
 * any Version objects it already holds before returning null. quit() sets the flag and also calls
 * the client's quit.
 */
package com.jf.andaotong.util;

import android.content.Context;

import com.jf.andaotong.entity.Version;
import com.jf.andaotong.entity.VersionClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

//**************************************************
// 最新版本获取器
//**************************************************

public class NewestVersionGetter implements IGet {
	
	//**************************************************
	// 实例变量
	//**************************************************
	
	private Context context = null;
	private VersionClient versionClient = null;
	private boolean cancelled = false;
	
	//**************************************************
	// 构造方法
	//**************************************************
	
	public NewestVersionGetter(Context context, VersionClient versionClient) {
		if (context == null) {
			throw new NullPointerException("Context无效");
		}
		if (versionClient == null) {
			throw new NullPointerException("VersionClient无效");
		}
		this.context = context;
		this.versionClient = versionClient;
	}
	
	//**************************************************
	// 获取最新版本
	//**************************************************
	
	@Override
	public Map get() throws ResponseException, JSONException {
		cancelled = false;
		// Built up front but returned only when all three checks pass.
		Map versions = new HashMap();
		synchronized (this) {
			if (cancelled) {
				cancelled = false; 
				return null;
			}
		}
		Version currentVersion = Version.getInstance(context);
		synchronized (this) {
			if (cancelled) {
				cancelled = false;
				// currentVersion is the only Version held at this point, so it alone is released.
				currentVersion.release();
				return null;
			}
		}
		Version onlineVersion = versionClient.getNewestVersion();
		synchronized (this) {
			if (cancelled) {
				cancelled = false; 
				currentVersion.release();
				onlineVersion.release();
				return null;
			}
		}	
		versions.put("CurrentVersion", currentVersion);
		versions.put("OnlineVersion", onlineVersion);
		// Nothing is released on this path; both Version objects go to the caller inside the map.
		return versions;
	}
	
	//**************************************************
	// 退出操作
	//**************************************************
	
	@Override
	public void quit() {
		synchronized (this) {
			cancelled = true;
		}
		versionClient.quit();
	}
}

/*
 * getInstance caches one Version built from the installed package and the region database's
 * updated time. VersionClient builds fresh, uncached instances from the server's reply through
 * load. releaseInstance and release clear the cache so the next getInstance reads the installed
 * state again, and all three methods lock on the Version class.
 */
package com.jf.andaotong.entity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An app version with its data pack. getInstance gives the installed one: the package's version
 * and the updated time of the region database.
 */
public class Version implements Serializable {
	private static final long serialVersionUID = -5028999136062077205L;

	private static Version instance = null;

	private int versionCode = 0;
	private String versionName = null;
	private boolean forceUpdating = false;
	private String message = null;
	private String packageUrl = null;
	private String md5Name = null;
	private DataPackInfo dataPackInfo = null;

	public static synchronized Version getInstance(Context context) {
		if (instance == null) {
			Version version = new Version();
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				version.versionCode = info.versionCode;
				version.versionName = info.versionName;
			} catch (Exception e) {
				Log.e("Version", "获取当前版本失败，" + e.getMessage());
			}
			version.dataPackInfo = new DataPackInfo();
			// Entities is asked for its updated time only when the cache is empty; later calls
			// return the cached value.
			version.dataPackInfo.updatedDate = Entities.getInstance(context).getUpdatedTime();
			instance = version;
		}
		return instance;
	}

	/** The next getInstance reads the installed version again. */
	public static synchronized void releaseInstance() {
		instance = null;
	}

	void load(JSONObject json) {
		versionCode = json.optInt("versionCode");
		versionName = json.optString("versionName", null);
		forceUpdating = json.optBoolean("forceUpdating");
		message = json.optString("message", null);
		packageUrl = json.optString("packageUrl", null);
		md5Name = json.optString("md5Name", null);
		// Without a dataPack object the prior dataPackInfo stays, which is null on a new Version.
		JSONObject packJson = json.optJSONObject("dataPack");
		if (packJson != null) {
			dataPackInfo = new DataPackInfo();
			dataPackInfo.load(packJson);
		}
	}

	public void release() {
		synchronized (Version.class) {
			// Only the cached instance clears the cache, so calling release on a Version from
			// VersionClient leaves the installed one in place.
			if (instance == this) {
				instance = null;
			}
		}
	}

	public DataPackInfo getDataPackInfo() {
		return dataPackInfo;
	}

	public String getMD5Name() {
		return md5Name;
	}

	public String getMessage() {
		return message;
	}

	public String getPackageUrl() {
		return packageUrl;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public boolean isForceUpdating() {
		return forceUpdating;
	}
}

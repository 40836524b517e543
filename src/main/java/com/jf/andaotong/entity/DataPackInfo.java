/*
 * Describes a downloadable region data pack. load fills it from the server's version reply, while
 * Version.getInstance builds one for the installed pack by writing only updatedDate.
 */
package com.jf.andaotong.entity;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

/**
 * A region data pack. The installed one carries only its updated date.
 */
public class DataPackInfo implements Serializable {
	private static final long serialVersionUID = -994333154456332568L;

	private String packUrl = null;
	private String md5Name = null;
	/**
	 * Package-private, unlike the other fields, so Version.getInstance can set it without a JSON
	 * load.
	 */
	Date updatedDate = null;
	private boolean forceUpdating = false;
	private String message = null;

	void load(JSONObject json) {
		packUrl = json.optString("packUrl", null);
		md5Name = json.optString("md5Name", null);
		updatedDate = BackendClient.parseDate(json, "updatedDate");
		// optBoolean gives false when the key is absent, so a pack is forced only when the server
		// says so.
		forceUpdating = json.optBoolean("forceUpdating");
		message = json.optString("message", null);
	}

	public String getMD5Name() {
		return md5Name;
	}

	public String getMessage() {
		return message;
	}

	public String getPackUrl() {
		return packUrl;
	}

	public Date getUpdatedDate() {
		return updatedDate;
	}

	public boolean isForceUpdating() {
		return forceUpdating;
	}
}

package com.jf.andaotong.entity;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

/**
 * One spec service of a category (a kind of food, lodging, amusement or shopping). It keeps
 * identity equals, since pages use it as a map key.
 */
public class EntertainmentService implements Serializable {
	private static final long serialVersionUID = 5174111876159445004L;

	private String specService = null;
	private String brief = null;
	private boolean recommend = false;
	private String urlJpg = null;
	private String pictureFileName = null;
	private Date updatedTime = null;

	public EntertainmentService() {
	}

	void load(JSONObject json) {
		specService = json.optString("specService", null);
		brief = json.optString("brief", null);
		recommend = json.optBoolean("recommend");
		urlJpg = json.optString("urlJpg", null);
		pictureFileName = json.optString("pictureFileName", null);
		updatedTime = BackendClient.parseDate(json, "updatedTime");
	}

	public String getBrief() {
		return brief;
	}

	public String getPictureFileName() {
		return pictureFileName;
	}

	public String getSpecService() {
		return specService;
	}

	public Date getUpdatedTime() {
		return updatedTime;
	}

	public String getUrlJpg() {
		return urlJpg;
	}

	public boolean isRecommend() {
		return recommend;
	}
}

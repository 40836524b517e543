/*
 * One picture of a merchant, built by Merchant.load for each entry of its picts array and filled
 * from that entry's JSON.
 */
package com.jf.andaotong.entity;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class MerchantPict implements Serializable {
	private static final long serialVersionUID = -6132622567361283633L;

	private String urlPictute = null;
	private String pictureFileName = null;
	private Date updatedTime = null;

	void load(JSONObject json) {
		// The field urlPictute is read from the key urlPicture, and any absent key leaves its
		// field null.
		urlPictute = json.optString("urlPicture", null);
		pictureFileName = json.optString("pictureFileName", null);
		updatedTime = BackendClient.parseDate(json, "updatedTime");
	}

	public String getPictureFileName() {
		return pictureFileName;
	}

	public Date getUpdatedTime() {
		return updatedTime;
	}

	public String getUrlPictute() {
		return urlPictute;
	}
}

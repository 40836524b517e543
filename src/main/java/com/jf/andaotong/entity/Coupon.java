/*
 * A coupon attached to a merchant. It is filled only through load from the server's JSON and read
 * through getters afterwards; Merchant.load creates one whenever its data has a coupon object.
 */
package com.jf.andaotong.entity;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class Coupon implements Serializable {
	private static final long serialVersionUID = -5727792553437428534L;

	private String title = null;
	private String description = null;
	private Date startDate = null;
	private Date expiration = null;

	/**
	 * An absent title or description stays null, and both dates are read through
	 * BackendClient.parseDate.
	 */
	void load(JSONObject json) {
		title = json.optString("title", null);
		description = json.optString("description", null);
		startDate = BackendClient.parseDate(json, "startDate");
		expiration = BackendClient.parseDate(json, "expiration");
	}

	public String getDescription() {
		return description;
	}

	public Date getExpiration() {
		return expiration;
	}

	public Date getStartDate() {
		return startDate;
	}

	public String getTitle() {
		return title;
	}
}

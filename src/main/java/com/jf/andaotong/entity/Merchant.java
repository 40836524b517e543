/*
 * Holds one merchant parsed from the server's JSON. The list and detail clients create an instance
 * through their factory method and call load, after which pages read it through getters and may
 * set its distance, name, id or booking phone. The nested coupon, tips and pictures are built
 * during the same load.
 */
package com.jf.andaotong.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Coordinates and distance start as NaN, read by callers as unknown. Subclasses set mCategory in
 * their constructors; a category in the server's data replaces it.
 */
public class Merchant implements Serializable {
	private static final long serialVersionUID = -2969113650313769538L;

	protected String mCategory = null;
	private long merchantId = -1;
	private String merchant = null;
	private double xPoint = Double.NaN;
	private double yPoint = Double.NaN;
	/**
	 * load never fills this, so it stays NaN until setDistance is called.
	 */
	private double distance = Double.NaN;
	private String consumptionBegin = null;
	private long consumption = 0;
	private String consumptionEnd = null;
	private int serviceCount = 0;
	private int stars = 0;
	private String starsName = null;
	private String brief = null;
	private String address = null;
	private String phones = null;
	private String bookingTel = null;
	private Coupon coupon = null;
	private List<Tip> tips = null;
	private List picts = null;

	public Merchant() {
	}

	void load(JSONObject json) throws Exception {
		// The current value is the fallback, so a Hotel keeps its accommodation category when the
		// data has none, while a plain Merchant stays null.
		mCategory = json.optString("category", mCategory);
		// getLong throws a JSONException when merchantId is absent or not a number, which fails
		// the whole load; it is the only required scalar key.
		merchantId = json.getLong("merchantId");
		merchant = json.optString("merchant", null);
		// optDouble yields NaN for a missing coordinate, which keeps the unknown marker.
		xPoint = json.optDouble("xPoint");
		yPoint = json.optDouble("yPoint");
		consumptionBegin = json.optString("consumptionBegin", null);
		consumption = json.optLong("consumption");
		consumptionEnd = json.optString("consumptionEnd", null);
		serviceCount = json.optInt("serviceCount");
		stars = json.optInt("stars");
		starsName = json.optString("starsName", null);
		brief = json.optString("brief", null);
		address = json.optString("address", null);
		phones = json.optString("phones", null);
		bookingTel = json.optString("bookingTel", null);
		// When coupon, tips or picts are absent, those fields keep their prior values, which are
		// null on a new Merchant.
		JSONObject couponJson = json.optJSONObject("coupon");
		if (couponJson != null) {
			coupon = new Coupon();
			coupon.load(couponJson);
		}
		JSONArray array = json.optJSONArray("tips");
		if (array != null) {
			tips = new ArrayList<Tip>();
			for (int i = 0; i < array.length(); i++) {
				Tip tip = new Tip();
				// Each tip reads its element twice through getJSONObject, which throws if the
				// element is not an object. A missing id becomes -1 and missing content becomes
				// null.
				tip.setId(array.getJSONObject(i).optLong("id", -1));
				tip.setContent(array.getJSONObject(i).optString("content", null));
				tips.add(tip);
			}
		}
		array = json.optJSONArray("picts");
		if (array != null) {
			picts = new ArrayList();
			for (int i = 0; i < array.length(); i++) {
				MerchantPict pict = new MerchantPict();
				pict.load(array.getJSONObject(i));
				picts.add(pict);
			}
		}
	}

	public String getAddress() {
		return address;
	}

	public String getBookingTel() {
		return bookingTel;
	}

	public String getBrief() {
		return brief;
	}

	public String getCategory() {
		return mCategory;
	}

	public long getConsumption() {
		return consumption;
	}

	public String getConsumptionBegin() {
		return consumptionBegin;
	}

	public String getConsumptionEnd() {
		return consumptionEnd;
	}

	public Coupon getCoupon() {
		return coupon;
	}

	public double getDistance() {
		return distance;
	}

	public String getMerchant() {
		return merchant;
	}

	public long getMerchantId() {
		return merchantId;
	}

	public String getPhones() {
		return phones;
	}

	public List getPicts() {
		return picts;
	}

	public int getServiceCount() {
		return serviceCount;
	}

	public int getStars() {
		return stars;
	}

	public String getStarsName() {
		return starsName;
	}

	public List<Tip> getTips() {
		return tips;
	}

	public double getXPoint() {
		return xPoint;
	}

	public double getYPoint() {
		return yPoint;
	}

	public void setBookingTel(String bookingTel) {
		this.bookingTel = bookingTel;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setMerchant(String merchant) {
		this.merchant = merchant;
	}

	public void setMerchantId(long merchantId) {
		this.merchantId = merchantId;
	}
}

/*
 * Holds one record that ties a spot id and a Wi-Fi SSID to a local URL. SSID lookups match exact
 * case; spot id lookups ignore case.
 */
package com.jf.andaotong.communal;

public class LocalDownDoc {
	String	spotId;
	String	ssid;
	String	localUrl;
	
	/**
	 * Empty strings rather than null keep equalSSID and equalSpotId from throwing; with the other
	 * constructor, callers must pass non-null values for the same reason.
	 */
	public LocalDownDoc() {
		spotId = "";
		ssid = "";
		localUrl = "";
	}
	
	public LocalDownDoc(String spotId, String ssid, String localUrl) {
		super();
		this.spotId = spotId;
		this.ssid = ssid;
		this.localUrl = localUrl;
	}
	
	public boolean equalSSID(String ssid) {
		return this.ssid.equals(ssid);
	}
	
	public boolean equalSpotId(String spotId) {
		return this.spotId.equalsIgnoreCase(spotId);
	}
	
	public String getLocalUrl() {
		return localUrl;
	}
	
	public String getSpotId() {
		return spotId;
	}
	
	public String getSsid() {
		return ssid;
	}
	
	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}
	
	public void setSpotId(String spotId) {
		this.spotId = spotId;
	}
	
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
}

/*
 * Holds one day's forecast: its date, description, temperature range, icon path, wind text and a
 * reverse flag, set and read through plain accessors and kept serializable.
 */
package com.jf.andaotong.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * Integer.MIN_VALUE marks an unknown temperature; a max still at MIN_VALUE means no daytime row
 * was read.
 */
public class Weather implements Serializable {
	/**
	 * A fixed serialVersionUID lets stored or passed copies deserialize as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1778244264246092555L;

	/**
	 * Null until setDate is called; each getter returns whatever was last set, null included.
	 */
	private Date date = null;
	private String des = null;
	private int minTemperature = Integer.MIN_VALUE;
	private int maxTemperature = Integer.MIN_VALUE;
	private String iconPathName = null;
	private String windDes = null;
	/**
	 * Stored and returned as given; nothing in this class acts on it.
	 */
	private boolean reverse = false;

	public Weather() {
	}

	public Date getDate() {
		return date;
	}

	public String getDes() {
		return des;
	}

	public String getIconPathName() {
		return iconPathName;
	}

	public int getMaxTemperature() {
		return maxTemperature;
	}

	public int getMinTemperature() {
		return minTemperature;
	}

	public String getWindDes() {
		return windDes;
	}

	public boolean isReverse() {
		return reverse;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public void setIconPathName(String iconPathName) {
		this.iconPathName = iconPathName;
	}

	public void setMaxTemperature(int maxTemperature) {
		this.maxTemperature = maxTemperature;
	}

	public void setMinTemperature(int minTemperature) {
		this.minTemperature = minTemperature;
	}

	public void setReverse(boolean reverse) {
		this.reverse = reverse;
	}

	public void setWindDes(String windDes) {
		this.windDes = windDes;
	}
}

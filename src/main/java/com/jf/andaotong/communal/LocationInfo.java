/*
 * Plain holder for one position fix: time, longitude, latitude and a spot type code, with no logic
 * beyond get and set.
 */
package com.jf.andaotong.communal;

public class LocationInfo {
	private int		spotType;
	
	private long	locatedTime;
	
	public LocationInfo() {
		locatedTime = 0;
		longitude = 0.0;
		latitude = 0.0;
		spotType = 0;
	}
	
	public LocationInfo(long locatedTime, double longitude, double latitude, int spotType) {
		super();
		this.locatedTime = locatedTime;
		this.longitude = longitude;
		this.latitude = latitude;
		this.spotType = spotType;
	}
	
	public double getLatitude() {
		return latitude;
	}
	
	public long getLocatedTime() {
		return locatedTime;
	}
	
	public double getLongitude() {
		return longitude;
	}
	
	public int getSpotType() {
		return spotType;
	}
	
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	
	/**
	 * Takes a double but stores a long, so the fraction is cut toward zero: 1700.9 is kept as
	 * 1700.
	 */
	public void setLocatedTime(double locatedTime) {
		this.locatedTime = (long) locatedTime;
	}
	
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	public void setSpotType(int spotType) {
		this.spotType = spotType;
	}
	
	/**
	 * Declared after the methods, which has no effect here; both start at 0.0.
	 */
	private double	longitude;
	private double	latitude;
}

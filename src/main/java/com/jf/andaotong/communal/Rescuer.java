/*
 * Describes one rescuer: hand device id, name, service region, phone number, position and a
 * distance, all plain fields that start empty or at zero.
 */
package com.jf.andaotong.communal;

public class Rescuer {
	private String handDeviceId;
	private String name;
	private String serviceRegion;
	private String phoneNumber;
	private double longitude;
	private double latitude;
	/**
	 * distance is only stored here; nothing in this class computes it from the coordinates, so it
	 * stays 0.0 until setDistance is called.
	 */
	private double distance;
	
	public Rescuer() {
		handDeviceId = "";
		name = "";
		serviceRegion = "";
		phoneNumber = "";
		longitude = 0.0;
		latitude = 0.0;
		distance = 0.0;
	}

	public double getDistance() {
		return distance;
	}

	public String getHandDeviceId() {
		return handDeviceId;
	}
	
	public double getLatitude() {
		return latitude;
	}
	
	public double getLongitude() {
		return longitude;
	}
	
	public String getName() {
		return name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}
	
	public String getServiceRegion() {
		return serviceRegion;
	}

	public void setDistance(double _distance) {
		distance = _distance;
	}
	
	public void setHandDeviceId(String _handDeviceId) {
		handDeviceId = _handDeviceId;
	}
	
	public void setLatitude(double _latitude) {
		latitude = _latitude;
	}
	
	public void setLongitude(double _longitude) {
		longitude = _longitude;
	}
	
	public void setName(String _name) {
		name = _name;
	}
	
	public void setPhoneNumber(String _phoneNumber) {
		phoneNumber = _phoneNumber;
	}
	
	public void setServiceRegion(String _serviceRegion) {
		serviceRegion = _serviceRegion;
	}
}

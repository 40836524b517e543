/*
 * Public-field value holder for one point of interest: identifiers, name, coordinates,
 * description, type, address and phone, all set by the single constructor.
 */
package com.jf.andaotong.map;

/**
 * 地点信息
 */
public class PoiInfo {
	public int facilityId;
	public String name;
	public double longitude;
	public double latitude;
	public String description;
	public int type;
	public String spotId;
	public String regionId;
	public String address;
	public String phone;
	
	/**
	 * Arguments are assigned in order; note that longitude comes before latitude.
	 */
	public PoiInfo(int facilityId,String name,double longitude,
			double latitude,String description,int type,
			String spotId,String regionId,String address,String phone){
		this.facilityId = facilityId;
		this.name = name;
		this.longitude = longitude;
		this.latitude = latitude;
		this.description = description;
		this.type = type;
		this.spotId = spotId;
		this.regionId = regionId;
		this.address = address;
		this.phone = phone;
	}
}

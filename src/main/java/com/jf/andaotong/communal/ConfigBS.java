/*
 * Holds one base station's settings: ids, type, signal level, visited flag, credentials,
 * coordinates, orientation, a direction file, a valid distance, real x/y points and a detection
 * code. Two Vectors of station id strings are filled by addExceptBS/addRelevBS and read by index
 * through getExceptBS/getRelevBS, with size getters for loops. Scalar fields start at "" or 0, so
 * an unset value reads as empty rather than null.
 */
package com.jf.andaotong.communal;

import java.util.Vector;

public class ConfigBS {
	private String basestationId = "";
	private String bsType = "";
	private String spotId = "";
	private int dbm = 0;
	private boolean visited = false;
	private String password = "";	
	private String secureType = "";
	private double longitude = 0;
	private double latitude = 0;
	private String orientation = ""; 
	private String directionFile = ""; 
	private int validDistance = 0;
	private double realXPoint = 0;
	private double realYPoint = 0; 
	private int detection = 0;
	private Vector  exceptList = new Vector(); // 除外基站
	private Vector  relevList = new Vector(); // 关联基站

	public void addExceptBS(String id) {
		exceptList.add(id);
	}
	public void addRelevBS(String id) {
		relevList.add(id);
	}
	
	public void clearExceptList() {
		exceptList.clear();
	}
	
	public void clearRelevList() {
		relevList.clear();
	}
	
	public String getBasestationId() {
		return basestationId;
	}

	public String getBsType() {
		return bsType;
	}
	
	public int getDbm() {
		return dbm;
	}
	
	public int getDetection() {
		return detection;
	}
	
	public String getDirectionFile() {
		return directionFile;
	}
	
	/**
	 * Returns "" instead of throwing when index is at or past the end: with two entries, index 2
	 * gives "". A negative index still reaches Vector.get and throws.
	 */
	public String getExceptBS(int index) {
		String bs = "";
		if ( exceptList.size() > index) {
			bs = (String)exceptList.get(index);
		}
		
		return bs;
	}
	
	/**
	 * Hands out the live Vector, so adds or clears done by the caller change this object's list
	 * directly.
	 */
	public Vector getExceptList() {
		return exceptList;
	}
	
	public double getLatitude() {
		return latitude;
	}
	
	public double getLongitude() {
		return longitude;
	}
	
	public String getOrientation() {
		return orientation;
	}

	public String getPassword() {
		return password;
	}
	
	public double getRealXPoint() {
		return realXPoint;
	}
	
	public double getRealYPoint() {
		return realYPoint;
	}
	
	/**
	 * Same bounds rule as getExceptBS: an index at or past the size yields "".
	 */
	public String getRelevBS(int index) {
		String bs = "";
		if ( relevList.size() > index) {
			bs = (String)relevList.get(index);
		}
		
		return bs;
	}
	
	public Vector getRelevList() {
		return relevList;
	}
	
	public String getSecureType() {
		return secureType;
	}
	
	public int getSizeofExceptList() {
		return exceptList.size();
	}
	
	public int getSizeofRelevList() {
		return relevList.size();
	}
	
	public String getSpotId() {
		return spotId;
	}
	
	public int getValidDistance() {
		return validDistance;
	}
	
	public boolean getVisited() {
		return visited;
	}
	
	/**
	 * Only the exact value 1 counts as true; a detection of 2 gives false here although
	 * getDetection returns 2.
	 */
	public boolean isDetection() {
		return 1 == detection ;
	}
	
	public void setBasestationId(String basestationId) {
		this.basestationId = basestationId;
	}
	
	/**
	 * The method name uses a lowercase t, unlike the getter getBsType.
	 */
	public void setBstype( String bsType ) {
		this.bsType = bsType;
	}
	
	public void setDbm( int dbm ) {
		this.dbm = dbm;
	}

	public void setDetection(int detection) {
		this.detection = detection;
	}

	public void setDirectionFile(String directionFile) {
		this.directionFile = directionFile;
	}
	
	/**
	 * Stores the given Vector itself, not a copy; later addExceptBS calls append to it, and
	 * passing null makes those calls and the size getter throw NullPointerException.
	 */
	public void setExceptList(Vector exceptList) {
		this.exceptList = exceptList;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	public void setRealXPoint(double realXPoint) {
		this.realXPoint = realXPoint;
	}

	public void setRealYPoint(double realYPoint) {
		this.realYPoint = realYPoint;
	}

	/**
	 * Same as setExceptList: the caller's Vector becomes the list that addRelevBS appends to.
	 */
	public void setRelevList(Vector relevList) {
		this.relevList = relevList;
	}

	public void setSecureType(String secureType) {
		this.secureType = secureType;
	}

	public void setSpotId(String spotId) {
		this.spotId = spotId;
	}
	
	public void setValidDistance(int validDistance) {
		this.validDistance = validDistance;
	}
	
	public void setVisited(boolean visited) {
		this.visited = visited;
	}
}

/*
 * Pairs a spot id with a flag saying whether that spot has been reached.
 */
package com.jf.andaotong.communal;

public class ScenicArrived {
	private String spotId;
	private boolean arrived;
	
	public ScenicArrived() {
		
	}
	
	public ScenicArrived(String _spotId, boolean _arrived) {
		spotId = _spotId;
		arrived = _arrived;
	}
	
	/**
	 * Throws NullPointerException when spotId is null, as it is after the no-argument constructor
	 * until setSpotId is called.
	 */
	public boolean equalSpotId(String _spotId) {
		return spotId.equals(_spotId);
	}
	
	public String getSpotId() {
		return spotId;
	}
	
	public boolean isArrived() {
		return arrived;
	}
	
	public void setArrived(boolean _arrived) {
		arrived = _arrived; 
	}
	
	public void setSpotId(String _spotId) {
		spotId = _spotId;
	}
}

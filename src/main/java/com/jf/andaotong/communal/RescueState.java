/*
 * Holds the state of one rescue notice as a mutable value object, with no validation or
 * formatting; callers fill it field by field through the setters.
 */
package com.jf.andaotong.communal;

import java.util.Calendar;

public class RescueState {
	
	/**
	 * completedTime and remark are not set by the constructor, so they stay null until their
	 * setters run; every other field starts at zero or an empty string.
	 */
	private Calendar completedTime;
	private double latitude;
	private double longitude;
	private String name;
	private Calendar noticeTime;
	private String phoneNumber;
	private String remark;
	private int rescueNoticeId;
	private String rescueType;
	private int teamSize;
	private String teamType;
	
	public RescueState() {
		rescueNoticeId = 0;
		// The notice time defaults to the moment of construction. The Calendar getters return the
		// stored object itself, so changing the returned Calendar changes this state.
		noticeTime = Calendar.getInstance();
		rescueType = "";
		longitude = 0.0;
		latitude = 0.0;
		name = "";
		teamType = "";
		teamSize = 0;
		phoneNumber = "";
	}

	public Calendar getCompletedTime() {
		return completedTime;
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
	
	public Calendar getNoticeTime() {
		return noticeTime;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getRemark() {
		return remark;
	}

	public int getRescueNoticeId() {
		return rescueNoticeId;
	}

	public String getRescueType() {
		return rescueType;
	}
	
	public int getTeamSize() {
		return teamSize;
	}

	public String getTeamType() {
		return teamType;
	}

	public void setCompletedTime(Calendar rescueCompletedTime) {
		completedTime = rescueCompletedTime;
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
	
	public void setNoticeTime(Calendar rescueNoticeTime) {
		noticeTime = rescueNoticeTime;
	}

	public void setPhoneNumber(String _phoneNumber) {
		phoneNumber = _phoneNumber;
	}

	public void setRemark(String rescueRemark) {
		remark = rescueRemark;
	}

	public void setRescueNoticeId(int _rescueNoticeId) {
		rescueNoticeId = _rescueNoticeId;
	}

	public void setRescueType(String _rescueType) {
		rescueType = _rescueType;
	}
	
	public void setTeamSize(int _teamSize) {
		teamSize = _teamSize;
	}

	public void setTeamType(String _teamType) {
		teamType = _teamType;
	}
}

/*
 * Decodes a received self-help rescue message, a comma-separated line, into subtype, notice id,
 * notice time, rescue type, position, hand device id, mobile cornet and distance. parseString
 * overwrites only the fields that parse; the rest keep their defaults or the values from an
 * earlier parse.
 */
package com.jf.andaotong.communal;

import com.jf.andaotong.util.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SelfhelpRescue extends Receiver {
	/**
	 * subtype starts at 2 in both constructors and keeps that value unless the first message field
	 * is an integer.
	 */
	private int subtype;
	private int rescueNoticeId;
	private Calendar noticeTime;
	private String rescueType;
	private double longitude;
	private double latitude;
	private String handDeviceId;
	private String mobileCornet;
	private double distance;
	
	public SelfhelpRescue() {
		subtype = 2;
		rescueNoticeId = 0;
		noticeTime = Calendar.getInstance();
		rescueType = "";
		longitude = 0.0;
		latitude = 0.0;
		handDeviceId = "";
		mobileCornet = "";
		distance = 0.0;
	}
	
	public SelfhelpRescue(int _messageType, int _channel) {
		super(_messageType, _channel);
		subtype = 2;
		rescueNoticeId = 0;
		noticeTime = Calendar.getInstance();
		rescueType = "";
		longitude = 0.0;
		latitude = 0.0;
		handDeviceId = "";
		mobileCornet = "";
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

	public String getMobileCornet() {
		return mobileCornet;
	}
	
	public Calendar getNoticeTime() {
		return noticeTime;
	}
	
	public int getRescueNoticeId() {
		return rescueNoticeId;
	}

	public String getRescueType() {
		return rescueType;
	}
	
	public int getSubtype () {
		return subtype;
	}
	
	public boolean parseString(String messageContent) {
	    boolean isContentOK = false;
	    // The notice time field must match this pattern, read in the default locale and time zone.
	    SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

		// A null message throws NullPointerException here; an empty one returns false without
		// changing any field.
		if (messageContent.length() > 0) {
	    
		    String[] content = messageContent.split(",");
		    
		    // At least nine fields are required, and extra fields are ignored. split drops
		    // trailing empty strings, so a line whose last fields are empty can fall below nine
		    // and be rejected.
		    if (content.length > 8) {
				// 执行报文的内容解析
		    	if (Utilities.isInteger(content[0]))
		    		subtype = Integer.parseInt(content[0].trim());
		    	
		   		// Numeric fields are assigned only when the check passes, so a malformed number
		   		// leaves the previous value in place rather than failing the parse.
		   		if (Utilities.isInteger(content[1]))
		   			rescueNoticeId = Integer.parseInt(content[1].trim());
		   		
				Calendar _noticeTime = Calendar.getInstance();
				
				try {
					// On a ParseException the stack trace is printed and noticeTime keeps its
					// previous value.
					_noticeTime.setTime(formatter.parse(content[2].trim()));
					
					// 保存救援请求时间
					noticeTime = _noticeTime;
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				rescueType = content[3].trim();
				
		   		if (Utilities.isDouble(content[4]))
		   			longitude = Double.parseDouble(content[4].trim());

		   		if (Utilities.isDouble(content[5]))
		   			latitude = Double.parseDouble(content[5].trim());
				
				// Text fields are copied after trimming with no check, so an empty field yields an
				// empty string.
				handDeviceId = content[6].trim();
				mobileCornet = content[7].trim();
				
		   		if (Utilities.isDouble(content[8]))
		   			distance = Double.parseDouble(content[8].trim());
				
				// Example: fields "1", "42", a valid time, "fall", "116.3", "39.9", "H01", "601",
				// "0.8" set subtype 1, notice id 42, longitude 116.3, latitude 39.9 and distance
				// 0.8; true is returned even if some fields were skipped.
				isContentOK = true;
			}
		}
		
		return isContentOK;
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

	public void setMobileCornet(String _mobileCornet) {
		mobileCornet = _mobileCornet;
	}
	
	public void setNoticeTime(Calendar _noticeTime) {
		noticeTime = _noticeTime;
	}
	
	public void setRescueNoticeId(int _rescueNoticeId) {
		rescueNoticeId = _rescueNoticeId;
	}

	public void setRescueType(String _rescueType) {
		rescueType = _rescueType;
	}
	
	public void setSubtype(int _subtype) {
		subtype = _subtype;
	}
}

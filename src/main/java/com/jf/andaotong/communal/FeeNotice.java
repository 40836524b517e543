/*
 * Holds a received fee notice: a state code, a language number, a service point id, and start and
 * expiry times as Calendar objects. parseString fills these from comma-separated text. The setters
 * take either a Calendar or a millisecond count, which is wrapped in a new Calendar.
 */
package com.jf.andaotong.communal;

import com.jf.andaotong.util.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

// 计费信息
public class FeeNotice  extends Receiver {
	
	private int feeState  = 0;
	/**
	 * Defaults to 1, which is kept when parseString finds a non-integer second field.
	 */
	private int languageNo = 1;
	private String servicePointId = "";	//  服务点编号
	private Calendar startTime = null;		//  计费起始时间 ( YYYY-MM-DD HH:MM:SS )	
	private Calendar expireTime = null;	//  计费到期时间 ( YYYY-MM-DD HH:MM:SS )	
	
	public FeeNotice() {
		super();
	}

	public FeeNotice(int messageType, int messageID) {
		super(messageType, messageID);
	}

	public FeeNotice(int messageType, int messageID, int feeState, int languageNo, String servicePointId, Calendar startTime,
			Calendar expireTime) {
		super(messageType, messageID);
		this.feeState = feeState;
		this.languageNo = languageNo;
		this.servicePointId = servicePointId;
		this.startTime = startTime;
		this.expireTime = expireTime;
	}

	public FeeNotice(int feeState, int languageNo, String servicePointId, Calendar startTime,
			Calendar expireTime) {
		super();
		this.feeState = feeState;
		this.languageNo = languageNo;
		this.servicePointId = servicePointId;
		this.startTime = startTime;
		this.expireTime = expireTime;
	}
	
	
	public Calendar getExpireTime() {
		return expireTime;
	}
	

	public int getFeeState() {
		return feeState;
	}
	

	public int getLanguageNo() {
		return languageNo;
	}
	
	public String getServicePointId() {
		return servicePointId;
	}

	public Calendar getStartTime() {
		return startTime;
	}
	
	//
	// 格式: 计费状态,语言,服务点编号,起始时间,到期时间
	//
	@Override
	public boolean parseString(String valuePart) {
		boolean rt = false;
		String pattern = "yyyy-MM-dd HH:mm:ss";  
        // Built on every call with the default locale; the pattern needs the full date, a space,
        // then the 24-hour time with seconds.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
		if ( valuePart.length( ) > 0 ) {
			String[] valueList = valuePart.split(",");
			
			int count = valueList.length;
			// Fewer than five fields leaves every field untouched and returns false, as does an
			// empty string.
			if ( count > 4) {
				
				// A non-integer state or language field keeps the previous value instead of
				// failing the parse.
				if ( Utilities.isInteger(valueList[0]) ) {
					feeState = Integer.parseInt( valueList[0].trim() );
				}
				
				if ( Utilities.isInteger(valueList[1]) ) {
					languageNo = Integer.parseInt( valueList[1].trim() );
				}

				// Taken untrimmed, unlike the other fields, so spaces around the id after a comma
				// are kept.
				servicePointId = valueList[2];
				
				Calendar startCalendar = Calendar.getInstance();  
		        Calendar endCalendar = Calendar.getInstance();
				// Both dates are parsed before either is stored, so a bad date in either field
				// keeps both old times and returns false. feeState, languageNo and servicePointId
				// have already been overwritten by then.
				try {
					startCalendar.setTime(format.parse(valueList[3].trim()));
					endCalendar.setTime(format.parse(valueList[4].trim()));  
					
					startTime = startCalendar;
					expireTime = endCalendar;
					
					rt = true;
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
			}
		}
		
		return rt;
	}

	public void setExpireTime(Calendar expireTime) {
		this.expireTime = expireTime;
	}

	/**
	 * Uses the default time zone of Calendar.getInstance, then sets the instant from milliseconds
	 * since the epoch.
	 */
	public void setExpireTime(long expireTime) {
		this.expireTime = Calendar.getInstance();
		this.expireTime.setTimeInMillis( expireTime );
	}
	
	public void setFeeState(int feeState) {
		this.feeState = feeState;
	}

	public void setLanguageNo(int languageNo) {
		this.languageNo = languageNo;
	}

	public void setServicePointId(String servicePointId) {
		this.servicePointId = servicePointId;
	}

	public void setStartTime(Calendar startTime) {
		this.startTime = startTime;
	}
	
	/**
	 * Like setExpireTime(long), this replaces any Calendar held before rather than changing it, so
	 * a Calendar a caller got earlier from getStartTime is left unchanged.
	 */
	public void setStartTime(long startTime) {
		this.startTime = Calendar.getInstance();
		this.startTime.setTimeInMillis( startTime );
	}

	
	
}

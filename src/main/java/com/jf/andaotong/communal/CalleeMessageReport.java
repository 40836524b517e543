/*
 * Reports a callee and the time of a call. generateDatagram formats callingTime as yyyy-MM-dd
 * HH:mm:ss and joins it after the callee with a comma. It then encodes the result in GB2312 and
 * writes it after a text header, with the payload at offset 26.
 */
package com.jf.andaotong.communal;

import com.jf.andaotong.util.Utilities;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CalleeMessageReport extends Sender implements IDatagram {	
	
	/**
	 * Null after the first two constructors, so setCallingTime must be called before
	 * generateDatagram, which dereferences it.
	 */
	private Calendar callingTime;
	private String callee;
	/**
	 * Each instance builds its own formatter, because SimpleDateFormat keeps mutable state.
	 */
	private SimpleDateFormat dateFormat;
	
	public CalleeMessageReport()
	{
		super();
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
		this.callee = "";
		this.callingTime = null;
	}
	public CalleeMessageReport(int opKey, int messageType, String messageNo)
	{
		super(opKey, messageType, messageNo);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
		this.callee = "";
		this.callingTime = null;
	}
	
	public CalleeMessageReport(int opKey, int messageType, String messageNo,
			                   String callee, long millis)
	{
		super(opKey, messageType, messageNo);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
		this.callee = callee;
		this.callingTime = Calendar.getInstance();
		this.callingTime.setTimeInMillis(millis);
	}
	public CalleeMessageReport(String callee, long millis)
	{
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
		this.callee = callee;
		this.callingTime = Calendar.getInstance();
		this.callingTime.setTimeInMillis(millis);
	}

	@Override
	public int generateDatagram(byte[] chBuf) {
		int  pos =0;		
		String str ="" ;
		// The formatted time takes 19 characters, so a 3-character ASCII callee gives a 23-byte
		// payload.
		String time =this.dateFormat.format(this.callingTime.getTime());
		str =String.format("%s,%s", this.callee, time);		
		try{
			byte[] s = str.getBytes("gb2312");			
		     
			// %2d space-pads a one-digit messageType, and %04d holds the payload byte count.
			str = String.format("Hd81%s%2d1%04d", deviceId,messageType, s.length);
			
			Utilities.StringToBytes(str, chBuf, pos);
			pos += 26;
			System.arraycopy(s, 0, chBuf, pos, s.length);
			pos += s.length;
		}
		catch(UnsupportedEncodingException e)
		{
			
		}
		// Returns 26 plus the payload length, or 0 if GB2312 is unsupported.
		return pos;
	}

	public String getCallee() {
		return callee;
	}


	public Calendar getCallingTime() {
		return callingTime;
	}



	public void setCallee(String callee) {
		this.callee = callee;
	}

	/**
	 * Stores the caller's Calendar reference itself, so later changes to that object appear in the
	 * next datagram.
	 */
	public void setCallingTime(Calendar callingTime) {
		this.callingTime = callingTime;
	}
	

}

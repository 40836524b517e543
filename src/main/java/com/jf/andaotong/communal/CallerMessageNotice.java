/*
 * Receives a caller identity and call time as text in the form "caller,yyyy-MM-dd HH:mm:ss".
 * parseString replaces both fields together, and only when the time parses. The constructors can
 * also set both directly from epoch milliseconds.
 */
package com.jf.andaotong.communal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CallerMessageNotice extends Receiver
{
	/**
	 * Null until a constructor taking millis, parseString or setCallingTime sets it.
	 */
	private Calendar callingTime;
	private String caller;
	
	public CallerMessageNotice()
	{
		super();
		this.caller = "";
		this.callingTime = null;
	}
	public CallerMessageNotice(int opKey, int messageType)
	{
		super(opKey, messageType);
		this.caller = "";
		this.callingTime = null;
	}
	
	public CallerMessageNotice(int opKey, int messageType, String caller
			                , long millis)
	{
		super(opKey, messageType);
		this.caller = caller;
		this.callingTime = Calendar.getInstance();
		this.callingTime.setTimeInMillis(millis);
	}
	public CallerMessageNotice( String caller
            , long millis)
    {
		this.caller = caller;
		this.callingTime = Calendar.getInstance();
		this.callingTime.setTimeInMillis(millis);
    }
	
	public String getCaller()
	{
		return caller;
	}
	
	public Calendar getCallingTime()
	{
		return callingTime;
	}

	public boolean parseString(String data)
	{
		boolean ret = true;
		// A new formatter on each call keeps parsing free of shared formatter state; parsing uses
		// the default locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		// Empty input returns false with no change, and null input throws.
		if(data.length()<=0)
		{
			ret = false;
		}
		else
		{		
			String[] subData = data.split(",");
			// Fields after the second are ignored, and a single field returns false.
			if (subData.length > 1)
			{
				// The caller is updated only when the time parses.
				String tempCaller = subData[0].trim();
				// The parsed time goes into a fresh Calendar, so a failed parse never touches
				// callingTime.
				Calendar temp = Calendar.getInstance();
				boolean regTime = true;
				try
				{
					temp.setTime(dateFormat.parse(subData[1].trim()));
				} 
				catch (ParseException e) 
				{
					regTime =false;
					e.printStackTrace();
				}
				// On a bad time the previous caller and callingTime are kept and the method
				// returns false.
				if (regTime)
				{
					caller = tempCaller;
					callingTime = temp;
				}
				else
				{
					ret = false;
				}
			}
			else
			{
				ret = false;
			}
		}
		return ret;
	}
	public void setCaller(String caller) 
	{
		this.caller = caller;
	}
	public void setCallingTime(Calendar callingTime) 
	{
		this.callingTime = callingTime;
	}
}

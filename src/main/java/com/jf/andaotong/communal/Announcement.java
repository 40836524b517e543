/*
 * Represents an incoming announcement with a play mode, a title and message text. The fields are
 * filled either by the constructors or by parseString from a comma-separated line. As a
 * Parcelable, it is passed between Android components.
 */
package com.jf.andaotong.communal;

import android.os.Parcel;
import android.os.Parcelable;

public class Announcement  extends Receiver implements Parcelable
{
	/**
	 * The creator must read the fields in the order writeToParcel writes them.
	 */
	public static final Parcelable.Creator CREATOR = new AnnouncementCreator();
	int playMode;
	String title;
	String messageContent;
	
	public Announcement()
	{
		super();
		playMode =0;
		title="";
		messageContent ="";
	}
	public Announcement(int opKey, int messageType)
	{
		super(opKey,messageType);
		playMode =0;
		title="";
		messageContent ="";		
	}
	public Announcement(int playMode,String title,String messageContent)
	{
		super();
		this.playMode = playMode;
		this.title = title;
		this.messageContent =messageContent;
		
	}
	public Announcement(int playMode,String title,String messageContent,int opKey,int messageType)
	{
		super(opKey,messageType);
		this.playMode = playMode;
		this.title = title;
		this.messageContent =messageContent;
		
	}
	
	public int describeContents() 
	{
		return 0;
	}
	public String getMessageContent() 
	{
		return messageContent;
	}
	public int getPlayMode() 
	{
		return playMode;
	}
	public String getTitle() 
	{
		return title;
	}
	public boolean parseString(String data)
	{
		boolean ret = true;
		// An empty string returns false and leaves every field unchanged; a null string throws.
		if (data.length() <= 0) 
		{ 
			ret = false;
	    } 
		else
		{		
			String[] subData = data.split(",");
			// Needs at least three comma fields, and any extra fields are dropped, so "1,T,a,b"
			// leaves messageContent as "a". A non-numeric first field makes parseInt throw
			// NumberFormatException instead of returning false.
			if (subData.length > 2)
			{
				playMode = Integer.parseInt(subData[0].trim());
				title = subData[1].trim();
				messageContent = subData[2].trim();
			}
			else
			{
				ret = false;
			}
		}
		return ret;
	}
	public void setMessageContent(String messageContent) 
	{
		this.messageContent = messageContent;
	}
	public void setTitle(String title) 
	{
		this.title = title;
	}
	public void setplayMode(int playMode) 
	{
		this.playMode = playMode;
	}
	public void writeToParcel(Parcel parcel, int arg1) 
	{
		// Writes playMode, title and messageContent in that order; the Receiver fields are not
		// written.
		parcel.writeInt(playMode);
		parcel.writeString(title);
		parcel.writeString(messageContent);
	}

}

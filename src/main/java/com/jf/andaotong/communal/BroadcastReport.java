/*
 * Carries a notice type, target crowd, distance and message content for an outgoing broadcast.
 * generateDatagram sends all four, comma-joined and GB2312-encoded, after a text header built from
 * Sender's deviceId and messageType.
 */
package com.jf.andaotong.communal;

import com.jf.andaotong.util.Utilities;

import java.io.UnsupportedEncodingException;

public class BroadcastReport extends Sender implements IDatagram {
	
	private String noticeType;	
	private String crowd;  /*目标人群*/
	private String distance; /*距离*/
	private String messageContent; //内容
	
	public BroadcastReport()
	{
		super();
		this.noticeType = "";
		this.crowd = "";
        this.distance = "";
        this.messageContent = "";
	}
	
	public BroadcastReport(int opKey, int messageType, String messageNo)
	{
		super(opKey, messageType, messageNo);
		this.noticeType = "";
		this.crowd = "";
        this.distance = "";
        this.messageContent = "";
	}
	
	public BroadcastReport(int opKey, int messageType, String messageNo,
			               String crowd, String distance, String messageContent,
			               String noticeType)
	{
		super(opKey, messageType, messageNo);
		this.noticeType =noticeType;
		this.crowd = crowd;
		this.distance = distance;
		this.messageContent = messageContent;
	}
	public BroadcastReport(String crowd, String distance, String messageContent,
            String noticeType)
	{
		this.noticeType =noticeType;
		this.crowd = crowd;
		this.distance = distance;
		this.messageContent = messageContent;
	}

	@Override
	public int generateDatagram(byte[] chBuf) {
		int  pos =0;		
		String str ="" ;
		// On the wire the order is crowd, distance, messageContent, noticeType. There is no
		// escaping, and a null field becomes the text "null".
		str =String.format("%s,%s,%s,%s", this.crowd, this.distance,this.messageContent,this.noticeType);		
		try{
			byte[] s = str.getBytes("gb2312");			
		     
			// %02d zero-pads messageType, so type 5 becomes "05". %04d is the payload byte count.
			str = String.format("Hd81%s%02d1%04d", this.deviceId,messageType, s.length);
			
			Utilities.StringToBytes(str, chBuf, pos);
			// The payload starts at 26, the header length when deviceId has 15 characters. chBuf
			// needs room for 26 plus the payload.
			pos += 26;
			System.arraycopy(s, 0, chBuf, pos, s.length);
			pos += s.length;
		}
		catch(UnsupportedEncodingException e)
		{
		}
		// Returns the bytes written, or 0 when GB2312 encoding is unavailable.
		return pos;
	}
	
	public String getCrowd() {
		return crowd;
	}

	public String getDistance() {
		return distance;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public String getNoticeType() {
		return noticeType;
	}

	public void setCrowd(String crowd) {
		this.crowd = crowd;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}
	public void setNoticeType(String noticeType) {
		this.noticeType = noticeType;
	}

}

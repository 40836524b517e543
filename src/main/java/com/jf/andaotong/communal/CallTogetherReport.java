/*
 * Builds a datagram for a phrase code plus free text. The two are joined as "code,text", encoded
 * in GB2312 and placed after a header carrying Sender's deviceId, the messageType and the payload
 * length.
 */
package com.jf.andaotong.communal;

import com.jf.andaotong.util.Utilities;

import java.io.UnsupportedEncodingException;

public class CallTogetherReport extends Sender implements IDatagram  {
	
	private int phraseCode;
	private String messageContent;
	
    public   CallTogetherReport()
    {
    	super();
    	this.phraseCode = 0;
    	this.messageContent = "";
    }
    
    public CallTogetherReport(int opKey, int messageType, String messageNo)
    {
    	super(opKey, messageType, messageNo);
    	this.phraseCode = 0;
    	this.messageContent = "";
    }
    
    public CallTogetherReport(int opKey, int messageType, String messageNo,
    		                  int phraseCode, String messageContent)
    {
    	super(opKey, messageType, messageNo);
    	this.phraseCode = phraseCode;
    	this.messageContent = messageContent;
    }
    
    public CallTogetherReport( int phraseCode, String messageContent)
    {
    	this.phraseCode = phraseCode;
    	this.messageContent = messageContent;
    }

	@Override
	public int generateDatagram(byte[] chBuf) {
		int  pos =0;		
		String str ="" ;
		// phraseCode is written in decimal with no padding, so 12 and "hi" give the 5-byte payload
		// "12,hi".
		str =String.format("%d,%s", this.phraseCode,this.messageContent);		
		try{
			byte[] s = str.getBytes("gb2312");
			
			 // %2d space-pads a one-digit messageType, and the payload length is written as four
			 // zero-padded digits.
			 str = String.format("Hd81%s%2d1%04d", deviceId,messageType, s.length);
			 
			Utilities.StringToBytes(str, chBuf, pos);
			pos += 26;
			System.arraycopy(s, 0, chBuf, pos, s.length);
			pos += s.length;
		}
		catch(UnsupportedEncodingException e)
		{
		
		}
		// Returns 26 plus the payload length, or 0 when GB2312 is unsupported.
		return pos;
	}
	public String getMessageContent() {
		return messageContent;
	}

	public int getPhraseCode() {
		return phraseCode;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public void setPhraseCode(int phraseCode) {
		this.phraseCode = phraseCode;
	}

}

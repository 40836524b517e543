/*
 * Builds the outgoing datagram that answers a rescue notice. The two ints become a comma-separated
 * body encoded in gb2312, placed behind a header built from the deviceId and messageType inherited
 * from Sender.
 */
package com.jf.andaotong.communal;

import com.jf.andaotong.util.Utilities;

import java.io.UnsupportedEncodingException;

public class RescueRespond extends Sender implements IDatagram {
	private int rescueNoticeId;
	private int respondCode;
	
	public RescueRespond() {
		rescueNoticeId = 0;
		respondCode = 0;
	}
	
	public RescueRespond(int _messageType, int _channel, String _deviceId) {
		super(_messageType, _channel, _deviceId);

		rescueNoticeId = 0;
		respondCode = 0;
	}
	
	public RescueRespond(int _rescueNoticeId, int _respondCode) {
		rescueNoticeId = _rescueNoticeId;
		respondCode = _respondCode;
	}

	public RescueRespond(int _messageType, int _channel, String _deviceId, int _rescueNoticeId, int _respondCode) {
		super(_messageType, _channel, _deviceId);
		rescueNoticeId = _rescueNoticeId;
		respondCode = _respondCode;
	}
	
	@Override
	public int generateDatagram(byte[] dgmBuffer) {
	    int dgmLen = 0;
	    String msgContent = String.format("%d,%d", rescueNoticeId, respondCode);
	    
	    byte[] msgBuffer;
	    try {
	    	msgBuffer = msgContent.getBytes("gb2312");
	    
	    	// The body goes at offset 26, so header and body only meet when deviceId is 15
	    	// characters (4 + 15 + 2 + 1 + 4 = 26); %2d left-pads a one-digit messageType with a
	    	// space.
	    	String dgmHead = String.format("Hd81%s%2d1%04d", deviceId, messageType, msgBuffer.length);
	    
	    	Utilities.StringToBytes(dgmHead, dgmBuffer, 0);
	    
	    	System.arraycopy(msgBuffer, 0, dgmBuffer, 26, msgBuffer.length);
	    	
	    	// Example: notice 12 and code 1 give body "12,1", length field "0004" and a return of
	    	// 30; if gb2312 is unavailable nothing is written and 0 is returned.
	    	dgmLen = 26 + msgBuffer.length;
	    } catch (UnsupportedEncodingException e) {
	    	
	    }
		
		return dgmLen;
	}

	public int getRescueNoticeId() {
		return rescueNoticeId;
	}
	
	public int getRespondCode() {
		return respondCode;
	}
	
	public void setRescueNoticeId(int _rescueNoticeId) {
		rescueNoticeId = _rescueNoticeId;
	}
	
	public void setRespondCode(int _respondCode) {
		respondCode = _respondCode;
	}
}

/*
 * Builds the outgoing datagram that carries a rescue notice id and a free-text message. It uses
 * the same header layout and body offset as RescueRespond, with the body "id,text" encoded in
 * gb2312.
 */
package com.jf.andaotong.communal;

import com.jf.andaotong.util.Utilities;

import java.io.UnsupportedEncodingException;

public class RescueResult extends Sender implements IDatagram {
	private int rescueNoticeId;
	private String messageContent;

	public RescueResult() {
		rescueNoticeId = 0;
		messageContent = "";
	}

	public RescueResult(int _messageType, int _channel, String _deviceId) {
		super(_messageType, _channel, _deviceId);

		rescueNoticeId = 0;
		messageContent = "";
	}

	public RescueResult(int _messageType, int _channel, String _deviceId, int _rescueNoticeId, String _messageContent) {
		super(_messageType, _channel, _deviceId);
		rescueNoticeId = _rescueNoticeId;
		messageContent = _messageContent;
	}
	
	public RescueResult(int _rescueNoticeId, String _messageContent) {
		rescueNoticeId = _rescueNoticeId;
		messageContent = _messageContent;
	}
	
	@Override
	public int generateDatagram(byte[] dgmBuffer) {
	    int dgmLen = 0;
	    String msgContent = String.format("%d,%s", rescueNoticeId, messageContent);
	    
	    byte[] msgBuffer;
	    try {
	    	// The length field and the return value count encoded bytes, not characters, so text
	    	// with non-ASCII characters yields more bytes than its length; a null messageContent
	    	// formats as the text "null".
	    	msgBuffer = msgContent.getBytes("gb2312");
	    
	    	String dgmHead = String.format("Hd81%s%2d1%04d", deviceId, messageType, msgBuffer.length);
	    
	    	Utilities.StringToBytes(dgmHead, dgmBuffer, 0);
	    
	    	// dgmBuffer must hold 26 plus the body length or arraycopy throws; offset 26 matches
	    	// the header only for a 15-character deviceId.
	    	System.arraycopy(msgBuffer, 0, dgmBuffer, 26, msgBuffer.length);
	    	
	    	dgmLen = 26 + msgBuffer.length;
	    } catch (UnsupportedEncodingException e) {
	    	
	    }
		
		return dgmLen;
	}
	
	public String getMessageContent() {
		return messageContent;
	}

	public int getRescueNoticeId() {
		return rescueNoticeId;
	}
	
	public void setMessageContent(String _messageContent) {
		messageContent = _messageContent;
	}


	public void setRescueNoticeId(int _rescueNoticeId) {
		rescueNoticeId = _rescueNoticeId;
	}
}

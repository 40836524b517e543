/*
 * Serialises an outgoing short message into a caller-supplied buffer. It builds a header with the
 * device id, message type and data length, followed by a "callee,text" data field encoded as
 * GB2312. TimerCommunication.ProcSendQueue calls generateDatagram for message type 18 and appends
 * the returned number of bytes to the socket queue.
 */
package com.jf.andaotong.communal;

import com.jf.andaotong.util.Utilities;

import java.io.UnsupportedEncodingException;

public class ShortMessageReport extends Sender implements IDatagram {

	private String callee;
	private String messageContent;

	public ShortMessageReport() {
		callee = "";
		messageContent = "";
	}

	public ShortMessageReport(int MessageType, int PacketNo, String deviceid) {
		super(MessageType, PacketNo, deviceid);
		callee = "";
		messageContent = "";
	}

	public ShortMessageReport(int MessageType, int PacketNo, String deviceid,
			String callee, String messageContent) {
		super(MessageType, PacketNo, deviceid);
		this.callee = callee;
		this.messageContent = messageContent;
	}

	public ShortMessageReport(String callee, String messageContent) {
		this.callee = callee;
		this.messageContent = messageContent;
	}

	/**
	 * 发送客户的短消息：HDDD,AAA Data数据域：被叫号,短信内容
	 */
	@Override
	public int generateDatagram(byte[] datagram) {
		int len = 0;
		String rawData = String.format("%s,%s", callee, messageContent);
		byte[] rawDataBytes;
		try {
			// The length in the header counts encoded bytes, not characters: "10086,你好" is 6 ASCII
			// bytes plus 2 bytes for each Chinese character, which gives 10 and the header field
			// "0010".
			rawDataBytes = rawData.getBytes("gb2312");
			// The data is copied to offset 26, so this header must fill exactly bytes 0 to 25; the
			// type is right-aligned in two characters.
			String sheader = String.format("Hd81%s%2d1%04d", deviceId,
					messageType, rawDataBytes.length);
			Utilities.StringToBytes(sheader, datagram, 0);
			System.arraycopy(rawDataBytes, 0, datagram, 26,
					rawDataBytes.length);
			// If GB2312 is unsupported, the exception is swallowed, nothing is written and 0 is
			// returned.
			len = 26 + rawDataBytes.length;
		} catch (UnsupportedEncodingException e1) {
		}
		return len;
	}

	public String getCallee() {
		return callee;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setCallee(String callee) {
		this.callee = callee;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

}

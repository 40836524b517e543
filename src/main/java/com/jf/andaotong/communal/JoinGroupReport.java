/*
 * A Sender datagram that reports a device joining a group: generateDatagram writes a text header
 * followed by the joining device id as GB2312 bytes.
 */
package com.jf.andaotong.communal;

import com.jf.andaotong.util.Utilities;

import java.io.UnsupportedEncodingException;

/**
 * 加入群组报告
 */
public class JoinGroupReport extends Sender implements IDatagram {
	/**
	 * 加入群组的设备ID
	 */
	private String joiningDeviceId = "";

	/**
	 * default constructor
	 * 
	 */
	public JoinGroupReport() {
	}

	/**
	 * customerized constructor
	 * 
	 * @param majorType
	 * @param minorType
	 * @param deviceId
	 */
	public JoinGroupReport(int majorType, int minorType, String deviceId) {
		super(majorType, minorType, deviceId);
	}

	/**
	 * customerized constructor
	 * 
	 * @param majorType
	 * @param minorType
	 * @param deviceId
	 * @param joiningDeviceId
	 */
	public JoinGroupReport(int majorType, int minorType, String deviceId,
			String joiningDeviceId) {
		super(majorType, minorType, deviceId);
		this.joiningDeviceId = joiningDeviceId;
	}

	/**
	 * constructor
	 * 
	 * @param joiningDeviceId
	 */
	public JoinGroupReport(String joiningDeviceId) {
		this.joiningDeviceId = joiningDeviceId;
	}

	@Override
	public int generateDatagram(byte[] datagram) {
		// The body is copied at the fixed offset 26, which matches the header "Hd81" + deviceId +
		// 2-wide messageType + "1" + 4-digit length only when deviceId is 15 characters. Example:
		// a 15-byte joining id gives length 15, a header ending in "0015", and a return of 41.
		int buffIndex = 0;
		String messageContent = String.format("%s", joiningDeviceId);
		try {
			byte[] messageContentBuff = messageContent.getBytes("gb2312");
			int length = messageContentBuff.length;
			// %2d pads messageType with a space, not a zero, so 5 is written as " 5".
			String messageOutline = String.format("Hd81%s%2d1%04d",
					deviceId, messageType, length);
			Utilities.StringToBytes(messageOutline, datagram, 0);
			buffIndex = 4 + 22;
			System.arraycopy(messageContentBuff, 0, datagram, buffIndex, length);
			buffIndex += length;

		} catch (UnsupportedEncodingException e) {
			// A result of 0 tells the caller nothing was built.
			buffIndex = 0;
		}
		return buffIndex;
	}

	public String getJoiningDeviceId() {
		return joiningDeviceId;
	}

	public void setJoiningDeviceId(String joiningDeviceId) {
		this.joiningDeviceId = joiningDeviceId;
	}

}

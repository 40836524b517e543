package com.jf.andaotong.communal;

import com.jf.andaotong.util.Utilities;

public class GeneralRespond extends Sender implements IDatagram {

	/**
	 * default constructor
	 * 
	 */
	public GeneralRespond() {
	}

	/**
	 * costomerized constructor
	 * 
	 * @param majorType
	 * @param minorType
	 * @param deviceId
	 */
	public GeneralRespond(int majorType, int minorType, String deviceId) {
		super(majorType, minorType, deviceId);
	}

	/**
	 * 根据消息概述部分生成对应的数据包
	 * @input byte[] datagram 需要生成的数据包
	 * @output 生成的数据包长度：26
	 */
	@Override
	public int generateDatagram(byte[] datagram) {
		// Header only: "Hd81", deviceId, a two-digit type, "1" and a body length of "0000". The
		// returned 26 holds only when deviceId is 15 characters (22 - 2 - 1 - 4).
		String messageOutline = String.format("Hd81%s%02d1%04d",
				deviceId, messageType, 0);
		
		Utilities.StringToBytes(messageOutline, datagram, 0);
		return (4 + 22);
	}

}

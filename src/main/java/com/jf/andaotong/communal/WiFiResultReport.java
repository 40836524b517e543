/*
 * Builds the WiFi detection report datagram: an ASCII header with the data length, then model,
 * base station and level joined by commas in GB2312, starting at byte 26 of the buffer.
 */
package com.jf.andaotong.communal;

import com.jf.andaotong.util.Utilities;

import java.io.UnsupportedEncodingException;

/**
 * WiFi检测结果上报: Data数据域为 机型,检测基站,信号强度
 */
public class WiFiResultReport extends Sender implements IDatagram {
	private String model;
	private String wifiId;
	private int level;

	public WiFiResultReport(int messageType, int channel, String deviceId, String model, String wifiId, int level) {
		super(messageType, channel, deviceId);
		this.model = model;
		this.wifiId = wifiId;
		this.level = level;
	}

	@Override
	public int generateDatagram(byte[] datagram) {
		int len = 0;
		String rawData = String.format("%s,%s,%d", model, wifiId, level);
		try {
			byte[] rawDataBytes = rawData.getBytes("gb2312");
			// Same header layout as the other reports; the data offset of 26 assumes a
			// 15-character device id (4+15+2+1+4).
			String sheader = String.format("Hd81%s%02d1%04d", deviceId, messageType, rawDataBytes.length);
			Utilities.StringToBytes(sheader, datagram, 0);
			System.arraycopy(rawDataBytes, 0, datagram, 26, rawDataBytes.length);
			len = 26 + rawDataBytes.length;
		} catch (UnsupportedEncodingException e) {
		}
		// Returns the header plus data length, or 0 when GB2312 is unsupported.
		return len;
	}
}

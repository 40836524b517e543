/*
 * Builds a browsing-record datagram: an ASCII header carrying the data length, then the record's
 * fields joined by commas and encoded in GB2312 from byte 26. Fields start as empty strings, zero
 * and the current time, and the setters or the long constructor fill them before generateDatagram
 * is called.
 */
package com.jf.andaotong.communal;

import com.jf.andaotong.util.Utilities;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 浏览记录上报(视频观看、页面点击): Data数据域为 标题,名称,类型,浏览秒数,时间,WiFi ID,经度,纬度
 */
public class VideoReport extends Sender implements IDatagram {
	private String title = "";
	private String name = "";
	private String type = "";
	private int readingTime = 0;
	/**
	 * Starts as the moment the report is created; the long constructor overwrites it with the
	 * milliseconds it is given.
	 */
	private Calendar moment = Calendar.getInstance();
	private String wifiId = "";
	private double longitude = 0;
	private double latitude = 0;
	/**
	 * Formats the time field as year-month-day hour:minute:second in the device's default time
	 * zone.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	public VideoReport(int messageType, int channel, String deviceId) {
		super(messageType, channel, deviceId);
	}

	public VideoReport(int messageType, int channel, String deviceId, String title, String name, String type,
			int readingTime, long moment, String wifiId, double longitude, double latitude) {
		super(messageType, channel, deviceId);
		this.title = title;
		this.name = name;
		this.type = type;
		this.readingTime = readingTime;
		this.moment.setTimeInMillis(moment);
		this.wifiId = wifiId;
		this.longitude = longitude;
		this.latitude = latitude;
	}

	@Override
	public int generateDatagram(byte[] datagram) {
		int len = 0;
		// Locale.US keeps a dot as the decimal separator, so a coordinate can never add a comma to
		// the record; %.7f writes 120.5 as 120.5000000.
		String rawData = String.format(Locale.US, "%s,%s,%s,%d,%s,%s,%.7f,%.7f", title, name, type, readingTime,
				dateFormat.format(moment.getTime()), wifiId, longitude, latitude);
		try {
			// The header carries the GB2312 byte count, not the character count, so a
			// two-character Chinese title counts as 4 bytes.
			byte[] rawDataBytes = rawData.getBytes("gb2312");
			// The header is Hd81, the device id, a two-digit message type, a literal 1 and a
			// four-digit length; with a 15-character id this is 4+15+2+1+4 = 26 bytes, matching
			// the offset where the data is written.
			String sheader = String.format("Hd81%s%02d1%04d", deviceId, messageType, rawDataBytes.length);
			Utilities.StringToBytes(sheader, datagram, 0);
			System.arraycopy(rawDataBytes, 0, datagram, 26, rawDataBytes.length);
			// The length covers header plus data; if GB2312 is unsupported, len stays 0.
			len = 26 + rawDataBytes.length;
		} catch (UnsupportedEncodingException e) {
		}
		return len;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setMoment(Calendar moment) {
		// Keeps the caller's Calendar object itself, so later changes the caller makes to it
		// change the report's time.
		this.moment = moment;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setReadingTime(int readingTime) {
		this.readingTime = readingTime;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setWiFiId(String wifiId) {
		this.wifiId = wifiId;
	}
}

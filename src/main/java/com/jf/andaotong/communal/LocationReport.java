/*
 * Builds an outgoing location datagram. The GPS time, Wi-Fi id, longitude and latitude are joined
 * into one comma-separated text, encoded as GB2312 and placed after a fixed header built from the
 * inherited device and message fields. Constructors that take a time wrap the milliseconds in a
 * Calendar; the others leave it null until setGPSTime is called.
 */
package com.jf.andaotong.communal;

import com.jf.andaotong.util.Utilities;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 汇报定位信息类
 */
public class LocationReport extends Sender implements IDatagram {
	/**
	 * Must be set before generateDatagram, which calls getTime on it and would throw on null.
	 */
	private Calendar				gpsTime	= null;
	private String					wifiId	= "";
	private double					longitude	= 0;
	private double					latitude	= 0;
	private SimpleDateFormat		dateFormat	= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	
	public LocationReport() {
	}
	
	public LocationReport(int sendType, int sendFlag, String deviceId) {
		super(sendType, sendFlag, deviceId);
	}
	
	public LocationReport(int sendType, int sendFlag, String deviceId, long gpsTime, String wifiId, double longitude,
	        double latitude) {
		super(sendType, sendFlag, deviceId);
		this.gpsTime = Calendar.getInstance();
		this.gpsTime.setTimeInMillis(gpsTime);
		this.wifiId = wifiId;
		this.longitude = longitude;
		this.latitude = latitude;
	}
	
	public LocationReport(long gpsTime, String wifiId, double longitude, double latitude) {
		super();
		this.gpsTime = Calendar.getInstance();
		this.gpsTime.setTimeInMillis(gpsTime);
		this.wifiId = wifiId;
		this.longitude = longitude;
		this.latitude = latitude;
	}
	
	@Override
	public int generateDatagram(byte[] datagram) {
		int datagramLength = 0;
		// Locale.US fixes the decimal point and %.7f gives seven places, so longitude 118.5
		// becomes 118.5000000. The time comes first, rendered by dateFormat.
		String strData = String.format(Locale.US, "%s,%s,%.7f,%.7f", dateFormat.format(gpsTime.getTime()), wifiId, longitude,
		        latitude);
		try {
			byte[] dataChars = strData.getBytes("gb2312");
			// %02d zero-pads messageType (5 becomes 05). The header then ends with a literal 1 and
			// the payload byte count in four digits, e.g. 0042 for 42 bytes; the payload starts at
			// offset 26.
			String strHeader = String.format("Hd81%s%02d1%04d", deviceId, messageType, dataChars.length);
			Utilities.StringToBytes(strHeader, datagram, 0);
			System.arraycopy(dataChars, 0, datagram, 26, dataChars.length);
			datagramLength = dataChars.length + 26;
		} catch (UnsupportedEncodingException e) {
			// 编码不可用时返回长度 0
		}
		return datagramLength;
	}
	
	// 获取GPS时间
	public Calendar getGPSTime() {
		return gpsTime;
	}
	
	// 获取纬度
	public double getLatitude() {
		return latitude;
	}
	
	// 获取经度
	public double getLongitude() {
		return longitude;
	}
	
	// 获取WiFi ID
	public String getWiFiId() {
		return wifiId;
	}
	
	// 设置GPS 时间
	public void setGPSTime(Calendar gpsTime) {
		this.gpsTime = gpsTime;
	}
	
	// 设置纬度
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	
	// 设置经度
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	// 设置WiFi ID
	public void setWiFiId(String wifiId) {
		this.wifiId = wifiId;
	}
}

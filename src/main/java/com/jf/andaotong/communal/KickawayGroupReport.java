/*
 * Builds an outgoing datagram whose only payload is one phone-number string. The string is encoded
 * as GB2312 and placed behind a fixed text header made from the inherited device and message
 * fields.
 */
package com.jf.andaotong.communal;

import com.jf.andaotong.util.Utilities;

import java.io.UnsupportedEncodingException;

/**
 * 汇报绕过路段类
 */
public class KickawayGroupReport extends Sender implements IDatagram {
	/**
	 * Defaults to empty, so a no-argument instance sends a header with length 0000 and no payload.
	 */
	private String	cornet	= "";		// 手机号码
	
	public KickawayGroupReport() {
	}
	
	public KickawayGroupReport(int sendType, int sendFlag, String deviceId) {
		super(sendType, sendFlag, deviceId);
	}
	
	public KickawayGroupReport(int sendType, int sendFlag, String deviceId, String cornet) {
		super(sendType, sendFlag, deviceId);
		this.cornet = cornet;
	}
	
	public KickawayGroupReport(String cornet) {
		super();
		this.cornet = cornet;
	}
	
	@Override
	public int generateDatagram(byte[] datagram) {
		int datagramLength = 0;
		String strData = String.format("%s", cornet);
		try {
			byte[] dataChars = strData.getBytes("gb2312");
			// %2d pads messageType with a space, so 5 gives " 5". The payload starts at offset 26,
			// which matches the header length when deviceId has 15 characters (4+15+2+1+4).
			String strHeader = String.format("Hd81%s%2d1%04d", deviceId, messageType, dataChars.length);
			Utilities.StringToBytes(strHeader, datagram, 0);
			System.arraycopy(dataChars, 0, datagram, 26, dataChars.length);
			datagramLength = dataChars.length + 26;
		} catch (UnsupportedEncodingException e) {
			// 编码不可用时返回长度 0
		}
		return datagramLength;
	}
	
	// 获取cornet
	public String getCornet() {
		return cornet;
	}
	
	// 设置cornet
	public void setCornet(String cornet) {
		this.cornet = cornet;
	}
}

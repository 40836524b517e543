/*
 * Outgoing request naming a table and a record: generateDatagram joins them as tableName,recId,
 * encodes that as GB2312 and lays it out with the same header as ProposalReport, header at offset
 * 0 and payload at offset 26.
 */
package com.jf.andaotong.communal;

import com.jf.andaotong.util.Utilities;

import java.io.UnsupportedEncodingException;

public class ReadInfoReport extends Sender implements IDatagram {
	private String tableName; // 表名
	private String recId; // 记录号

	public ReadInfoReport() {
		tableName = "";
		recId = "";
	}

	public ReadInfoReport(int messageType, int intervalGPS, String deviceID) {
		super(messageType, intervalGPS, deviceID);
		tableName = "";
		recId = "";
	}

	public ReadInfoReport(int messageType, int intervalGPS, String deviceID,
			String tableName, String recId) {
		super(messageType, intervalGPS, deviceID);
		this.tableName = tableName;
		this.recId = recId;
	}

	public ReadInfoReport(String tableName, String recId) {
		this.tableName = tableName;
		this.recId = recId;
	}

	@Override
	public int generateDatagram(byte[] buffer) {
		// Null fields format as the text null. Example: table T and record 5 give the 3-byte
		// payload T,5, a header ending in 0003, and a return value of 29.
		String sbuff = String.format("%s,%s", tableName, recId);
		int nAsciiLen = 0;
		byte[] bytearr = null;
		try {
			// gb2312编码
			bytearr = sbuff.getBytes("gb2312");
			nAsciiLen = bytearr.length;
		} catch (UnsupportedEncodingException e) {
			// If GB2312 is unsupported, 0 is returned and buffer is left unchanged.
			return nAsciiLen;
		}
		// 包大小包含在包头中
		String strSrc = String.format("Hd81%s%2d1%04d", deviceId, messageType,
				nAsciiLen);
		Utilities.StringToBytes(strSrc, buffer, 0);
		System.arraycopy(bytearr, 0, buffer, 26, nAsciiLen);
		return nAsciiLen + 26;
	}

	public String getRecId() {
		return recId;
	}

	public String getTableName() {
		return tableName;
	}

	public void setRecId(String recId) {
		this.recId = recId;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
}

/*
 * Outgoing message carrying one free-text proposal: generateDatagram encodes the text as GB2312,
 * writes a text header at offset 0 and the payload at offset 26, and returns the total byte count.
 */
package com.jf.andaotong.communal;

import com.jf.andaotong.util.Utilities;

import java.io.UnsupportedEncodingException;

public class ProposalReport extends Sender implements IDatagram {
	private String proposal;

	public ProposalReport() {
		proposal = "";
	}

	public ProposalReport(int messageType, int intervalGPS, String deviceID) {
		super(messageType, intervalGPS, deviceID);
		proposal = "";
	}

	public ProposalReport(int messageType, int intervalGPS, String deviceID,
			String proposal) {
		super(messageType, intervalGPS, deviceID);
		this.proposal = proposal;
	}

	public ProposalReport(String proposal) {
		this.proposal = proposal;
	}

	@Override
	public int generateDatagram(byte[] buffer) {
		String sbuff = String.format("%s", proposal);
		int nAsciiLen = 0;
		byte[] bytearr = null;
		try {
			// gb2312编码
			bytearr = sbuff.getBytes("gb2312");
			nAsciiLen = bytearr.length;
		} catch (UnsupportedEncodingException e) {
			return nAsciiLen;
		}
		// 包大小包含在包头中
		String strSrc = String.format("Hd81%s%2d1%04d", deviceId, messageType,
				nAsciiLen);
		// The header is Hd81, deviceId, messageType padded to two characters, a literal 1 and the
		// payload byte count as four digits; the fixed offset 26 lines up with it only for a
		// 15-character deviceId (4+15+2+1+4).
		Utilities.StringToBytes(strSrc, buffer, 0);
		System.arraycopy(bytearr, 0, buffer, 26, nAsciiLen);
		return nAsciiLen + 26;
	}

	public String getProposal() {
		return proposal;
	}

	public void setProposal(String proposal) {
		this.proposal = proposal;
	}

}

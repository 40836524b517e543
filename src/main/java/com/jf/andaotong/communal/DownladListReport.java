/*
 * Builds an outgoing request that carries a region id, written into a caller-supplied byte buffer
 * through generateDatagram. The header text and the gb2312-encoded region bytes are placed
 * separately, with the content always starting at byte 26.
 */
package com.jf.andaotong.communal;

import com.jf.andaotong.util.Utilities;

import java.io.UnsupportedEncodingException;

// 查询景区列表     Hd81
public class DownladListReport extends Sender implements IDatagram {
	private String regionId;
	
	public DownladListReport() {
		regionId = "";		
	}

	public DownladListReport(int messageType, int messageID, String deviceId) {
		super(messageType, messageID, deviceId);
		this.regionId = "";		
	}

	public DownladListReport(int messageType, int messageID, String deviceId,
			String regionId) {
		super(messageType, messageID, deviceId);
		this.regionId = regionId;		
	}

	public DownladListReport(String regionId) {
		this.regionId = regionId;		
	}

	//
	// 报文: Hd81 + 设备号 + 消息类型 + 1 + 内容长度(4位) + 内容(gb2312)
	//
	@Override
	public int generateDatagram(byte[] outbuf) {

		// Stays 0 when gb2312 is not supported, so a return of 0 means nothing usable was written.
		int size = 0;
		try {
			byte[] regionBuf = regionId.getBytes("gb2312");
			
			// messageType is space-padded to two characters (5 becomes " 5"), and the byte length
			// is zero-padded to four (6 becomes "0006"). Without deviceId the header is 11
			// characters, so it ends exactly at byte 26 only when deviceId is 15 characters long.
			String head = String.format("Hd81%s%2d1%04d", deviceId, messageType, regionBuf.length);
			Utilities.StringToBytes(head, outbuf, 0);
			
			// 内容固定从第26字节开始
			int offset = 26;
			// outbuf must hold at least 26 plus the encoded length; a region of three Chinese
			// characters is 6 bytes in gb2312, giving a return size of 32.
			System.arraycopy(regionBuf, 0, outbuf, offset, regionBuf.length);
			
			offset += regionBuf.length;
			size = offset;
	    } catch (UnsupportedEncodingException e) {
	    }		
		
		return size;
	}

	public String getRegionId() {
		return regionId;
	}

	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}
	

}

/*
 * Parses a visited-spot notice whose data field begins with the spot ID; any further
 * comma-separated fields are ignored.
 */
package com.jf.andaotong.communal;

/**
 * 景点已游览通知: Data数据域为 景点ID
 */
public class VisitedSpotNotice extends Receiver {
	private String spotId = "";

	public VisitedSpotNotice(int messageType, int intervalGPS) {
		super(messageType, intervalGPS);
	}

	public String getSpotId() {
		return spotId;
	}

	// 取第一个字段为景点ID,为空时返回false
	@Override
	public boolean parseString(String inputString) {
		spotId = inputString.split(",")[0].trim();
		// Because of trim, a blank ID such as " " also returns false.
		return spotId.length() > 0;
	}
}

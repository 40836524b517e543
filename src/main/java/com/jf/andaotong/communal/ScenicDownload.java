/*
 * Describes one downloadable spot package: its spot id, download URL and packet size, as filled in
 * by ScenicDownloadList from a received message.
 */
package com.jf.andaotong.communal;

public class ScenicDownload {
	private String spotId;
	private String urlDownload;
	/**
	 * Stays 0.0 when the message field was not a number.
	 */
	private double packetSize;
	
	public ScenicDownload () {
		
	}
	
	public ScenicDownload (String _spotId, String _urlDownload, double _packetSize) {
		spotId = _spotId;
		urlDownload = _urlDownload;
		packetSize = _packetSize;
	}
	
	public double getPacketSize() {
		return packetSize;
	}
	
	public String getSpotId() {
		return spotId;
	}
	
	public String getUrlDownload () {
		return urlDownload;
	}
	
	public void setPacketSize(double _packetSize) {
		packetSize = _packetSize;
	}
	
	public void setSpotId (String _spotId) {
		spotId = _spotId;
	}
	
	public void setUrlDownload (String _urlDownload) {
		urlDownload = _urlDownload;
	}
}

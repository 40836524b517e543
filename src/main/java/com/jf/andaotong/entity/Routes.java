/*
 * Plain holder for one route item's display and download fields. Strings start empty and ints
 * start at 0, and every setter stores its argument without any check.
 */
package com.jf.andaotong.entity;


public class Routes {
	private String imagePath = "";

	private String scenicName = "";

	private String playTime = "";

	/**
	 * playState and ticketsState are int codes chosen by callers; this class defines no values for
	 * them.
	 */
	private int playState = 0;

	private int ticketsState = 0;

	/**
	 * Stored as an int, so a size above Integer.MAX_VALUE cannot be held here, unlike the long
	 * size in Scenic.
	 */
	private int fileSize = 0;

	private String fileUrl = "";

	/**
	 * The accessors keep the underscore: getDownload_state and setDownload_state.
	 */
	private int download_state = 0;

	/**
	 * Starts empty like fileUrl; nothing in this class ties the two URLs together.
	 */
	private String localUrl = "";

	public int getDownload_state() {
		return download_state;
	}

	public int getFileSize() {
		return fileSize;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public int getPlayState() {
		return playState;
	}

	public String getPlayTime() {
		return playTime;
	}

	public String getScenicName() {
		return scenicName;
	}

	public int getTicketsState() {
		return ticketsState;
	}

	public void setDownload_state(int download_state) {
		this.download_state = download_state;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public void setPlayState(int playState) {
		this.playState = playState;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

	public void setScenicName(String scenicName) {
		this.scenicName = scenicName;
	}

	public void setTicketsState(int ticketsState) {
		this.ticketsState = ticketsState;
	}

}

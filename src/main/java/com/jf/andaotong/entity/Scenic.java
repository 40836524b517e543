/*
 * Holds one scenic spot's list data, its download fields, and references to two ProgressBar
 * widgets and a TextView. The widget references are only stored; no method here updates them.
 * While a Scenic is reachable, any widgets it holds stay reachable too. Unlike TicketInfo, this
 * class is not Serializable.
 */
package com.jf.andaotong.entity;

import android.widget.ProgressBar;
import android.widget.TextView;

public class Scenic {

	private String spotId = "";
	private String scenicName = "";
	/**
	 * playTime is an int here, while Routes keeps its playTime as a String.
	 */
	private int playTime = 0;
	private String imagePath = "";
	private int ticketsState = 0;
	/**
	 * The three widget fields start null, and their getters return null until set.
	 */
	private ProgressBar progressBar;
	private TextView textView;
	private ProgressBar progressBar2;

	/**
	 * visited is an int code with default 0; this class gives it no values.
	 */
	private int visited = 0;

	private boolean selected = false;
	/**
	 * Kept as a long, defaulting to 0, so large sizes fit, unlike the int size in Routes.
	 */
	private long fileSize = 0;

	private String fileUrl = "";

	private String localUrl = "";

	/**
	 * An int code defaulting to 0; no constants for its values are defined here.
	 */
	private int downloadStatus = 0;
	private String picture = "";

	/**
	 * Stored as given, defaulting to an empty string.
	 */
	private String downloadwfi = "";

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public String getSpotId() {
		return spotId;
	}

	public void setSpotId(String spotId) {
		this.spotId = spotId;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public ProgressBar getProgressBar2() {
		return progressBar2;
	}

	public TextView getTextView() {
		return textView;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public void setProgressBar2(ProgressBar progressBar2) {
		this.progressBar2 = progressBar2;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getScenicName() {
		return scenicName;
	}

	public void setScenicName(String scenicName) {
		this.scenicName = scenicName;
	}

	public int getPlayTime() {
		return playTime;
	}

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}

	public int getTicketsState() {
		return ticketsState;
	}

	public void setTicketsState(int ticketsState) {
		this.ticketsState = ticketsState;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public int getVisited() {
		return visited;
	}

	public void setVisited(int visited) {
		this.visited = visited;
	}

	public String getDownloadwfi() {
		return downloadwfi;
	}

	public void setDownloadwfi(String downloadwfi) {
		this.downloadwfi = downloadwfi;
	}
}

/*
 * One region video, held as plain data filled through setters. Only the picture density has a
 * default other than null or 0.
 */
package com.jf.andaotong.entity;

import java.io.Serializable;

/**
 * The picture density defaults to 2.0, the same base the region diagram falls back to: the
 * database query does not read it, and pages divide by it.
 */
public class RegionVideo implements Serializable {
	private static final long serialVersionUID = 322482081011862140L;

	private String name = null;
	private String type = null;
	private String picturePathName = null;
	private String mediaUrl = null;
	private String mediaFileName = null;
	/**
	 * duration is a long that stays 0 until set; this class fixes no unit for it.
	 */
	private long duration = 0;
	/**
	 * setPictureDensity stores any value unchecked, so a caller passing 0 would replace the 2.0
	 * that pages divide by.
	 */
	private float pictureDensity = 2.0f;

	public long getDuration() {
		return duration;
	}

	public String getMediaFileName() {
		return mediaFileName;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	public String getName() {
		return name;
	}

	public float getPictureDensity() {
		return pictureDensity;
	}

	public String getPicturePathName() {
		return picturePathName;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setMediaFileName(String mediaFileName) {
		this.mediaFileName = mediaFileName;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPictureDensity(float pictureDensity) {
		this.pictureDensity = pictureDensity;
	}

	public void setPicturePathName(String picturePathName) {
		this.picturePathName = picturePathName;
	}

	public void setType(String type) {
		this.type = type;
	}
}

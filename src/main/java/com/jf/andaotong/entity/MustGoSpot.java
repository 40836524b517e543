/*
 * Carries one row of spot data and does no parsing of its own: queries fill it through setters and
 * pages read it through getters. The url column holds a comma-separated list of video URLs. getUrl
 * and getUril return it raw, and getVideo reduces it to the file name of the first entry.
 */
package com.jf.andaotong.entity;

import java.io.Serializable;

/**
 * A scenic spot of the region, or one of its pictures, videos or audition clips: each query fills
 * the fields of its own columns.
 */
public class MustGoSpot implements Serializable {
	private static final long serialVersionUID = -6646102452909735742L;

	private String name = null;
	private String spotId = null;
	private String spotType = null;
	/**
	 * Unlike Merchant's NaN, the gravity coordinates start at 0, so an unset position cannot be
	 * told apart from a real zero.
	 */
	private double xGravity = 0;
	private double yGravity = 0;
	/**
	 * spotReMen and subSpot are plain ints that stay 0 until set, and the class applies no range
	 * to them.
	 */
	private int spotReMen = 0;
	private String regionId = null;
	private String picture = null;
	private String entrances = null;
	private String url = null;
	private String icon = null;
	private String brief = null;
	private String spring = null;
	private String summer = null;
	private String autumn = null;
	private String winter = null;
	private String urlDownload = null;
	/**
	 * packetSize is kept as text exactly as set, not as a number.
	 */
	private String packetSize = null;
	private int subSpot = 0;
	private String auditioname = null;
	private String urljpg = null;
	private int seqNo = 0;
	private String docType = null;
	private String image = null;
	private String urlvideo = null;
	private String videoname = null;
	private int vdeotime = 0;

	public String getAuditioname() {
		return auditioname;
	}

	public String getBrief() {
		return brief;
	}

	public String getEntrances() {
		return entrances;
	}

	public String getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public String getPacketSize() {
		return packetSize;
	}

	public String getPicture() {
		return picture;
	}

	public String getSpotId() {
		return spotId;
	}

	public int getSpotReMen() {
		return spotReMen;
	}

	public String getSpotType() {
		return spotType;
	}

	public String getSpring() {
		return spring;
	}

	public int getSubSpot() {
		return subSpot;
	}

	public String getSummer() {
		return summer;
	}

	/** The comma-separated video URLs: the url column under another name. */
	public String getUril() {
		return url;
	}

	public String getUrl() {
		return url;
	}

	public String getUrlDownload() {
		return urlDownload;
	}

	public String getUrlvideo() {
		return urlvideo;
	}

	public int getVdeotime() {
		return vdeotime;
	}

	/**
	 * The file name of the spot's video in the videos folder: that of its (first) video URL, null
	 * when it has none.
	 */
	public String getVideo() {
		// A null url is treated like an empty one; otherwise only the text before the first comma
		// is kept.
		String first = url == null ? "" : url.split(",")[0];
		// The name is whatever follows the last slash, or the whole entry when it has none. For
		// example, url "a/b/c.mp4,d/e.mp4" keeps "a/b/c.mp4", whose last slash is at index 3,
		// giving "c.mp4". An empty first entry, as in ",x.mp4", gives null.
		return first.isEmpty() ? null : first.substring(first.lastIndexOf('/') + 1);
	}

	public String getVideoname() {
		return videoname;
	}

	public double getxGravity() {
		return xGravity;
	}

	public double getyGravity() {
		return yGravity;
	}

	public void setAuditioname(String auditioname) {
		this.auditioname = auditioname;
	}

	public void setAutumn(String autumn) {
		this.autumn = autumn;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public void setDocType(String docType) {
		this.docType = docType;
	}

	public void setEntrances(String entrances) {
		this.entrances = entrances;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPacketSize(String packetSize) {
		this.packetSize = packetSize;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}

	public void setSeqNo(int seqNo) {
		this.seqNo = seqNo;
	}

	public void setSpotId(String spotId) {
		this.spotId = spotId;
	}

	public void setSpotReMen(int spotReMen) {
		this.spotReMen = spotReMen;
	}

	public void setSpotType(String spotType) {
		this.spotType = spotType;
	}

	public void setSpring(String spring) {
		this.spring = spring;
	}

	public void setSubSpot(int subSpot) {
		this.subSpot = subSpot;
	}

	public void setSummer(String summer) {
		this.summer = summer;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUrlDownload(String urlDownload) {
		this.urlDownload = urlDownload;
	}

	public void setUrljpg(String urljpg) {
		this.urljpg = urljpg;
	}

	public void setUrlvideo(String urlvideo) {
		this.urlvideo = urlvideo;
	}

	public void setVdeotime(int vdeotime) {
		this.vdeotime = vdeotime;
	}

	public void setVideoname(String videoname) {
		this.videoname = videoname;
	}

	public void setWinter(String winter) {
		this.winter = winter;
	}

	public void setxGravity(double xGravity) {
		this.xGravity = xGravity;
	}

	public void setyGravity(double yGravity) {
		this.yGravity = yGravity;
	}
}

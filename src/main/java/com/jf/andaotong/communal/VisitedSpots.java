/*
 * Read-only record of a visited scenic spot: ID, name, visit time, mp3 path and belongTo, all
 * strings. They are set once in the constructor and only read afterward.
 */
package com.jf.andaotong.communal;

/**
 * 已游览景点
 */
public class VisitedSpots {
	private String spotId;
	private String spotname;
	private String visittime;
	private String mp3path;
	private String belongTo;

	public VisitedSpots(String spotId, String spotname, String visittime, String mp3path, String belongTo) {
		this.spotId = spotId;
		this.spotname = spotname;
		this.visittime = visittime;
		this.mp3path = mp3path;
		this.belongTo = belongTo;
	}

	public String getBelongTo() {
		return belongTo;
	}

	public String getMp3path() {
		return mp3path;
	}

	public String getSpotId() {
		return spotId;
	}

	public String getSpotname() {
		return spotname;
	}

	public String getVisittime() {
		return visittime;
	}
}

/*
 * One marker on a region diagram, held as plain data filled through setters and read through
 * getters. Its whole-number position sits alongside its display text and two flags.
 */
package com.jf.andaotong.entity;

import java.io.Serializable;

/**
 * The density defaults to 2.0, the same base the diagram's images fall back to, since the
 * database query does not read it.
 */
public class RegionDiagramSpot implements Serializable {
	private static final long serialVersionUID = -3507808751219911706L;

	private String spotId = null;
	/**
	 * These are whole-number coordinates, unlike Merchant's doubles. Both start at 0, which cannot
	 * be told apart from a real origin.
	 */
	private int xPoint = 0;
	private int yPoint = 0;
	private String pictureFileName = null;
	private boolean important = false;
	/**
	 * Both flags are false until set, so by default a spot is neither important nor selected at
	 * the start.
	 */
	private boolean startSelected = false;
	/**
	 * Stays 2.0 unless setDensity is called, and setDensity accepts any value, 0 included.
	 */
	private float density = 2.0f;
	private String title = null;
	/**
	 * firstMessage and secondMessage are independent strings, and either stays null until set.
	 */
	private String firstMessage = null;
	private String secondMessage = null;

	public float getDensity() {
		return density;
	}

	public String getFirstMessage() {
		return firstMessage;
	}

	public String getPictureFileName() {
		return pictureFileName;
	}

	public String getSecondMessage() {
		return secondMessage;
	}

	public String getSpotId() {
		return spotId;
	}

	public String getTitle() {
		return title;
	}

	public int getXPoint() {
		return xPoint;
	}

	public int getYPoint() {
		return yPoint;
	}

	public boolean isImportant() {
		return important;
	}

	public boolean isStartSelected() {
		return startSelected;
	}

	public void setDensity(float density) {
		this.density = density;
	}

	public void setFirstMessage(String firstMessage) {
		this.firstMessage = firstMessage;
	}

	public void setImportant(boolean important) {
		this.important = important;
	}

	public void setPictureFileName(String pictureFileName) {
		this.pictureFileName = pictureFileName;
	}

	public void setSecondMessage(String secondMessage) {
		this.secondMessage = secondMessage;
	}

	public void setSpotId(String spotId) {
		this.spotId = spotId;
	}

	public void setStartSelected(boolean startSelected) {
		this.startSelected = startSelected;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setXPoint(int xPoint) {
		this.xPoint = xPoint;
	}

	public void setYPoint(int yPoint) {
		this.yPoint = yPoint;
	}
}

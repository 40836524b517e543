/*
 * Holds the display state of one downloadable resource. It has a size kept as a float, a name that
 * starts empty, and two flags, downloaded and selected. Both flags are false until a caller sets
 * them.
 */
package com.jf.andaotong.entity;


public class ResDownloadEntities {

	private float fileSize;
	private String name ="";
	private boolean download = false;
	private boolean selected = false;

	public float getFileSize() {
		return fileSize;
	}

	public String getName() {
		return name;
	}

	public boolean isDownload() {
		return download;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setDownload(boolean download) {
		this.download = download;
	}

	public void setFileSize(float fileSize) {
		this.fileSize = fileSize;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}

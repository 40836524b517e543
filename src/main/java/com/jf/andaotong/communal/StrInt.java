/*
 * A mutable pair of a file name and an integer delay, which default to an empty name and zero.
 */
package com.jf.andaotong.communal;

public class StrInt {
	private String fileName;
	private int delay;

	public StrInt() {
		fileName = "";
		delay = 0;
	}

	public StrInt(String fileName, int delay) {
		this.fileName = fileName;
		this.delay = delay;
	}

	public int getDelay() {
		return delay;
	}

	public String getFileName() {
		return fileName;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

}

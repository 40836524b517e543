/*
 * A label with boxed longitude and latitude; calling mySpotlist() zeroes the coordinates.
 */
package com.jf.andaotong.map;

public class mySpotlist {
	String label;
	Double longitude;
	Double latitude;

	public void mySpotlist(){
		this.label="";
		this.longitude=0.0;
		this.latitude=0.0;
	}
}

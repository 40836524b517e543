/*
 * Holds a coordinate pair for the GIS point interface, with X mapped to longitude and Y to
 * latitude; the two-argument constructor takes longitude first.
 */
package com.jf.andaotong.map;

import cn.braverex.gridgis.geometry.IPoint;

public class Point implements IPoint {
	private double latitude;
	private double longitude;

	public Point() {
	}

	public Point(double lon, double lat) {
		this.longitude = lon;
		this.latitude = lat;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public double getX() {
		return longitude;
	}

	@Override
	public double getY() {
		return latitude;
	}

	@Override
	public void setX(double x) {
		longitude = x;
	}

	@Override
	public void setY(double y) {
		latitude = y;
	}
}

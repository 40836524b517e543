/*
 * Data holder for one green-car station: id, name, x/y position, type, a topology Path and a
 * walking length.
 */
package com.jf.andaotong.map;

import cn.braverex.topology.Path;

public class GreenCarStationInfo {
	public int id;

	public String station_name;

	public double x;

	public double y;

	public int type;

	/**
	 * Package-private, unlike the other fields, so only code in this package can read or set it
	 * directly.
	 */
	Path path;

	public double walklength;

	/**
	 * Defaults are zeros, an empty name and no path.
	 */
	public GreenCarStationInfo() {
		id = 0;
		station_name = "";
		x = 0.0;
		y = 0.0;
		type = 0;
		path = null;
		walklength = 0.0;
	}

	public GreenCarStationInfo(int id, String station_name, double x, double y,
			int type, Path path, double walklength) {
		this.id = id;
		this.station_name = station_name;
		this.x = x;
		this.y = y;
		this.type = type;
		this.path = path;
		this.walklength = walklength;
	}
}

// Stand-in for the Baidu map SDK's own-position data shown by MyLocationOverlay.
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
	public float direction;
	public float accuracy;
	public float speed;
}

package com.jf.andaotong.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Converts between WGS-84, GCJ-02 and Baidu's BD-09. WgsGcjTransformation does the WGS/GCJ half.
 * Points hold longitude as x and latitude as y; GeoPoints hold degrees times 1E6.
 */
public class BaiduMapCoordinateHelper {
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	public static Point gcjToBd(double lat, double lng) {
		double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
		double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
		return new Point(z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006);
	}

	private static Point bdToGcj(double lat, double lng) {
		double x = lng - 0.0065, y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		return new Point(z * Math.cos(theta), z * Math.sin(theta));
	}

	public static GeoPoint bdToGcj(GeoPoint p) {
		Point gcj = bdToGcj(p.getLatitudeE6() / 1e6, p.getLongitudeE6() / 1e6);
		return new GeoPoint((int) (gcj.getY() * 1e6), (int) (gcj.getX() * 1e6));
	}

	public static Point wgs84ToBd(double lat, double lng) {
		Point gcj = WgsGcjTransformation.toGcj(lat, lng);
		return gcjToBd(gcj.getY(), gcj.getX());
	}

	public static GeoPoint wgs84ToBaidu(double lat, double lng) {
		Point bd = wgs84ToBd(lat, lng);
		return new GeoPoint((int) (bd.getY() * 1e6), (int) (bd.getX() * 1e6));
	}

	public static Point bdToWgs84(double lat, double lng) {
		Point gcj = bdToGcj(lat, lng);
		return WgsGcjTransformation.toWgs(gcj.getY(), gcj.getX());
	}
}

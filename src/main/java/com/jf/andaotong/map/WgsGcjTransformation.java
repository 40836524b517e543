/*
 * toGcj shifts WGS-84 coordinates to GCJ-02 by a polynomial-and-sine offset computed around lng
 * 105, lat 35. toWgs reverses the shift approximately. Points outside a latitude/longitude box are
 * not shifted. Both methods take (lat, lng) but return Point(lng, lat), so getX is longitude and
 * getY is latitude.
 */
package com.jf.andaotong.map;

public class WgsGcjTransformation
{
  // latitude offset of the GCJ-02 shift
  private static double transformLat(double x, double y)
  {
    return -100.0D + 2.0D * x + 3.0D * y + 0.2D * y * y + 0.1D * x * y + 0.2D * Math.sqrt(Math.abs(x)) + (20.0D * Math.sin(6.0D * x * 3.1415926535897931D) + 20.0D * Math.sin(2.0D * x * 3.1415926535897931D)) * 2.0D / 3.0D + (20.0D * Math.sin(3.1415926535897931D * y) + 40.0D * Math.sin(y / 3.0D * 3.1415926535897931D)) * 2.0D / 3.0D + (160.0D * Math.sin(y / 12.0D * 3.1415926535897931D) + 320.0D * Math.sin(3.1415926535897931D * y / 30.0D)) * 2.0D / 3.0D;
  }

  // longitude offset of the GCJ-02 shift
  private static double transformLng(double x, double y)
  {
    return 300.0D + x + 2.0D * y + 0.1D * x * x + 0.1D * x * y + 0.1D * Math.sqrt(Math.abs(x)) + (20.0D * Math.sin(6.0D * x * 3.1415926535897931D) + 20.0D * Math.sin(2.0D * x * 3.1415926535897931D)) * 2.0D / 3.0D + (20.0D * Math.sin(3.1415926535897931D * x) + 40.0D * Math.sin(x / 3.0D * 3.1415926535897931D)) * 2.0D / 3.0D + (150.0D * Math.sin(x / 12.0D * 3.1415926535897931D) + 300.0D * Math.sin(x / 30.0D * 3.1415926535897931D)) * 2.0D / 3.0D;
  }

  public static boolean outOfChina(double lat, double lng)
  {
    // For example, lat 40, lng 60 counts as outside because 60 < 72.004, so toGcj returns
    // Point(60, 40) unchanged.
    return (lng < 72.004D) || (lng > 137.834699999999995D) || (lat < 0.829299999999999948D) || (lat > 55.827100000000002D);
  }

  public static Point toGcj(double lat, double lng)
  {
    if (!outOfChina(lat, lng))
    {
      // The offsets take longitude minus 105 as x and latitude minus 35 as y.
      double dLat = transformLat(lng - 105.0D, lat - 35.0D);
      double dLng = transformLng(lng - 105.0D, lat - 35.0D);
      double radLat = lat / 180.0D * 3.1415926535897931D;
      double sinLat = Math.sin(radLat);
      double eccFactor = 1.0D - sinLat * (0.006693421622965943D * sinLat);
      double sqrtEccFactor = Math.sqrt(eccFactor);
      // Each raw offset becomes degrees when multiplied by 180 and divided by pi times a
      // latitude-dependent radius built from eccFactor. The longitude radius is also scaled by
      // cos(radLat).
      double lngOffset = dLng * 180.0D / (Math.cos(radLat) * (6378245.0D / sqrtEccFactor) * 3.1415926535897931D);
      lat += dLat * 180.0D / (6335552.717000426D / (eccFactor * sqrtEccFactor) * 3.1415926535897931D);
      lng += lngOffset;
    }
    return new Point(lng, lat);
  }

  public static Point toWgs(double lat, double lng)
  {
    Point gcjPoint = toGcj(lat, lng);
    // The result is the input minus the shift evaluated at the input itself, not at the unknown
    // WGS point. The error is the difference between those two nearby shifts.
    double wgsLat = lat * 2.0D - gcjPoint.getY();
    double wgsLng = lng * 2.0D - gcjPoint.getX();
    return new Point(wgsLng, wgsLat);
  }
}

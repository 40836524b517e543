// Stand-in for the Baidu POI search's place: name, city and point.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPoiInfo {
	public String name;
	public String city;
	public GeoPoint pt;
}

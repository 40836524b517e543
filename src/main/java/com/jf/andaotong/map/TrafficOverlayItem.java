/*
 * A map overlay item built from a point, a title and a text, which also keeps a reference to the
 * traffic activity.
 */
package com.jf.andaotong.map;

import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

class TrafficOverlayItem extends OverlayItem
{

	final TrafficActivity trafficActivity;

	/**
	 * @param arg0
	 *            标注的地理坐标
	 * @param arg1
	 *            标注的标题
	 * @param arg2
	 *            标注的文本信息
	 */
	public TrafficOverlayItem(TrafficActivity activity, GeoPoint arg0, String arg1, String arg2)
	{
		super(arg0, arg1, arg2);

		trafficActivity = activity;
	}

}

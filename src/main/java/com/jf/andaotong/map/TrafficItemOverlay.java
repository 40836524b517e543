/*
 * Map overlay of traffic markers that forwards item taps, by index, to an optional listener.
 */
package com.jf.andaotong.map;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

class TrafficItemOverlay extends ItemizedOverlay
{
	final TrafficActivity trafficActivity;

	private TrafficActivity$IOnItemTapListener	tapListener	= null;

	/**
	 * @param marker 标注对应的Marker
	 * @param mapView 地图的MapView
	 */
	public TrafficItemOverlay(TrafficActivity activity, Drawable marker, MapView mapView)
	{
		super(marker, mapView);
		trafficActivity = activity;
	}

	/**
	 * @param listener 标注的点击响应事件回调接口
	 */
	public void setTapListener(TrafficActivity$IOnItemTapListener listener)
	{
		this.tapListener = listener;
	}

	/**
	 * Reports the tap as handled only when a listener is set; without one it returns false.
	 */
	protected boolean onTap(int index)
	{
		boolean handled = false;
		if (tapListener != null)
		{
			tapListener.onTap(index);
			handled = true;
		}
		return handled;
	}

	public boolean onTap(GeoPoint arg0, MapView arg1)
	{
		// The base handling still runs, but the result is always reported as false, so a tap on
		// the map is never marked consumed.
		super.onTap(arg0, arg1);
		return false;
	}

}

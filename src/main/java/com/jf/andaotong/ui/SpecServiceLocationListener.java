/*
 * Receives one location fix from the Baidu location client for the special-service merchants
 * fragment. A usable fix is written to the fragment's longitude and latitude, and the fragment
 * then recomputes merchant distances. Whatever the outcome (null fix, fix without radius, or
 * usable fix), the fragment's location client is then stopped and the fragment's listener
 * unregistered, so each request ends after its first callback.
 */
package com.jf.andaotong.ui;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

class SpecServiceLocationListener implements BDLocationListener
{
	final SpecServiceMerchantsFragment fragment;

	SpecServiceLocationListener(
			SpecServiceMerchantsFragment specServiceMerchantsFragment)
	{
		super();
		this.fragment = specServiceMerchantsFragment;
	}

	/**
	 * 定位变化事件
	 */
	@Override
	public void onReceiveLocation(BDLocation location)
	{
		// A fix without an accuracy radius is treated the same as a null fix: logged and shut
		// down, with no coordinates stored.
		if (location == null)
		{
			Log.e("SpecServiceMerchantsFragment", "定位位置无效");
			if (fragment.locationClient != null)
			{
				// Stopping and unregistering are tried separately so that a failure to stop still
				// lets the listener be removed.
				try
				{
					fragment.locationClient.stop();
				}
				catch (Exception e1)
				{
					Log.e("SpecServiceMerchantsFragment",
							"停止定位失败，" + e1.getMessage());
				}
				try
				{
					fragment.locationClient
							.unRegisterLocationListener(fragment.locationListener);
				}
				catch (Exception e1)
				{
					Log.e("SpecServiceMerchantsFragment",
							"注销定位服务失败，" + e1.getMessage());
				}
			}
		}
		else if (!location.hasRadius())
		{
			Log.e("SpecServiceMerchantsFragment", "定位位置无效");
			if (fragment.locationClient != null)
			{
				try
				{
					fragment.locationClient.stop();
				}
				catch (Exception e1)
				{
					Log.e("SpecServiceMerchantsFragment",
							"停止定位失败，" + e1.getMessage());
				}
				try
				{
					fragment.locationClient
							.unRegisterLocationListener(fragment.locationListener);
				}
				catch (Exception e1)
				{
					Log.e("SpecServiceMerchantsFragment",
							"注销定位服务失败，" + e1.getMessage());
				}
			}
		}
		else
		{
			// A radius above 100 metres is only logged; the coordinates are still used.
			if (location.hasRadius() && location.getRadius() > 100)
			{
				Log.e("SpecServiceMerchantsFragment", "定位位置精度超过100米");
			}
			// Both coordinates are updated on the fragment before computeDistances is called.
			fragment.curLongitude = location.getLongitude();
			fragment.curLatitude = location.getLatitude();

			fragment.computeDistances();

			// Shutdown comes after the distances are computed, so the stored fix is already in
			// place when the request ends.
			if (fragment.locationClient != null)
			{
				try
				{
					fragment.locationClient.stop();
				}
				catch (Exception e)
				{
					Log.e("SpecServiceMerchantsFragment",
							"停止定位失败，" + e.getMessage());
				}
				try
				{
					fragment.locationClient
							.unRegisterLocationListener(fragment.locationListener);
				}
				catch (Exception e)
				{
					Log.e("SpecServiceMerchantsFragment",
							"注销定位服务失败，" + e.getMessage());
				}
			}
		}
	}

	/**
	 * 当前位置周边POI变化事件
	 */
	@Override
	public void onReceivePoi(BDLocation location)
	{
	}
}

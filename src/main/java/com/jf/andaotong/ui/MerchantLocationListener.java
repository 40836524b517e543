/*
 * Handles a location fix for the merchant detail screen. A usable fix updates the fragment's
 * current longitude and latitude and redraws the distance. In all three branches the location
 * client is then stopped and the fragment's locationListener unregistered, so one fix ends the
 * request. Each stop and unregister call is caught separately, so a failure in the first does not
 * skip the second.
 */
package com.jf.andaotong.ui;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

class MerchantLocationListener implements BDLocationListener
{
	final MerchantDetailFragment fragment;

	MerchantLocationListener(MerchantDetailFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onReceiveLocation(BDLocation location)
	{
		// A null location, or one without an accuracy radius, is treated as invalid and is not
		// shown.
		if (location == null)
		{
			Log.e("MerchantDetailFragment", "定位位置无效");

			if (fragment.locationClient != null)
			{
				try
				{
					fragment.locationClient.stop();
				}
				catch (Exception e)
				{
					Log.e("MerchantDetailFragment", "停止定位失败，" + e.getMessage());
				}

				try
				{
					fragment.locationClient.unRegisterLocationListener(fragment.locationListener);
				}
				catch (Exception e)
				{
					Log.e("MerchantDetailFragment", "注销定位服务失败，" + e.getMessage());
				}
			}
		}
		else if (!location.hasRadius())
		{
			Log.e("MerchantDetailFragment", "定位位置无效");

			if (fragment.locationClient != null)
			{
				try
				{
					fragment.locationClient.stop();
				}
				catch (Exception e)
				{
					Log.e("MerchantDetailFragment", "停止定位失败，" + e.getMessage());
				}

				try
				{
					fragment.locationClient.unRegisterLocationListener(fragment.locationListener);
				}
				catch (Exception e)
				{
					Log.e("MerchantDetailFragment", "注销定位服务失败，" + e.getMessage());
				}
			}
		}
		else
		{
			// A fix with a radius over 100 metres is still used and only logged as low accuracy.
			// For example, radius 150 logs a warning but still updates the distance.
			if (location.hasRadius() && (location.getRadius() > 100))
				Log.e("MerchantDetailFragment", "定位位置精度超过100米");

			fragment.curLongitude = location.getLongitude();
			fragment.curLatitude = location.getLatitude();

			fragment.showDistance();

			if (fragment.locationClient != null)
			{
				try
				{
					fragment.locationClient.stop();
				}
				catch (Exception e)
				{
					Log.e("MerchantDetailFragment", "停止定位失败，" + e.getMessage());
				}

				try
				{
					fragment.locationClient.unRegisterLocationListener(fragment.locationListener);
				}
				catch (Exception e)
				{
					Log.e("MerchantDetailFragment", "注销定位服务失败，" + e.getMessage());
				}
			}
		}
	}

	/**
	 * POI results are ignored.
	 */
	public void onReceivePoi(BDLocation location)
	{
	}
}

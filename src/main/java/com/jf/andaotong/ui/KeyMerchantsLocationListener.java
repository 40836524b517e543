/*
 * Handles location fixes for KeyMerchantsFragment and treats the first callback as the end of the
 * request. A null fix or one without an accuracy radius is only logged. A usable fix is written
 * into the fragment's curLongitude and curLatitude, and then updateDistances is called on the
 * fragment. On every path, if the fragment's locationClient is non-null, the client is stopped and
 * the fragment's locationListener is unregistered.
 */
package com.jf.andaotong.ui;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 关键字商家位置侦听器
 * 
 * 
 */
class KeyMerchantsLocationListener implements BDLocationListener
{
	final KeyMerchantsFragment fragment;

	KeyMerchantsLocationListener(KeyMerchantsFragment pFragment)
	{
		fragment = pFragment;
	}

	public void onReceiveLocation(BDLocation location)
	{
		// 位置无效
		if (location == null)
		{
			// 输出日志
			Log.e("KeyMerchantsFragment", "定位位置无效");

			// 重置CLient
			if (fragment.locationClient != null)
			{
				// 停止定位
				try
				{
					fragment.locationClient.stop();
				}
				catch (Exception e)
				{
					Log.e("KeyMerchantsFragment", "停止定位失败，" + e.getMessage());
				}

				// 注销监听器
				try
				{
					// Unregistering has its own try block, so a failed stop() still lets the
					// listener be removed.
					fragment.locationClient
							.unRegisterLocationListener(fragment.locationListener);
				}
				catch (Exception e)
				{
					Log.e("KeyMerchantsFragment", "注销定位服务失败，" + e.getMessage());
				}

			}
		}
		else
		{
			// 获得精度
			if (!location.hasRadius())
			{
				// 输出日志
				Log.e("KeyMerchantsFragment", "定位位置无效");
				// 重置CLient
				if (fragment.locationClient != null)
				{
					// 停止定位
					try
					{
						fragment.locationClient.stop();
					}
					catch (Exception e)
					{
						Log.e("KeyMerchantsFragment", "停止定位失败，" + e.getMessage());
					}
					// 注销监听器
					try
					{
						fragment.locationClient
								.unRegisterLocationListener(fragment.locationListener);
					}
					catch (Exception e)
					{
						Log.e("KeyMerchantsFragment", "注销定位服务失败，" + e.getMessage());
					}
				}
			}
			else
			{
				// 判断精度
				if (location.hasRadius() && location.getRadius() > 100)
				{
					// A radius over 100 m is only logged, and the fix is still stored and used.
					Log.e("KeyMerchantsFragment", "定位位置精度超过100米");
				}

				// 保存当前位置的坐标
				fragment.curLongitude = location.getLongitude();
				fragment.curLatitude = location.getLatitude();

				// 更新当前位置与商家门店之间的距离，并重新刷新商家列表视图
				fragment.updateDistances();

				// 重置CLient
				if (fragment.locationClient != null)
				{
					// 停止定位
					try
					{
						fragment.locationClient.stop();
					}
					catch (Exception e)
					{
						Log.e("KeyMerchantsFragment", "停止定位失败，" + e.getMessage());
					}
					// 注销监听器
					try
					{
						fragment.locationClient
								.unRegisterLocationListener(fragment.locationListener);
					}
					catch (Exception e)
					{
						Log.e("KeyMerchantsFragment", "注销定位服务失败，" + e.getMessage());
					}
				}

			}
		}

	}

	public void onReceivePoi(BDLocation location)
	{
	}
}

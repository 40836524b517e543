/*
 * Obtains three-day weather through a WeatherClient by trying up to five sources in turn: the
 * normal fetch, a direct fetch, today's weather, the capture area, then the cache. It stops at the
 * first non-null result, and an exception from any source is logged and treated like null. Between
 * steps get() checks a cancel flag under the object lock. quit() sets that flag and calls
 * client.quit(), so a cancel returns whatever data is already held, possibly null.
 */
package com.jf.andaotong.util;

import android.util.Log;

import com.jf.andaotong.entity.ThreeDaysWeather;
import com.jf.andaotong.entity.WeatherClient;

/**
 * 天气信息获取类
 */
public class WeatherGetter implements IGet {
	private WeatherClient client = null;					///< WeatherClient对象
	private boolean cancelled = false;						///< 是否放弃过程

	/**
	 * 构造函数
	 * @param client
	 * 		WeatherClient对象
	 */
	public WeatherGetter(WeatherClient client) {
		if (client == null)
			throw new NullPointerException("WeatherClient无效");
		this.client = client;
	}

	@Override
	public ThreeDaysWeather get() {
		// Reset on entry, so a quit() made before get() starts does not cancel this run.
		cancelled = false;
		
		ThreeDaysWeather data = null;
		
		//试图从服务器获取数据
		synchronized (this) {
			if (cancelled) {
				cancelled = false;
				return data;
			}
		}
		try {
			data = client.getLastThreeDaysWeather();
		} catch (Exception e) {
			Log.e("WeatherGetting", "获取三天天气信息失败，" + e.getMessage());
		}
		
		//如果失败，则直接从服务器获取数据
		synchronized (this) {
			if (cancelled) {
				cancelled = false;
				return data;
			}
		}
		if (data == null) {
			try {
				data = client.getLastThreeDaysWeatherDirect();
			} catch (Exception e) {
				Log.e("WeatherGetting", "获取三天天气信息失败，" + e.getMessage());
			}
		}
		
		//如果失败，则从服务器获取当天天气信息
		synchronized (this) {
			if (cancelled) {
				cancelled = false;
				return data;
			}
		}
		if (data == null) {
			try {
				data = client.getTodayWeather();
			} catch (Exception e) {
				Log.e("WeatherGetting", "获取三天天气信息失败，" + e.getMessage());
			}
		}

		//如果失败，则从捕获区获取数据
		synchronized (this) {
			if (cancelled) {
				cancelled = false;
				return data;
			}
		}
		if (data == null) {
			try {
				data = client.catchLastThreeDaysWeather();
			} catch (Exception e) {
				Log.e("WeatherGetting", "获取三天天气信息失败，" + e.getMessage());
			}
		}
		
		//如果失败，则从缓存中直接获取数据
		synchronized (this) {
			if (cancelled) {
				cancelled = false;
				return data;
			}
		}
		if (data == null) {
			try {
				data = client.getCachedThreeDaysWeather();
			} catch (Exception e) {
				Log.e("WeatherGetting", "获取三天天气信息失败，" + e.getMessage());
			}
		}
		
		// Null when every source failed or returned nothing.
		return data;
	}

	@Override
	public void quit() {
		synchronized (this) {
			cancelled = true;
		}
		
		client.quit();
	}
}

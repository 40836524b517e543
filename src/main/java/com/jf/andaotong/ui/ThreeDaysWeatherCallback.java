/*
 * Receives the result of the three-day forecast fetch. A non-null forecast is stored on the
 * weather page and shown; otherwise an error is logged and shown.
 */
package com.jf.andaotong.ui;

import android.util.Log;

import com.jf.andaotong.entity.ThreeDaysWeather;
import com.jf.andaotong.util.AccessHandler;

class ThreeDaysWeatherCallback extends AccessHandler
{
	final WeatherPage page;
	ThreeDaysWeatherCallback(WeatherPage page)
	{
		this.page = page;
	}

	public void applyWeather(ThreeDaysWeather threeDaysWeather)
	{
		// A null result becomes a failure, so the page shows an error instead.
		if (threeDaysWeather == null)
			onGettingFailed(new NullPointerException("threeDaysWeather无效"));
		else
		{
			page.forecast = threeDaysWeather;
			page.showForecast();
		}
	}

	@Override
	public void onGettingFailed(Exception e)
	{
		String errorString = "获取未来三天天气信息失败";
		if (e != null)
			errorString += "," + e.getMessage();
		
		// 记录错误信息
		Log.e("WeatherPage", errorString);

		page.showError(e);
	}

	@Override
	public void onGot(Object result)
	{
		applyWeather((ThreeDaysWeather)result);
	}
}

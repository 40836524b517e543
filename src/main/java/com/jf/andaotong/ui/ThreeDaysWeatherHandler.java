/*
 * Receives a three-day weather result for the introduction fragment and shows today's part. The
 * temperature range goes to updateTimeView. When the icon path name is a key in quickWeatherIcons,
 * the mapped drawable resource is set on the weather icon. On success only the current-weather
 * table is visible. On failure, including a null result, only the forecast table is visible, with
 * a network message when the exception type matches one. Other exceptions while rendering are
 * printed and otherwise ignored.
 */
package com.jf.andaotong.ui;

import android.view.View;

import com.jf.andaotong.R;
import com.jf.andaotong.entity.ThreeDaysWeather;
import com.jf.andaotong.entity.TodayWeather;
import com.jf.andaotong.util.AccessHandler;

import java.net.ConnectException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

class ThreeDaysWeatherHandler extends AccessHandler {

	final IntroductionFragment fragment;

	ThreeDaysWeatherHandler(IntroductionFragment f) {
		fragment = f;
	}

	private void showWeather(ThreeDaysWeather weather) {
		try {
			if (weather == null) {
				// A null result becomes a NullPointerException, which matches neither network
				// branch, so the weather text is left unchanged.
				onGettingFailed(new NullPointerException("三天天气信息无效"));
				return;
			} else {
				final TodayWeather todayWeather = weather.getTodayWeather();
				// A null todayWeather throws here. The catch below prints it, and the tables keep
				// their previous visibility.
				final int minTemperature = todayWeather.getMinTemperature();
				final int maxTemperature = todayWeather.getMaxTemperature();
				final String iconPathName = todayWeather.getIconPathName();
				// Integer.MIN_VALUE marks an unknown bound, shown as "?": min 12 and
				// max 20 give "12℃~20℃", an unknown min gives "?℃~20℃".
				final String weatherDescription =
						String.valueOf(minTemperature != Integer.MIN_VALUE ? minTemperature : "?")
								+ "℃~"
								+ String.valueOf(maxTemperature != Integer.MIN_VALUE ? maxTemperature : "?")
								+ "℃";

				// 温度描述
				fragment.updateTimeView.setText(weatherDescription);

				// 今日天气
				if (iconPathName != null
						&& iconPathName.length() > 0
						&& fragment.quickWeatherIcons.containsKey(iconPathName)) {
					// An empty or unknown icon name skips this step and leaves the previous icon
					// in place.
					final int resourceId = (Integer) fragment.quickWeatherIcons.get(iconPathName);
					fragment.weatherIconView.setImageResource(resourceId);
				}

				fragment.errorTable.setVisibility(View.INVISIBLE);
				fragment.forecastTable.setVisibility(View.INVISIBLE);
				fragment.currentWeatherTable.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			// Only the stack trace is printed. No failure state is shown for errors that happen
			// while rendering.
			e.printStackTrace();
		}
	}

	public void handleWeather(ThreeDaysWeather weather) {
		showWeather(weather);
	}

	@Override
	public void onGettingFailed(Exception e) {
		// The current-weather and error tables are hidden before the forecast table is shown with
		// the message.
		fragment.currentWeatherTable.setVisibility(View.INVISIBLE);
		fragment.errorTable.setVisibility(View.INVISIBLE);
		if (e != null) {
			// A refused connection or an unknown host gives the unreachable text, and a connect
			// timeout gives the too-slow text. Any other exception, or null, leaves
			// weatherTextView as it was.
			if (e instanceof ConnectException || e instanceof UnknownHostException) {
				fragment.weatherTextView.setText(fragment.getResources().getString(R.string.network_unreacheable));
			} else if (e instanceof ConnectTimeoutException) {
				fragment.weatherTextView.setText(fragment.getResources().getString(R.string.network_too_slow));
			}
		}
		fragment.forecastTable.setVisibility(View.VISIBLE);
	}

	@Override
	public void onGot(Object o) {
		// Only ThreeDaysWeather or null can pass this cast. Any other type throws
		// ClassCastException before showWeather runs.
		handleWeather((ThreeDaysWeather) o);
	}

}

/*
 * Fetches weather for the current region from several web sources and turns each response into a
 * ThreeDaysWeather holding today, tomorrow and the day after. The constructor restores the last
 * result from SharedPreferences. Each of the four public fetch methods first returns the cached
 * threeDaysWeather if its gotTime is recent enough; otherwise it requests data through the single
 * shared WebClient and parses it. Three of them then replace the cache and persist it as JSON with
 * saveToPrefs. The HTML path walks the page with indexOf: each private parse helper takes a start
 * index and returns where it stopped, so the next helper continues from there. The aborted flag,
 * read and written under the webClient monitor, lets quit or release on another thread make a
 * running fetch return null at its next check.
 */
package com.jf.andaotong.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.Xml;

import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.util.WebClient;

import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 天气客户端
 */
public class WeatherClient {
	/**
	 * Endpoint for the XML weather service. It is the initial URL of the shared WebClient and the
	 * URL getLastThreeDaysWeatherDirect posts the city name to.
	 */
	private final String cityWeatherUrl = "http://www.webxml.com.cn/WebServices/WeatherWebService.asmx/getWeatherbyCityName";
	/**
	 * The %s is filled with GlobalVar.regionDoc.getDomain(), so the path is appended to whatever
	 * domain string the region supplies, including its trailing separator.
	 */
	private final String threeDaysUrlFormat = "%sHandDevice/GetWeathDate";
	/**
	 * Form field that carries the region name in the direct XML request.
	 */
	private final String cityNameParam = "theCityName";
	/**
	 * Form field that carries the region id in the POST made by getLastThreeDaysWeather.
	 */
	private final String regionIdParam = "relId";
	/**
	 * Filled with the region's weather id. getTodayWeather reads the "weatherinfo" object of this
	 * JSON for the description, the two temperatures and the icons.
	 */
	private final String cityInfoUrlFormat = "http://www.weather.com.cn/data/cityinfo/%s.html";
	/**
	 * Filled with the region's weather id. The JSON returned here supplies the real-time
	 * temperature and the wind fields.
	 */
	private final String realTimeUrlFormat = "http://www.weather.com.cn/data/sk/%s.html";
	/**
	 * Filled with the region's weather id. The HTML page fetched from here is walked by
	 * catchLastThreeDaysWeather and the parse helpers.
	 */
	private final String forecastUrlFormat = "http://www.weather.com.cn/weather/%s.shtml";
	/**
	 * Set by loadFromPrefs from the constructor argument. saveToPrefs does nothing while it is
	 * null.
	 */
	private Context context = null;
	/**
	 * Last complete result. It is shared by every fetch method's freshness check, by the merge
	 * logic that treats it as the previous forecast, and by saveToPrefs.
	 */
	private ThreeDaysWeather threeDaysWeather = null;
	/**
	 * Format for every date written to or read from the stored JSON. It is also used for the
	 * publish date in the direct XML response, so saveToPrefs and loadFromPrefs must keep using
	 * the same pattern.
	 */
	private final String dateTimePattern = "yyyy-MM-dd HH:mm:ss";
	private final String slashDateTimePattern = "yyyy/MM/dd HH:mm:ss";
	/**
	 * SharedPreferences key under which the whole snapshot is stored as one JSON string.
	 */
	private final String lastThreeDaysKey = "LastThreeDaysWeather";
	/**
	 * Key of the stored JSON whose value is the fetch (or publish) time, formatted with
	 * dateTimePattern.
	 */
	private final String gotTimeKey = "GotTime";
	/**
	 * The today object is the only one stored with an extra real-time temperature field under
	 * realTimeTempKey.
	 */
	private final String todayWeatherKey = "TodayWeather";
	private final String realTimeTempKey = "RealTimeTemperature";
	private final String tomorrowWeatherKey = "TomorrowWeather";
	private final String dayAfterTomorrowKey = "DayAfterTomorrowWeather";
	private final String dateKey = "Date";
	private final String desKey = "Des";
	private final String minTempKey = "MinTemperature";
	private final String maxTempKey = "MaxTemperature";
	private final String iconFileKey = "WeatherIconFileName";
	private final String windDesKey = "WindDes";
	/**
	 * Stores the isReverse flag. mergeNightWeather needs it to know which half of a stored "A转B"
	 * description belongs to which day.
	 */
	private final String reverseKey = "Reverse";
	/**
	 * Keys from here down are field names of the remote JSON responses, not of the stored
	 * snapshot.
	 */
	private final String weatherInfoKey = "weatherinfo";
	private final String weatherKey = "weather";
	private final String temp1Key = "temp1";
	private final String temp2Key = "temp2";
	/**
	 * Real-time wind direction and wind speed. getTodayWeather joins them with a space.
	 */
	private final String windDirKey = "WD";
	private final String windSpeedKey = "WS";
	private final String tempKey = "temp";
	/**
	 * Two icon names per day. getTodayWeather prefers the first when it contains a 'd'.
	 */
	private final String img1Key = "img1";
	private final String img2Key = "img2";

	/**
	 * One client is reused for every request, and its URL is reset before each call. It also
	 * serves as the lock object that guards the aborted flag.
	 */
	private WebClient webClient = null;
	/**
	 * Set by quit or release. Each fetch resets it at entry and checks it before each network
	 * step.
	 */
	private boolean aborted = false;

	/**
	 * The client is built before the stored snapshot is loaded. A failure while loading is only
	 * logged, so construction always succeeds, possibly with a partly filled or empty cache.
	 */
	public WeatherClient(Context context) {
		this.webClient = new WebClient(this.cityWeatherUrl);
		try {
			this.loadFromPrefs(context);
		} catch (Exception ex) {
			Log.e("WeatherClient", "导入上次三天天气预报信息失败，" + ex.getMessage());
		}
	}

	/**
	 * 解析今天的天气数据（白天及其后的夜间，或只有夜间）
	 * 
	 * @param weatherHtml
	 *            天气预报网页详细内容
	 * @param startIndex
	 *            解析的起始位置
	 * @param todayWeather
	 *            输出今天天气
	 * @return 解析结束位置
	 */
	private int parseDayCellForToday(String weatherHtml, int startIndex,
			TodayWeather todayWeather) {
		// The page must be non-empty and the output object present. Otherwise the method throws,
		// and its callers catch and log the exception.
		if (weatherHtml == null || weatherHtml.length() <= 0) {
			throw new IllegalArgumentException("WeatherHtml无效");
		}
		if (todayWeather == null) {
			throw new NullPointerException("TodayWeather无效");
		}
		/*
		 * 符合的表达式： <td ...>白天</td>
		 */
		int endExpIndex = startIndex;
		// The label cell is the first "<td" after startIndex. Its text runs from just after the
		// next '>' up to the next "</td>". For example, "<td class=x>白天</td>" yields 白天, which
		// selects the day branch.
		int tdIndex = weatherHtml.indexOf("<td", endExpIndex);
		if (tdIndex >= 0) {
			int clsIndex = weatherHtml.indexOf(">", tdIndex);
			if (clsIndex >= 0) {
				int lastIndex = clsIndex + 1;
				int spanEndIndex = weatherHtml.indexOf("</td>", lastIndex);
				if (spanEndIndex >= 0) {
					String txt = weatherHtml.substring(lastIndex, spanEndIndex);
					// 如果是白天，则解析白天天气，白天天气内容的起始位置即为白天结束时的位置
					if (txt.equalsIgnoreCase("白天")) {
						// Passing spanEndIndex makes parseDayRow start searching after the label
						// cell. The position it returns is where the search for a second label
						// (the night row) begins.
						endExpIndex = this.parseDayRow(weatherHtml,
								spanEndIndex, todayWeather);
						// 尝试再解析第二个td（如果是夜间）
						tdIndex = weatherHtml.indexOf("<td", endExpIndex);
						if (tdIndex >= 0) {
							clsIndex = weatherHtml.indexOf(">", tdIndex);
							if (clsIndex >= 0) {
								lastIndex = clsIndex + 1;
								spanEndIndex = weatherHtml.indexOf("</td>",
										lastIndex);
								if (spanEndIndex >= 0) {
									// The end moves past the second label even when that label is
									// not 夜间, so the caller continues after it.
									endExpIndex = spanEndIndex;
									txt = weatherHtml.substring(lastIndex,
											spanEndIndex);
									if (txt.equalsIgnoreCase("夜间")) {
										endExpIndex = this.parseNightRow(
												weatherHtml, spanEndIndex,
												todayWeather);
									}
								}
							}
						}
					}
					// 如果是夜间，则解析夜间天气，夜间天气内容的起始位置即为夜间结束时的位置
					else if (txt.equalsIgnoreCase("夜间")) {
						// The page shows only the night half of today. parseNightRow fills the
						// minimum temperature and the night fields, and then the missing day half
						// is borrowed from a cached forecast for the same date.
						endExpIndex = this.parseNightRow(weatherHtml,
								spanEndIndex, todayWeather);
						// 在之前获取的天气预报中查找今天，找到则合并
						if (this.threeDaysWeather != null) {
							Date today = null;
							// comp stays 2 when the cached entry is null. Because 2 is neither 0
							// nor negative, the chain below then stops without merging.
							int comp = 2; // 2 表示未比较；1 时，该日期在指定日期之后；-1 时，该日期在指定日期之前；0 时，相等
							Calendar day = Calendar.getInstance();
							// Midnight of the current day, so that the exact comparison matches
							// dates that parsePublishDay or parseChineseDate also cut to midnight.
							day.set(Calendar.HOUR_OF_DAY, 0);
							day.set(Calendar.MINUTE, 0);
							day.set(Calendar.SECOND, 0);
							day.set(Calendar.MILLISECOND, 0);
							// 判断之前的后天天气预报
							Weather threeDaysBeforeWeather = this.threeDaysWeather
									.getDayAfterTomorrowWeather();
							if (threeDaysBeforeWeather != null) {
								today = threeDaysBeforeWeather.getDate();
								Calendar theDay = Calendar.getInstance();
								theDay.setTime(today);
								// The cached day-after-tomorrow is checked first, then tomorrow,
								// then today. Each step runs only when the current day is before
								// the entry just tested. Example: a cache holding days 10, 11 and
								// 12, read on day 11, compares 11 with 12 (negative), then 11 with
								// 11 (equal), so the cached tomorrow is merged.
								comp = day.compareTo(theDay);
							}
							if (comp == 0) {
								this.mergeNightWeather(todayWeather,
										threeDaysBeforeWeather);
								// Returning early skips nothing else. It only avoids testing the
								// older cached entries once a match is merged.
								return endExpIndex;
							} else if (comp <= -1) {
								// 判断之前的明天天气预报
								Weather twoDaysBeforeWeather = this.threeDaysWeather
										.getTomorrowWeather();
								if (twoDaysBeforeWeather != null) {
									today = twoDaysBeforeWeather.getDate();
									Calendar theDay = Calendar.getInstance();
									theDay.setTime(today);
									comp = day.compareTo(theDay);
								}
								if (comp == 0) {
									this.mergeNightWeather(todayWeather,
											twoDaysBeforeWeather);
									return endExpIndex;
								} else if (comp <= -1) {
									// 判断之前的今天天气预报
									Weather oneDayBeforeWeather = this.threeDaysWeather
											.getTodayWeather();
									if (oneDayBeforeWeather != null) {
										today = oneDayBeforeWeather.getDate();
										Calendar theDay = Calendar
												.getInstance();
										theDay.setTime(today);
										comp = day.compareTo(theDay);
									}
									if (comp == 0) {
										this.mergeNightWeather(todayWeather,
												oneDayBeforeWeather);
										return endExpIndex;
									}
								}
							}
						}
					} else {
						// An unknown label is skipped, so the caller resumes after it.
						endExpIndex = spanEndIndex;
					}
				}
			}
		}
		return endExpIndex;
	}

	/**
	 * 解析白天的天气数据（像是明天与后天的白天天气）
	 * 
	 * @param weatherHtml
	 *            天气预报网页详细内容
	 * @param startIndex
	 *            解析的起始位置
	 * @param todayWeather
	 *            先前已经解析好的今天天气（用于帮助解析其中分析不出的信息）
	 * @param blackWeather
	 *            输出白天天气
	 * @return 解析结束位置
	 */
	private int parseDayCellForTomorrow(String weatherHtml, int startIndex,
			TodayWeather todayWeather, Weather blackWeather) {
		if (weatherHtml == null || weatherHtml.length() <= 0) {
			throw new IllegalArgumentException("WeatherHtml无效");
		}
		if (blackWeather == null) {
			throw new NullPointerException("Weather无效");
		}
		/*
		 * 符合的表达式： <td ...>白天</td>
		 */
		int endExpIndex = startIndex;
		int tdIndex = weatherHtml.indexOf("<td", endExpIndex);
		if (tdIndex >= 0) {
			int clsIndex = weatherHtml.indexOf(">", tdIndex);
			if (clsIndex >= 0) {
				int lastIndex = clsIndex + 1;
				int spanEndIndex = weatherHtml.indexOf("</td>", lastIndex);
				if (spanEndIndex >= 0) {
					String txt = weatherHtml.substring(lastIndex, spanEndIndex);
					// 如果是白天，则解析白天天气，白天天气内容的起始位置即为白天结束时的位置
					if (txt.equalsIgnoreCase("白天")) {
						// The day row of this following day is parsed first, because
						// mergeReversedWeather needs its maximum temperature and description.
						endExpIndex = this.parseDayRow(weatherHtml,
								spanEndIndex, blackWeather);
						// 今天没有白天的最高气温时，用这一天白天的天气补全今天
						if (blackWeather != null) {
							// This has an effect only when today has no maximum temperature (still
							// Integer.MIN_VALUE), which is the case after a night-only today that
							// found no cached match. Today then takes this day's maximum and is
							// flagged as reversed.
							this.mergeReversedWeather(todayWeather,
									blackWeather);
						}
						// 尝试再解析第二个td（如果是夜间）
						tdIndex = weatherHtml.indexOf("<td", endExpIndex);
						if (tdIndex >= 0) {
							clsIndex = weatherHtml.indexOf(">", tdIndex);
							if (clsIndex >= 0) {
								lastIndex = clsIndex + 1;
								spanEndIndex = weatherHtml.indexOf("</td>",
										lastIndex);
								if (spanEndIndex >= 0) {
									// The position advances past the second label even when it is
									// not 夜间, matching parseDayCellForToday.
									endExpIndex = spanEndIndex;
									txt = weatherHtml.substring(lastIndex,
											spanEndIndex);
									if (txt.equalsIgnoreCase("夜间")) {
										endExpIndex = this.parseNightRow(
												weatherHtml, spanEndIndex,
												blackWeather);
									}
								}
							}
						}
					} else {
						// Without a day label, nothing is parsed and only the label cell is
						// skipped.
						endExpIndex = spanEndIndex;
					}
				}
			}
		}
		return endExpIndex;
	}

	/**
	 * 解析白天及其后夜间的天气数据
	 * 
	 * @param weatherHtml
	 *            天气预报网页详细内容
	 * @param startIndex
	 *            解析的起始位置
	 * @param blackWeather
	 *            输出天气
	 * @return 解析结束位置
	 */
	private int parseNightCell(String weatherHtml, int startIndex,
			Weather blackWeather) {
		// Same label walk as parseDayCellForTomorrow, but today is never touched. It is used for
		// the third day, whose end position the caller ignores.
		if (weatherHtml == null || weatherHtml.length() <= 0) {
			throw new IllegalArgumentException("WeatherHtml无效");
		}
		if (blackWeather == null) {
			throw new NullPointerException("Weather无效");
		}
		/*
		 * 符合的表达式： <td ...>白天</td>
		 */
		int endExpIndex = startIndex;
		int tdIndex = weatherHtml.indexOf("<td", endExpIndex);
		if (tdIndex >= 0) {
			int clsIndex = weatherHtml.indexOf(">", tdIndex);
			if (clsIndex >= 0) {
				int lastIndex = clsIndex + 1;
				int spanEndIndex = weatherHtml.indexOf("</td>", lastIndex);
				if (spanEndIndex >= 0) {
					String txt = weatherHtml.substring(lastIndex, spanEndIndex);
					// 如果是白天，则解析白天天气，白天天气内容的起始位置即为白天结束时的位置
					if (txt.equalsIgnoreCase("白天")) {
						// The day row is parsed first, then the night row, so parseNightRow can
						// join the night text onto the day text with 转.
						endExpIndex = this.parseDayRow(weatherHtml,
								spanEndIndex, blackWeather);
						// 尝试再解析第二个td（如果是夜间）
						tdIndex = weatherHtml.indexOf("<td", endExpIndex);
						if (tdIndex >= 0) {
							clsIndex = weatherHtml.indexOf(">", tdIndex);
							if (clsIndex >= 0) {
								lastIndex = clsIndex + 1;
								spanEndIndex = weatherHtml.indexOf("</td>",
										lastIndex);
								if (spanEndIndex >= 0) {
									endExpIndex = spanEndIndex;
									txt = weatherHtml.substring(lastIndex,
											spanEndIndex);
									if (txt.equalsIgnoreCase("夜间")) {
										endExpIndex = this.parseNightRow(
												weatherHtml, spanEndIndex,
												blackWeather);
									}
								}
							}
						}
					} else {
						endExpIndex = spanEndIndex;
					}
				}
			}
		}
		return endExpIndex;
	}

	/**
	 * 解析某一天的日期（年月取自发布时间），该日期的时分秒被清零
	 * 
	 * @param weatherHtml
	 *            天气预报网页详细内容
	 * @param startIndex
	 *            解析的起始位置
	 * @param publishDate
	 *            发布时间（PublishDate）
	 * @param weather
	 *            当天天气
	 * @return 解析结束位置
	 */
	private int parsePublishDay(String weatherHtml, int startIndex,
			Date publishDate, Weather weather) {
		if (weatherHtml == null || weatherHtml.length() <= 0) {
			throw new IllegalArgumentException("WeatherHtml无效");
		}
		if (publishDate == null) {
			throw new NullPointerException("发布时间（PublishDate）无效");
		}
		if (weather == null) {
			throw new NullPointerException("Weather无效");
		}
		/*
		 * 符合的表达式： <a ...>17日
		 */
		int endExpIndex = weatherHtml.indexOf("<a", startIndex);
		if (endExpIndex >= 0) {
			// The search starts 2 characters on to step over "<a" itself. If no '>' follows, -1 is
			// returned to the caller.
			endExpIndex = weatherHtml.indexOf(">", endExpIndex + 2);
			if (endExpIndex >= 0) {
				endExpIndex = endExpIndex + 1;
				int spanBIndex = weatherHtml.indexOf("日", endExpIndex);
				if (spanBIndex >= 0) {
					String bDay = weatherHtml.substring(endExpIndex, spanBIndex)
							.trim();
					// A non-numeric day text throws NumberFormatException to the caller. For day 1
					// that caller has no inner catch, so the exception leaves the fetch method.
					int day = Integer.parseInt(bDay);
					Calendar cal = Calendar.getInstance();
					// Year and month come from the publish time and only the day of the month is
					// replaced. The time fields are zeroed so the date can be compared with a
					// midnight Calendar.
					cal.setTime(publishDate);
					cal.set(Calendar.DATE, day);
					cal.set(Calendar.HOUR_OF_DAY, 0);
					cal.set(Calendar.MINUTE, 0);
					cal.set(Calendar.SECOND, 0);
					cal.set(Calendar.MILLISECOND, 0);
					weather.setDate(cal.getTime());
				}
			}
		}
		// Returns the position just after the anchor's '>' rather than after 日, or -1 when no
		// anchor or '>' was found. A later indexOf with a negative start searches from the
		// beginning of the page.
		return endExpIndex;
	}

	/**
	 * 把未经处理的天气图标文件名转换成处理好的文件名
	 * 
	 * @param notDealIcon
	 *            未经处理的天气文件名
	 * @return 处理好的天气图标文件名
	 */
	private String toIconFileName(String notDealIcon) {
		// Every name gets a leading "d", and names of 5 characters or fewer also get a "0". For
		// example, "1.gif" becomes "d01.gif", while "10.gif" becomes "d10.gif".
		StringBuilder fileName = new StringBuilder("d");
		if (notDealIcon.length() <= 5) {
			fileName.append("0");
			fileName.append(notDealIcon);
		} else {
			fileName.append(notDealIcon);
		}
		return fileName.toString();
	}

	/**
	 * 保存上次获取的天气信息
	 */
	private void saveToPrefs() throws JSONException {
		// Both the cache and a context are needed. The constructor supplies the context, so a
		// client built with a null context never persists anything.
		if (this.threeDaysWeather == null || this.context == null) {
			return;
		}
		Context context = this.context;
		// The preferences file is named after the package and opened in mode 0, the private mode.
		// loadFromPrefs must open the same file.
		SharedPreferences pref = context.getSharedPreferences(
				context.getPackageName(), 0);
		SharedPreferences.Editor et = pref.edit();

		JSONObject jsonObject = new JSONObject();
		// Each part is exported in its own try, so one failing part drops only itself from the
		// snapshot instead of the whole save.
		try {
			Date gotTime = this.threeDaysWeather.getGotTime();
			if (gotTime != null) {
				SimpleDateFormat sdf = new SimpleDateFormat(this.dateTimePattern);
				String gotTimeText = sdf.format(gotTime);
				jsonObject.put(this.gotTimeKey, gotTimeText);
			}
		} catch (Exception ex) {
			Log.e("WeatherClient", "导出天气获取时间失败，" + ex.getMessage());
		}
		try {
			TodayWeather todayWeather = this.threeDaysWeather.getTodayWeather();
			if (todayWeather != null) {
				JSONObject weatherJs = new JSONObject();
				this.writeWeatherJson(todayWeather, weatherJs);
				// The real-time temperature exists only on the TodayWeather type, so it is added
				// here instead of in writeWeatherJson.
				weatherJs.put(this.realTimeTempKey,
						todayWeather.getRealTimeTemperature());
				jsonObject.put(this.todayWeatherKey, weatherJs);
			}
		} catch (Exception ex) {
			Log.e("WeatherClient", "导出今天天气失败，" + ex.getMessage());
		}
		try {
			Weather tomorrowWeather = this.threeDaysWeather
					.getTomorrowWeather();
			if (tomorrowWeather != null) {
				JSONObject weatherJs = new JSONObject();
				this.writeWeatherJson(tomorrowWeather, weatherJs);
				jsonObject.put(this.tomorrowWeatherKey, weatherJs);
			}
		} catch (Exception ex) {
			Log.e("WeatherClient", "导出明天天气失败，" + ex.getMessage());
		}
		try {
			Weather dayAfterTomorrowWeather = this.threeDaysWeather
					.getDayAfterTomorrowWeather();
			if (dayAfterTomorrowWeather != null) {
				JSONObject weatherJs = new JSONObject();
				this.writeWeatherJson(dayAfterTomorrowWeather, weatherJs);
				jsonObject.put(this.dayAfterTomorrowKey, weatherJs);
			}
		} catch (Exception ex) {
			Log.e("WeatherClient", "导出后天天气失败，" + ex.getMessage());
		}

		// The snapshot is written as one string under lastThreeDaysKey, replacing the previous
		// one. commit writes it before returning.
		et.putString(this.lastThreeDaysKey, jsonObject.toString());
		et.commit();
	}

	/**
	 * 从保存的配置中把上次获取的天气信息导入
	 * 
	 * @param context
	 *            上下文
	 * @throws JSONException
	 *             保存的内容不是有效的JSON
	 */
	private void loadFromPrefs(Context context) throws JSONException {
		// The context is stored before anything can fail, so saveToPrefs still works after a
		// corrupt snapshot makes this method throw.
		this.context = context;
		if (this.context == null) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences(
				context.getPackageName(), 0);
		String jsonText = pref.getString(this.lastThreeDaysKey, null);
		if (jsonText != null) {
			// The cache is replaced as soon as any stored text exists. If the text is not valid
			// JSON, the next line throws and leaves an empty ThreeDaysWeather as the cache.
			this.threeDaysWeather = new ThreeDaysWeather();
			JSONObject jsonObject = new JSONObject(jsonText);
			try {
				if (jsonObject.has(this.gotTimeKey)) {
					String gotTimeText = jsonObject.getString(this.gotTimeKey);
					SimpleDateFormat simpDate = new SimpleDateFormat(
							this.dateTimePattern);
					// Restoring gotTime lets the freshness windows of the fetch methods continue
					// across restarts, so a recent stored result can be returned without any
					// request.
					Date gotTime = simpDate.parse(gotTimeText);
					this.threeDaysWeather.setGotTime(gotTime);
				}
			} catch (Exception ex) {
				Log.e("WeatherClient", "导入天气获取时间失败，" + ex.getMessage());
			}
			try {
				if (jsonObject.has(this.todayWeatherKey)) {
					TodayWeather todayWeather = new TodayWeather();
					try {
						// The cast throws when the stored value is not a JSON object. The inner
						// catch then skips only today, and the other days are still read.
						JSONObject weatherJs = (JSONObject) jsonObject
								.get(this.todayWeatherKey);
						this.readWeatherJson(todayWeather, weatherJs);
						if (weatherJs
								.has(this.realTimeTempKey)) {
							int realTimeTemp = weatherJs
									.getInt(this.realTimeTempKey);
							todayWeather.setRealTimeTemperature(realTimeTemp);
						}
						this.threeDaysWeather.setTodayWeather(todayWeather);
					} catch (Exception ex) {
						Log.e("WeatherClient", "导入今天天气失败，" + ex.getMessage());
					}
				}
			} catch (Exception ex) {
				Log.e("WeatherClient", "导入今天天气失败，" + ex.getMessage());
			}
			try {
				if (jsonObject.has(this.tomorrowWeatherKey)) {
					Weather tomrrowWeather = new Weather();
					try {
						JSONObject weatherJs = (JSONObject) jsonObject
								.get(this.tomorrowWeatherKey);
						this.readWeatherJson(tomrrowWeather, weatherJs);
						// The day is attached to the cache only if reading it did not throw before
						// this point. readWeatherJson itself swallows errors field by field.
						this.threeDaysWeather
								.setTomorrowWeather(tomrrowWeather);
					} catch (Exception ex) {
						Log.e("WeatherClient", "导入明天天气失败，" + ex.getMessage());
					}
				}
			} catch (Exception ex) {
				Log.e("WeatherClient", "导入明天天气失败，" + ex.getMessage());
			}
			try {
				if (jsonObject.has(this.dayAfterTomorrowKey)) {
					Weather dayAfterTomorrowWeather = new Weather();
					try {
						JSONObject weatherJs = (JSONObject) jsonObject
								.get(this.dayAfterTomorrowKey);
						this.readWeatherJson(dayAfterTomorrowWeather, weatherJs);
						this.threeDaysWeather
								.setDayAfterTomorrowWeather(dayAfterTomorrowWeather);
					} catch (Exception ex) {
						Log.e("WeatherClient", "导入后天天气失败，" + ex.getMessage());
					}
				}
			} catch (Exception ex) {
				Log.e("WeatherClient", "导入后天天气失败，" + ex.getMessage());
			}
		}
	}

	/**
	 * 合并反向显示的天气预报（今天没有白天的最高气温时，用下一天白天的天气补全）
	 * 
	 * @param todayWeather
	 *            今天天气
	 * @param blackWeather
	 *            下一天的天气
	 */
	private void mergeReversedWeather(TodayWeather todayWeather,
			Weather blackWeather) {
		// Works only when today's maximum is Integer.MIN_VALUE, meaning no day row supplied one. A
		// today that already has a maximum is left unchanged.
		if (todayWeather == null || todayWeather.getMaxTemperature() != Integer.MIN_VALUE){
			return;
		}

		// Records that today's text now reads today first and then the next day. mergeNightWeather
		// later picks the half after 转 when it reads such an entry back from the cache.
		todayWeather.setReverse(true);
		todayWeather.setMaxTemperature(blackWeather
				.getMaxTemperature());

		String comDes = todayWeather.getDes();
		String otherDes = blackWeather.getDes();
		// Two non-empty, different descriptions are joined as "A转B", with today's first. Otherwise
		// today simply takes the next day's text, which may be null.
		if (comDes != null && comDes.length() > 0 && otherDes != null
				&& otherDes.length() > 0
				&& !otherDes.equalsIgnoreCase(comDes)) {
			comDes = comDes + "转" + otherDes;
			todayWeather.setDes(comDes);
		} else {
			todayWeather.setDes(otherDes);
		}

		String comWindDes = todayWeather.getWindDes();
		String otherWindDes = blackWeather.getWindDes();
		// Wind text is combined by the same rule as the description.
		if (comWindDes != null && comWindDes.length() > 0
				&& otherWindDes != null
				&& otherWindDes.length() > 0
				&& !otherWindDes.equalsIgnoreCase(comWindDes)) {
			comWindDes = comWindDes + "转" + otherWindDes;
			todayWeather.setWindDes(comWindDes);
		} else {
			todayWeather.setWindDes(otherWindDes);
		}
	}

	/**
	 * 解析实时气温
	 * 
	 * @param todayWeather 今天
	 * @param realTempDes 实时气温(格式：气温：25℃)
	 */
	private void parseRealTimeTemp(TodayWeather todayWeather,
			String realTempDes) {
		// The text is expected to look like "气温：25℃". The label is 3 characters long, so the
		// number runs from label start plus 3 up to ℃: here "25", giving 25.
		int preIndex = realTempDes.indexOf("气温：");
		int aftIndex = realTempDes.indexOf("℃");
		if (preIndex >= 0 && aftIndex >= 0 && aftIndex > preIndex) {
			preIndex = preIndex + 3;
			String temp = realTempDes.substring(preIndex, aftIndex);
			if (temp != null && temp.length() > 0) {
				// A non-numeric value throws NumberFormatException. The only caller wraps this in
				// a try and logs it.
				int realTemp = Integer.parseInt(temp);
				todayWeather.setRealTimeTemperature(realTemp);
			}
		}
	}

	/**
	 * 解析气温范围
	 * 
	 * @param weather 天气
	 * @param tempDes 气温描述(格式：16℃/30℃)
	 */
	private void parseTemperatureRange(Weather weather, String tempDes) {
		if (weather == null || tempDes == null || tempDes.length() <= 0) {
			return;
		}

		// "16℃/30℃" splits into "16℃" and "30℃", giving a minimum of 16 and a maximum of 30. The
		// first part is always taken as the minimum, whatever the two values are.
		String[] tempArr = tempDes.split("/");
		if (tempArr == null || tempArr.length < 1) {
			return;
		}

		String min = tempArr[0];
		int ntmpPreIndex = min.indexOf("℃");
		// A part without ℃ stores 0 instead of leaving the old value.
		int ntmp = 0;
		if (ntmpPreIndex >= 0) {
			String ntmpStr = min.substring(0, ntmpPreIndex);
			ntmp = Integer.parseInt(ntmpStr);
		}
		weather.setMinTemperature(ntmp);

		// With a single part such as "16℃", only the minimum is set and the maximum keeps its
		// previous value.
		if (tempArr.length >= 2) {
			String max = tempArr[1];
			int xtmpPreIndex = max.indexOf("℃");
			int xtmp = 0;
			if (xtmpPreIndex >= 0) {
				String xtmpStr = max.substring(0, xtmpPreIndex);
				xtmp = Integer.parseInt(xtmpStr);
			}
			weather.setMaxTemperature(xtmp);
		}
	}

	/**
	 * 把天气数据写入到JSON
	 * 
	 * @param weather
	 *            天气数据
	 * @param jsonObject
	 *            输出JSON
	 */
	private void writeWeatherJson(Weather weather, JSONObject jsonObject) {
		if (weather == null || jsonObject == null) {
			return;
		}

		// A null date makes format throw. The exception is caught, so the date key is simply left
		// out and readWeatherJson skips it.
		try {
			Date date = weather.getDate();
			SimpleDateFormat smpDate = new SimpleDateFormat(this.dateTimePattern);
			String exportDate = smpDate.format(date);
			if (exportDate != null) {
				jsonObject.put(this.dateKey, exportDate);
			}
		} catch (Exception ex) {
			Log.e("WeatherClient", "导出天气时间失败，" + ex.getMessage());
		}
		try {
			String des = weather.getDes();
			if (des != null) {
				jsonObject.put(this.desKey, des);
			}
		} catch (Exception ex) {
			Log.e("WeatherClient", "导出天气描述失败，" + ex.getMessage());
		}
		try {
			int minTemp = weather.getMinTemperature();
			// Temperatures are written whatever their value, Integer.MIN_VALUE included. After a
			// reload, the max-temperature checks in the merge methods see the same value.
			jsonObject.put(this.minTempKey, minTemp);
		} catch (Exception ex) {
			Log.e("WeatherClient", "导出最低气温失败，" + ex.getMessage());
		}
		try {
			int maxTemp = weather.getMaxTemperature();
			jsonObject.put(this.maxTempKey, maxTemp);
		} catch (Exception ex) {
			Log.e("WeatherClient", "导出最高气温失败，" + ex.getMessage());
		}
		try {
			String weatherIcon = weather.getIconPathName();
			if (weatherIcon != null) {
				jsonObject.put(this.iconFileKey, weatherIcon);
			}
		} catch (Exception ex) {
			Log.e("WeatherClient", "导出天气图标失败，" + ex.getMessage());
		}
		try {
			String windDes = weather.getWindDes();
			if (windDes != null) {
				jsonObject.put(this.windDesKey, windDes);
			}
		} catch (Exception ex) {
			Log.e("WeatherClient", "导出风力风向失败，" + ex.getMessage());
		}
		try {
			// The reverse flag is always written so that mergeNightWeather behaves the same after
			// a restart.
			jsonObject.put(this.reverseKey, weather.isReverse());
		} catch (Exception ex) {
			Log.e("WeatherClient", "导出天气顺序方向失败，" + ex.getMessage());
		}
	}

	/**
	 * 解析白天天气的数据
	 * 
	 * @param weatherHtml
	 *            天气预报网页详细内容
	 * @param startIndex
	 *            解析的起始位置
	 * @param todayWeather
	 *            输出天气
	 * @return 解析结束位置
	 */
	private int parseDayRow(String weatherHtml, int startIndex,
			Weather todayWeather) {
		if (weatherHtml == null || weatherHtml.length() <= 0) {
			throw new IllegalArgumentException("WeatherHtml无效");
		}
		if (todayWeather == null) {
			throw new NullPointerException("Weather无效");
		}
		// The five cells are read in a fixed order: icon, description, temperature, wind
		// direction, wind force. endExpIndex advances only when a step succeeds, so a missing cell
		// makes the next step search from the last good position.
		int endExpIndex = startIndex;
		// 第一个td（其中有图标）
		int tdIndex = weatherHtml.indexOf("<td", endExpIndex);
		if (tdIndex >= 0) {
			// The marker '<img src="' is 10 characters long, hence the +10. The URL then runs to
			// the next quote.
			int imgIndex = weatherHtml.indexOf("<img src=\"", tdIndex);
			if (imgIndex >= 0) {
				int lastIndex = imgIndex + 10;
				int imgEndIndex = weatherHtml.indexOf("\"", lastIndex);
				if (imgEndIndex >= 0) {
					String txt = weatherHtml.substring(lastIndex, imgEndIndex);
					// Only the file name after the last '/' is kept. A URL without '/' leaves the
					// icon unset and the position unmoved.
					int segIndex = txt.lastIndexOf("/");
					if (segIndex >= 0) {
						txt = txt.substring(segIndex + 1);
						todayWeather.setIconPathName(txt.trim());
						endExpIndex = imgEndIndex;
					}
				}
			}
		}
		// 第二个td（其中有天气描述）
		tdIndex = weatherHtml.indexOf("<td", endExpIndex);
		if (tdIndex >= 0) {
			int anchIndex1 = weatherHtml.indexOf("<a", tdIndex);
			if (anchIndex1 >= 0) {
				int clsIndex = weatherHtml.indexOf(">", anchIndex1);
				if (clsIndex >= 0) {
					int lastIndex = clsIndex + 1;
					int anchEndIndex = weatherHtml.indexOf("</a>", lastIndex);
					if (anchEndIndex >= 0) {
						String txt = weatherHtml.substring(lastIndex,
								anchEndIndex);
						txt = txt.trim();
						todayWeather.setDes(txt);
						endExpIndex = anchEndIndex;
					}
				}
			}
		}
		// 第三个td（其中有气温）
		tdIndex = weatherHtml.indexOf("<td", endExpIndex);
		if (tdIndex >= 0) {
			int anchIndex1 = weatherHtml.indexOf("<a", tdIndex);
			if (anchIndex1 >= 0) {
				int strongIndex = weatherHtml.indexOf("<strong>", anchIndex1);
				if (strongIndex >= 0) {
					// "<strong>" is 8 characters long. The text up to ℃ is read as the day's
					// maximum temperature.
					int lastIndex = strongIndex + 8;
					int anchEndIndex = weatherHtml.indexOf("</strong>",
							lastIndex);
					if (anchEndIndex >= 0) {
						String txt = weatherHtml.substring(lastIndex,
								anchEndIndex);
						txt = txt.trim();
						int ntmpPreIndex = txt.indexOf("℃");
						if (ntmpPreIndex >= 0) {
							String ntmpStr = txt.substring(0, ntmpPreIndex)
									.trim();
							int maxTemp = Integer.parseInt(ntmpStr);
							todayWeather.setMaxTemperature(maxTemp);
							endExpIndex = anchEndIndex;
						}
					}
				}
			}
		}
		// 第四个td（其中有风向）
		String windDes = "";
		tdIndex = weatherHtml.indexOf("<td", endExpIndex);
		if (tdIndex >= 0) {
			int anchIndex1 = weatherHtml.indexOf("<a", tdIndex);
			if (anchIndex1 >= 0) {
				int clsIndex = weatherHtml.indexOf(">", anchIndex1);
				if (clsIndex >= 0) {
					int lastIndex = clsIndex + 1;
					int anchEndIndex = weatherHtml.indexOf("</a>", lastIndex);
					if (anchEndIndex >= 0) {
						String txt = weatherHtml.substring(lastIndex,
								anchEndIndex);
						txt = txt.trim();
						windDes += txt;
						endExpIndex = anchEndIndex;
					}
				}
			}
		}
		// 第五个td（其中有风力，或没有）
		tdIndex = weatherHtml.indexOf("<td", endExpIndex);
		if (tdIndex >= 0) {
			int anchIndex1 = weatherHtml.indexOf("<a", tdIndex);
			if (anchIndex1 >= 0) {
				int clsIndex = weatherHtml.indexOf(">", anchIndex1);
				if (clsIndex >= 0) {
					int lastIndex = clsIndex + 1;
					int anchEndIndex = weatherHtml.indexOf("</a>", lastIndex);
					if (anchEndIndex >= 0) {
						String txt = weatherHtml.substring(lastIndex,
								anchEndIndex);
						txt = txt.trim();
						windDes += txt;
						endExpIndex = anchEndIndex;
					}
				}
			}
		}
		// Wind text is set even when both cells were missing, so an earlier value is replaced by
		// an empty string.
		todayWeather.setWindDes(windDes);
		return endExpIndex;
	}

	/**
	 * 解析日期时间（格式为"yyyy/MM/dd HH:mm:ss"）
	 * 
	 * @param datetime
	 *            日期时间文本
	 * @return 日期时间
	 * @throws ParseException
	 *             格式不符
	 */
	private Date parseSlashDateTime(String datetime) throws ParseException {
		// A new formatter is built per call because SimpleDateFormat is not thread-safe.
		// getLastThreeDaysWeather uses this for the feed's updateTime.
		SimpleDateFormat smpDateTime = new SimpleDateFormat(
				this.slashDateTimePattern);
		return smpDateTime.parse(datetime);
	}

	/**
	 * 合并夜间的天气预报
	 * 
	 * @param todayWeather
	 *            今天天气预报
	 * @param blackWeather
	 *            之前的天气预报
	 */
	private void mergeNightWeather(TodayWeather todayWeather,
			Weather blackWeather) {
		// Like mergeReversedWeather, this runs only when today's maximum is still
		// Integer.MIN_VALUE, which is the case after a night-only parse.
		if (todayWeather == null || todayWeather.getMaxTemperature() != Integer.MIN_VALUE) {
			return;
		}

		todayWeather.setMaxTemperature(blackWeather
				.getMaxTemperature());
		// 正向顺序
		if (!blackWeather.isReverse()) {
			todayWeather.setIconPathName(blackWeather.getIconPathName());
			String tDes = todayWeather.getDes();
			String comDes = blackWeather.getDes();
			int cdexIndex = comDes == null ? -1 : comDes.indexOf("转");
			if (cdexIndex >= 0) {
				comDes = comDes.substring(0, cdexIndex);
			}
			if (tDes != null && tDes.length() > 0 && comDes != null
					&& comDes.length() > 0
					&& !comDes.equalsIgnoreCase(tDes)) {
				comDes = comDes + "转" + tDes;
				todayWeather.setDes(comDes);
			} else {
				todayWeather.setDes(comDes);
			}
			String tWindDes = todayWeather.getWindDes();
			String comWindDes = blackWeather.getWindDes();
			// The same split-and-join is applied to the wind text. Unlike the description, it has
			// no null guard here.
			int winddexIndex = comWindDes.indexOf("转");
			if (winddexIndex >= 0) {
				comWindDes = comWindDes.substring(0, winddexIndex);
			}
			if (tWindDes != null && tWindDes.length() > 0
					&& comWindDes != null && comWindDes.length() > 0
					&& !comWindDes.equalsIgnoreCase(tWindDes)) {
				comWindDes = comWindDes + "转" + tWindDes;
				todayWeather.setWindDes(comWindDes);
			} else {
				todayWeather.setWindDes(comWindDes);
			}
		} else {
			// 反转了顺序，用后半部分合并
			String tDes = todayWeather.getDes();
			String comDes = blackWeather.getDes();
			int cdexIndex = comDes == null ? -1 : comDes.indexOf("转");
			if (cdexIndex >= 0) {
				comDes = comDes.substring(cdexIndex + 1);
			}
			if (tDes != null && tDes.length() > 0 && comDes != null
					&& comDes.length() > 0
					&& !comDes.equalsIgnoreCase(tDes)) {
				comDes = tDes + "转" + comDes;
				todayWeather.setDes(comDes);
			} else {
				todayWeather.setDes(comDes);
			}
			String tWindDes = todayWeather.getWindDes();
			String comWindDes = blackWeather.getWindDes();
			int winddexIndex = comWindDes.indexOf("转");
			if (winddexIndex >= 0) {
				comWindDes = comWindDes.substring(winddexIndex + 1);
			}
			if (tWindDes != null && tWindDes.length() > 0
					&& comWindDes != null && comWindDes.length() > 0
					&& !comWindDes.equalsIgnoreCase(tWindDes)) {
				comWindDes = tWindDes + "转" + comWindDes;
				todayWeather.setWindDes(comWindDes);
			} else {
				todayWeather.setWindDes(comWindDes);
			}
		}
	}

	/**
	 * 解析中文短日期（格式为"M月d日"，如"8月15日"，年份取今年），可能后跟天气描述
	 * 
	 * @param weather
	 *            输出天气预报
	 * @param shortChineseDateTime
	 *            短中文日期 ，可能含描述，m月d日 天气描述
	 * @throws ParseException
	 *             日期格式不符
	 */
	private void parseShortChineseDate(Weather weather,
			String shortChineseDateTime) throws ParseException {
		if (weather == null || shortChineseDateTime == null
				|| shortChineseDateTime.length() <= 0) {
			return;
		}

		// Splits "8月15日 晴" on single spaces. The first token is the date and the second, if
		// present, becomes the description. Anything after a second space is ignored.
		String[] shortChineseDateTimeArr = shortChineseDateTime.split(" ");
		if (shortChineseDateTimeArr == null
				|| shortChineseDateTimeArr.length < 1) {
			return;
		}

		String todayDateStr = shortChineseDateTimeArr[0]; // 日期
		SimpleDateFormat smpDateTime = new SimpleDateFormat("M月d日");
		// SimpleDateFormat fills in 1970 when the pattern has no year, so the year is replaced
		// with the current year below. Near New Year this can give a date a year off.
		Date date = smpDateTime.parse(todayDateStr);
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		cal.setTime(date);
		cal.set(Calendar.YEAR, year);
		weather.setDate(cal.getTime());

		if (shortChineseDateTimeArr.length >= 2) {
			String todayDes = shortChineseDateTimeArr[1]; // 描述
			weather.setDes(todayDes);
		}
	}

	/**
	 * 把JSON对象导入为天气
	 * 
	 * @param weather
	 *            输出天气
	 * @param jsonObject
	 *            输入JSON
	 */
	private void readWeatherJson(Weather weather, JSONObject jsonObject) {
		// Mirrors writeWeatherJson. Every key is optional and read in its own try, so a bad field
		// is logged and the rest still load.
		if (weather == null || jsonObject == null) {
			return;
		}
		try {
			if (jsonObject.has(this.dateKey)) {
				String txt = jsonObject.getString(this.dateKey);
				SimpleDateFormat smpDate = new SimpleDateFormat(
						this.dateTimePattern);
				Date dtime = smpDate.parse(txt);
				weather.setDate(dtime);
			}
		} catch (Exception ex) {
			Log.e("WeatherClient", "导入天气时间失败，" + ex.getMessage());
		}
		try {
			if (jsonObject.has(this.desKey)) {
				String des = jsonObject.getString(this.desKey);
				weather.setDes(des);
			}
		} catch (Exception ex) {
			Log.e("WeatherClient", "导入天气描述失败，" + ex.getMessage());
		}
		try {
			if (jsonObject.has(this.minTempKey)) {
				int minTemp = jsonObject.getInt(this.minTempKey);
				weather.setMinTemperature(minTemp);
			}
		} catch (Exception ex) {
			Log.e("WeatherClient", "导入最低气温失败，" + ex.getMessage());
		}
		try {
			if (jsonObject.has(this.maxTempKey)) {
				int maxTemp = jsonObject.getInt(this.maxTempKey);
				weather.setMaxTemperature(maxTemp);
			}
		} catch (Exception ex) {
			Log.e("WeatherClient", "导入最高气温失败，" + ex.getMessage());
		}
		try {
			if (jsonObject.has(this.iconFileKey)) {
				String weatherIcon = jsonObject.getString(this.iconFileKey);
				weather.setIconPathName(weatherIcon);
			}
		} catch (Exception ex) {
			Log.e("WeatherClient", "导入天气图标失败，" + ex.getMessage());
		}
		try {
			if (jsonObject.has(this.windDesKey)) {
				String windDes = jsonObject.getString(this.windDesKey);
				weather.setWindDes(windDes);
			}
		} catch (Exception ex) {
			Log.e("WeatherClient", "导入风力风向失败，" + ex.getMessage());
		}
		try {
			if (jsonObject.has(this.reverseKey)) {
				boolean reverse = jsonObject.getBoolean(this.reverseKey);
				weather.setReverse(reverse);
			}
		} catch (Exception ex) {
			Log.e("WeatherClient", "导入天气顺序方向失败，" + ex.getMessage());
		}
	}

	/**
	 * 解析夜间天气的数据
	 * 
	 * @param weatherHtml
	 *            天气预报网页详细内容
	 * @param startIndex
	 *            解析的起始位置
	 * @param todayWeather
	 *            输出天气
	 * @return 解析结束位置
	 */
	private int parseNightRow(String weatherHtml, int startIndex,
			Weather todayWeather) {
		if (weatherHtml == null || weatherHtml.length() <= 0) {
			throw new IllegalArgumentException("WeatherHtml无效");
		}
		if (todayWeather == null) {
			throw new NullPointerException("Weather无效");
		}
		int endExpIndex = startIndex;
		// 第一个td（其中有图标）
		int tdIndex = weatherHtml.indexOf("<td", endExpIndex);
		if (tdIndex >= 0) {
			// Steps over "<td" (3 characters). The icon is then searched from that point, not from
			// the start of a particular cell.
			int exIndx = tdIndex + 3;
			endExpIndex = exIndx;
			String iconPath = todayWeather.getIconPathName();// 白天是否分析到图标图片路径
			// The night icon is used only when the day row found none.
			if (iconPath == null || iconPath.length() <= 0) { // 白天没有分析到图标图片路径时，才使用夜间的图标
				tdIndex = weatherHtml.indexOf("<td", exIndx);
				int imgIndex = weatherHtml.indexOf("<img src=\"", exIndx);
				if (imgIndex >= 0) {
					int lastIndex = imgIndex + 10;
					int imgEndIndex = weatherHtml.indexOf("\"", lastIndex);
					if (imgEndIndex >= 0) {
						String txt = weatherHtml.substring(lastIndex, imgEndIndex);
						int segIndex = txt.lastIndexOf("/");
						if (segIndex >= 0) {
							txt = txt.substring(segIndex + 1);
							if (txt != null && txt.length() > 0) {
								// Every 'n' in the file name becomes 'd', not just a prefix, so
								// the day-style icon name is used.
								txt = txt.replace("n", "d");// 把n替换成d
								todayWeather.setIconPathName(txt);
							}
							endExpIndex = imgEndIndex;
						}
					}
				}
			}
		}
		// 第二个td（其中有天气描述）
		tdIndex = weatherHtml.indexOf("<td", endExpIndex);
		if (tdIndex >= 0) {
			int anchIndex1 = weatherHtml.indexOf("<a", tdIndex);
			if (anchIndex1 >= 0) {
				int lastIndex = anchIndex1 + 2;
				int anchEndIndex = weatherHtml.indexOf(">", lastIndex);
				if (anchEndIndex >= 0) {
					lastIndex = anchEndIndex + 1;
					anchEndIndex = weatherHtml.indexOf("</a>", lastIndex);
					if (anchEndIndex >= 0) {
						String txt = weatherHtml.substring(lastIndex,
								anchEndIndex);
						txt = txt.trim();
						// The night description is appended to the day one as "day转night" when
						// both exist and differ. Otherwise the night text replaces it, as it does
						// for a night-only today.
						String beun = todayWeather.getDes();
						if (beun != null && beun.length() > 0 && txt != null
								&& txt.length() > 0
								&& !txt.equalsIgnoreCase(beun)) {
							beun = beun + "转" + txt;
							todayWeather.setDes(beun);
						} else {
							todayWeather.setDes(txt);
						}
						endExpIndex = anchEndIndex;
					}
				}
			}
		}
		// 第三个td（其中有气温）
		tdIndex = weatherHtml.indexOf("<td", endExpIndex);
		if (tdIndex >= 0) {
			int anchIndex1 = weatherHtml.indexOf("<a", tdIndex);
			if (anchIndex1 >= 0) {
				int strongIndex = weatherHtml.indexOf("<strong>", anchIndex1);
				if (strongIndex >= 0) {
					int lastIndex = strongIndex + 8;
					int anchEndIndex = weatherHtml.indexOf("</strong>",
							lastIndex);
					if (anchEndIndex >= 0) {
						String txt = weatherHtml.substring(lastIndex,
								anchEndIndex);
						txt = txt.trim();
						int ntmpPreIndex = txt.indexOf("℃");
						if (ntmpPreIndex >= 0) {
							String ntmpStr = txt.substring(0, ntmpPreIndex)
									.trim();
							// The night row supplies the minimum temperature, while parseDayRow
							// supplies the maximum.
							int minTemp = Integer.parseInt(ntmpStr);
							todayWeather.setMinTemperature(minTemp);
							endExpIndex = anchEndIndex;
						}
					}
				}
			}
		}
		// 第四个td（其中有风向）
		String windDes = "";
		tdIndex = weatherHtml.indexOf("<td", endExpIndex);
		if (tdIndex >= 0) {
			int anchIndex1 = weatherHtml.indexOf("<a", tdIndex);
			if (anchIndex1 >= 0) {
				int clsIndex = weatherHtml.indexOf(">", anchIndex1);
				if (clsIndex >= 0) {
					int lastIndex = clsIndex + 1;
					int anchEndIndex = weatherHtml.indexOf("</a>", lastIndex);
					if (anchEndIndex >= 0) {
						String txt = weatherHtml.substring(lastIndex,
								anchEndIndex);
						txt = txt.trim();
						windDes += txt;
						endExpIndex = anchEndIndex;
					}
				}
			}
		}
		// 第五个td（其中有风力，或没有）
		tdIndex = weatherHtml.indexOf("<td", endExpIndex);
		if (tdIndex >= 0) {
			int anchIndex1 = weatherHtml.indexOf("<a", tdIndex);
			if (anchIndex1 >= 0) {
				int clsIndex = weatherHtml.indexOf(">", anchIndex1);
				if (clsIndex >= 0) {
					int lastIndex = clsIndex + 1;
					int anchEndIndex = weatherHtml.indexOf("</a>", lastIndex);
					if (anchEndIndex >= 0) {
						String txt = weatherHtml.substring(lastIndex,
								anchEndIndex);
						txt = txt.trim();
						windDes += txt;
						endExpIndex = anchEndIndex;
					}
				}
			}
		}
		// Combined with the day wind text by the same "day转night" rule used for the description.
		String beun = todayWeather.getWindDes();
		if (beun != null && beun.length() > 0 && windDes != null
				&& windDes.length() > 0
				&& !windDes.equalsIgnoreCase(beun)) {
			beun = beun + "转" + windDes;
			todayWeather.setWindDes(beun);
		} else {
			todayWeather.setWindDes(windDes);
		}
		return endExpIndex;
	}

	/**
	 * 解析中文短日期（格式为"M月d日"，如"8月15日"，年份取今年）
	 * 
	 * @param shortChineseDateTime
	 *            短中文日期
	 * @return 日期
	 * @throws ParseException
	 *             日期格式不符
	 */
	private Date parseChineseDate(String shortChineseDateTime)
			throws ParseException {
		// Same year handling as parseShortChineseDate, with no description part. A text that does
		// not match "M月d日" throws ParseException.
		SimpleDateFormat ft = new SimpleDateFormat("M月d日");
		Date dt = ft.parse(shortChineseDateTime);
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		cal.setTime(dt);
		cal.set(Calendar.YEAR, year);
		return cal.getTime();
	}

	/**
	 * 抓取最近三天的天气数据
	 */
	public ThreeDaysWeather catchLastThreeDaysWeather() {
		try {
			// Clears any abort left over from an earlier call, so only a quit during this call
			// stops it.
			aborted = false;
			if (this.threeDaysWeather != null) {
				Date gotTime = this.threeDaysWeather.getGotTime();
				if (gotTime != null) {
					// 如果天气预报结果是7个小时内得到的，则继续使用该数据，不再去获取新的天气信息
					if (System.currentTimeMillis() - gotTime.getTime() <= 7 * 60 * 60 * 1000) {
						return this.threeDaysWeather;
					}
				}
			}
			// GlobalVar.regionDoc is dereferenced directly, so it must be set before this method
			// is called.
			String url = String.format(this.forecastUrlFormat,
					GlobalVar.regionDoc.getWeatherId());
			this.webClient.setRequestUrl(url);
			Object htmlObj = this.webClient.get();
			if (htmlObj == null || !(htmlObj instanceof String)) {
				throw new Exception("抓取的三天天气信息无效");
			}
			String weatherHtml = (String) htmlObj; // 网页详细内容
			if (weatherHtml.length() <= 0) {
				throw new Exception("抓取的三天天气信息无效");
			}
			// Built in a local object. The cache field is replaced only after the page has been
			// fully parsed.
			ThreeDaysWeather threeDaysWeather = new ThreeDaysWeather(); // 三天天气内容
			int endExpIndex = 0; // 跳过相关的表达式
			Date publishDate = null; // 发布时间
			// The publish time comes from the text after this heading: the date runs from after
			// "（" up to "&nbsp", and the time runs from 5 characters later (the length of "&nbsp")
			// up to "发布". The two parts are joined with a space and parsed as "yyyy-MM-dd HH:mm".
			// If any marker is missing, publishDate stays null and endExpIndex stays 0.
			String curtime = "<h1 class=\"weatheH1\">"; // 发布日期出现的开头
			int stIndx = weatherHtml.indexOf(curtime, endExpIndex);
			if (stIndx >= 0) {
				stIndx = weatherHtml.indexOf("（", stIndx);
				if (stIndx >= 0) {
					stIndx = stIndx + 1;
					int mtIndx = weatherHtml.indexOf("&nbsp", stIndx);
					if (mtIndx >= 0) {
						endExpIndex = mtIndx;
						String bdate = weatherHtml.substring(stIndx, mtIndx).trim();
						mtIndx = mtIndx + 5;
						int fbdexIndex = weatherHtml.indexOf("发布", mtIndx);
						if (fbdexIndex >= 0) {
							String stime = weatherHtml.substring(mtIndx, fbdexIndex);
							String dateTime = bdate + " " + stime;
							SimpleDateFormat smpDateTime = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm");
							publishDate = smpDateTime.parse(dateTime);
							// The publish time doubles as gotTime, which the freshness checks and
							// saveToPrefs use later.
							threeDaysWeather.setGotTime(publishDate);
						}
					}
				}
			}

			/*
			 * 找到day1，判断其日期是否今天：是则day1、day2、day3依次为今天、明天、后天，否则为day2、day3、day4
			 */
			TodayWeather todayWeather = null; // 今天的天气
			// The search for the day-1 marker starts after the publish time when one was found,
			// otherwise at 0.
			int exIndx = weatherHtml.indexOf("<!--day 1-->", endExpIndex);
			if (exIndx >= 0)// 搜索到day1
			{
				todayWeather = new TodayWeather();
				// 解析day1的时间
				exIndx = this.parsePublishDay(weatherHtml, exIndx, publishDate,
						todayWeather);
				// 获取系统今天的时间，将其清除到最低天
				Calendar sdt = Calendar.getInstance();
				sdt.set(Calendar.HOUR_OF_DAY, 0);
				sdt.set(Calendar.MINUTE, 0);
				sdt.set(Calendar.SECOND, 0);
				sdt.set(Calendar.MILLISECOND, 0);
				Date sTime = sdt.getTime();
				// 判断day1是否系统当天
				Date todayDay = todayWeather.getDate();
				// The day-1 date is midnight of the day number within the publish month. It is
				// compared exactly with the current day's midnight to decide whether day 1 is
				// today.
				if (todayDay != null && todayDay.equals(sTime)) {
					// 解析day1的天气
					try {
						exIndx = parseDayCellForToday(weatherHtml, exIndx,
								todayWeather); // 解析今天的天气
						threeDaysWeather.setTodayWeather(todayWeather); // 设置今天天气
					} catch (Exception ex) {
						Log.e("WeatherClient", "抓取今天天气失败，" + ex.getMessage());
					}
					// 解析day2的天气
					int dayEndIndex = exIndx;
					try {
						int dayIndex = weatherHtml.indexOf("<!--day 2-->", exIndx); // 找到day2的开始位置
						if (dayIndex >= 0) {
							Weather tomorrowWeather = new Weather(); // 明天的天气
							dayEndIndex = dayIndex;
							// 解析day2的时间
							dayEndIndex = this.parsePublishDay(weatherHtml, dayIndex,
									publishDate, tomorrowWeather);
							dayEndIndex = this.parseDayCellForTomorrow(weatherHtml,
									dayEndIndex, todayWeather, tomorrowWeather); // 解析白天的天气
							threeDaysWeather.setTomorrowWeather(tomorrowWeather); // 设置明天天气
						}
					} catch (Exception ex) {
						Log.e("WeatherClient", "抓取明天天气失败，" + ex.getMessage());
					}
					// 解析day3天气
					try {
						int dayIndex = weatherHtml.indexOf("<!--day 3-->", dayEndIndex); // 找到day3的开始位置
						if (dayIndex >= 0) {
							Weather dayAfterTomorrowWeather = new Weather(); // 后天的天气
							// 解析day3的时间
							int cellIndex = this.parsePublishDay(weatherHtml, dayIndex,
									publishDate, dayAfterTomorrowWeather);
							// 解析day3的天气
							this.parseNightCell(weatherHtml, cellIndex,
									dayAfterTomorrowWeather);
							threeDaysWeather
									.setDayAfterTomorrowWeather(dayAfterTomorrowWeather); // 设置后天天气
						}
					} catch (Exception ex) {
						Log.e("WeatherClient", "抓取后天天气失败，" + ex.getMessage());
					}
				} else {
					// 解析day2的天气作为今天
					try {
						// Day 1 is not today, so days 2, 3 and 4 become today, tomorrow and the
						// day after. The same TodayWeather is reused, and its date is overwritten
						// by day 2's.
						int dayIndex = weatherHtml.indexOf("<!--day 2-->", exIndx); // 找到day2的开始位置
						if (dayIndex >= 0) {
							exIndx = dayIndex;
							// 解析day2的时间
							exIndx = this.parsePublishDay(weatherHtml, dayIndex,
									publishDate, todayWeather);
							exIndx = this.parseDayCellForToday(weatherHtml, exIndx,
									todayWeather); // 解析今天的天气
							threeDaysWeather.setTodayWeather(todayWeather); // 设置今天天气
						}
					} catch (Exception ex) {
						Log.e("WeatherClient", "抓取今天天气失败，" + ex.getMessage());
					}
					// 解析day3的天气作为明天
					int dayEndIndex = exIndx;
					try {
						int dayIndex = weatherHtml.indexOf("<!--day 3-->", exIndx); // 找到day3的开始位置
						if (dayIndex >= 0) {
							Weather tomorrowWeather = new Weather(); // 明天的天气
							dayEndIndex = dayIndex;
							// 解析day3的时间
							dayEndIndex = this.parsePublishDay(weatherHtml, dayIndex,
									publishDate, tomorrowWeather);
							dayEndIndex = this.parseDayCellForTomorrow(weatherHtml,
									dayEndIndex, todayWeather, tomorrowWeather); // 解析白天的天气
							threeDaysWeather.setTomorrowWeather(tomorrowWeather); // 设置明天天气
						}
					} catch (Exception ex) {
						Log.e("WeatherClient", "抓取明天天气失败，" + ex.getMessage());
					}
					// 解析day4的天气作为后天
					try {
						int dayIndex = weatherHtml.indexOf("<!--day 4-->", dayEndIndex); // 找到day4的开始位置
						if (dayIndex >= 0) {
							Weather dayAfterTomorrowWeather = new Weather(); // 后天的天气
							// 解析day4的时间
							int cellIndex = this.parsePublishDay(weatherHtml, dayIndex,
									publishDate, dayAfterTomorrowWeather);
							// 解析day4的天气
							this.parseNightCell(weatherHtml, cellIndex,
									dayAfterTomorrowWeather);
							threeDaysWeather
									.setDayAfterTomorrowWeather(dayAfterTomorrowWeather); // 设置后天天气
						}
					} catch (Exception ex) {
						Log.e("WeatherClient", "抓取后天天气失败，" + ex.getMessage());
					}
				}
			}
			// The real-time temperature is fetched after the forecast, and the abort check runs
			// first. An abort here returns null and leaves both the cache and the preferences
			// unchanged.
			try {
				String todayRealUrl = String.format(this.realTimeUrlFormat,
						GlobalVar.regionDoc.getWeatherId());
				this.webClient.setRequestUrl(todayRealUrl);
				synchronized (this.webClient) {
					if (aborted) {
						aborted = false;
						return null;
					}
				}
				Object objReal = this.webClient.get();
				if (objReal == null || !(objReal instanceof String)) {
					throw new Exception("实时天气信息无效");
				}
				String realTimeJson = (String) objReal;
				if (realTimeJson.length() <= 0) {
					throw new Exception("实时天气信息无效");
				}
				JSONObject rootObj = new JSONObject(realTimeJson);
				JSONObject weatherObj = rootObj.getJSONObject(weatherInfoKey);
				if (weatherObj != null) {
					int realTimeTemp = weatherObj.getInt(this.tempKey);
					if (todayWeather == null) {
						todayWeather = new TodayWeather();
					}
					todayWeather.setRealTimeTemperature(realTimeTemp);
					// Widens today's range to include the live reading: with a minimum of 18 and a
					// reading of 16, the minimum becomes 16.
					if (realTimeTemp < todayWeather.getMinTemperature()) {
						todayWeather.setMinTemperature(realTimeTemp);
					}
					if (realTimeTemp > todayWeather.getMaxTemperature()) {
						todayWeather.setMaxTemperature(realTimeTemp);
					}
				}
			} catch (Exception ex) {
				Log.e("WeatherClient", "抓取实时气温失败，" + ex.getMessage());
			}
			// The new result replaces the cache and is persisted even when some days failed to
			// parse and were left unset.
			this.threeDaysWeather = threeDaysWeather;
			try {
				this.saveToPrefs();
			} catch (JSONException ex) {
				Log.e("WeatherClient", ex.getMessage());
			}
			return threeDaysWeather;
		} catch (Throwable thrown) {
			// Every failure, checked ones included, is rethrown unwrapped to the caller.
			throw WeatherClient.<RuntimeException> sneakyThrow(thrown);
		}
	}

	/**
	 * 获取缓存的三天天气预报信息
	 */
	public ThreeDaysWeather getCachedThreeDaysWeather() {
		// Returns the in-memory cache without any request. It may be null, or it may be the
		// snapshot restored by the constructor.
		return this.threeDaysWeather;
	}

	/**
	 * 从后台接口获取三天天气预报信息
	 */
	public ThreeDaysWeather getLastThreeDaysWeather() {
		try {
			// Same freshness rule as catchLastThreeDaysWeather, but with a 2-hour window
			// (7,200,000 ms) counted from the feed's updateTime.
			aborted = false;
			if (this.threeDaysWeather != null) {
				Date gotTime = this.threeDaysWeather.getGotTime();
				if (gotTime != null) {
					// 如果天气预报结果是2个小时内得到的，则继续使用该数据，不再去获取新的天气信息
					if (System.currentTimeMillis() - gotTime.getTime() <= 2 * 60 * 60 * 1000) {
						return this.threeDaysWeather;
					}
				}
			}

			// Without a region, the method logs and returns null and keeps the old cache.
			if (GlobalVar.regionDoc == null) {
				Log.e("WeatherClient", "获取三天天气预报失败，GlobalVar.regionDoc无效");
				return null;
			}
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams
					.add(new BasicNameValuePair(this.regionIdParam,
							GlobalVar.regionDoc.getRegionId()));
			// Last abort check before the POST. Once the request starts, an abort is noticed only
			// through webClient.abort.
			synchronized (this.webClient) {
				if (aborted) {
					aborted = false;
					return null;
				}
			}

			ThreeDaysWeather threeDaysWeather = null;
			String uri = String.format(this.threeDaysUrlFormat,
					GlobalVar.regionDoc.getDomain());
			this.webClient.setRequestUrl(uri);
			Object threeDaysWeatherObj = this.webClient.post(postParams);
			// A non-string response only logs and returns null. It does not throw like the other
			// fetch methods.
			if (threeDaysWeatherObj != null
					&& threeDaysWeatherObj instanceof String) {
				String threeDaysWeatherJson = (String) threeDaysWeatherObj;
				if (threeDaysWeatherJson.length() <= 0) {
					Log.e("WeatherClient",
							"获取三天天气预报失败，threeDaysWeatherJson无效");
					return threeDaysWeather;
				}
				threeDaysWeather = new ThreeDaysWeather();
				TodayWeather todayWeather = new TodayWeather(); // 今天，明天，后天的天气
				Weather tomorrowWeather = new Weather();
				Weather dayAfterTomorrowWeather = new Weather();
				JSONObject threeDaysWeatherObjJSON = new JSONObject(
						threeDaysWeatherJson);
				// A missing "succflag" key throws JSONException, which leaves the method. The
				// value "error", compared case-insensitively, yields null and the server's "info"
				// text is logged.
				String succflag = threeDaysWeatherObjJSON.getString("succflag");
				// 如果成功，则解析信息
				if (succflag.equalsIgnoreCase("error")) {
					Log.e("WeatherClient", "获取三天天气预报失败，"
							+ threeDaysWeatherObjJSON.getString("info"));
					threeDaysWeather = null;
				} else {
					JSONArray weathersJSONArray = threeDaysWeatherObjJSON
							.getJSONArray("info");
					if (weathersJSONArray == null) {
						Log.e("WeatherClient",
								"获取三天天气预报失败，weathersJSONArray无效");
						threeDaysWeather = null;
					} else {
						int weatherJSONObjCount = weathersJSONArray.length(); // 天气对象的数目
						if (weatherJSONObjCount <= 0) {
							Log.e("WeatherClient",
									"获取三天天气预报失败，weatherJSONObjCount小于等于0， 一天的天气信息都没有");
							threeDaysWeather = null;
						} else {
							// 解析第一天
							JSONObject todayJSONObj = weathersJSONArray
									.getJSONObject(0);
							if (todayJSONObj != null) {
								// 解析更新时间
								try {
									// gotTime comes from the first entry's updateTime in
									// "yyyy/MM/dd HH:mm:ss" form. If that fails to parse, gotTime
									// stays unset and the next call fetches again.
									Date gotTime = this.parseSlashDateTime(todayJSONObj
											.getString("updateTime"));
									threeDaysWeather.setGotTime(gotTime);
								} catch (Exception ex) {
									Log.e("WeatherClient", "获取三天天气预报失败，获取时间无效");
								}
								// 解析三天天气的时间
								try {
									Date todayDateTime = this
											.parseChineseDate(todayJSONObj
													.getString("DateTim"));
									todayWeather.setDate(todayDateTime);
								} catch (Exception ex) {
									Log.e("WeatherClient",
											"获取三天天气预报失败，获取今日日期失败，" + ex.getMessage());
								}
								// 解析三天天气的描述
								try {
									todayWeather.setDes(todayJSONObj
											.getString("weathExp"));
								} catch (Exception ex) {
									Log.e("WeatherClient",
											"获取三天天气预报失败，获取今日天气描述失败，" + ex.getMessage());
								}
								// 解析三天的气温
								try {
									// Each field of each day is parsed in its own try, so one bad
									// field leaves only that field unset.
									this.parseTemperatureRange(todayWeather,
											todayJSONObj.getString("Temperature"));
								} catch (Exception ex) {
									Log.e("WeatherClient",
											"获取三天天气预报失败，获取今日气温失败，" + ex.getMessage());
								}
								// 解析实时气温
								try {
									this.parseRealTimeTemp(todayWeather,
											todayJSONObj.getString("todayExp"));
								} catch (Exception ex) {
									Log.e("WeatherClient",
											"获取三天天气预报失败，获取今日实时气温失败，" + ex.getMessage());
								}
								// 解析三天天气的风向
								try {
									todayWeather.setWindDes(todayJSONObj
											.getString("wind"));
								} catch (Exception ex) {
									Log.e("WeatherClient",
											"获取三天天气预报失败，获取今日风力风向失败，" + ex.getMessage());
								}
								// 解析三天天气的图片
								try {
									todayWeather.setIconPathName(this
											.toIconFileName(todayJSONObj
													.getString("Icon")));
								} catch (Exception ex) {
									Log.e("WeatherClient",
											"获取三天天气预报失败，获取今日天气图标文件名失败，"
													+ ex.getMessage());
								}
							}
							// 如果只有一天，则无法获取明天天气
							if (weatherJSONObjCount <= 1) {
								Log.e("WeatherClient",
										"获取三天天气预报失败，weatherJSONObjCount小于等于1， 只有一天的天气信息");
								return null;
							}
							// 解析第二天
							JSONObject tomorrowJSONObj = weathersJSONArray
									.getJSONObject(1);
							if (tomorrowJSONObj != null) {
								// 解析三天天气的时间
								try {
									Date tomorrowDateTime = this
											.parseChineseDate(tomorrowJSONObj
													.getString("DateTim"));
									tomorrowWeather.setDate(tomorrowDateTime);
								} catch (Exception ex) {
									Log.e("WeatherClient",
											"获取三天天气预报失败，获取明日日期失败，" + ex.getMessage());
								}
								// 解析三天天气的描述
								try {
									tomorrowWeather.setDes(tomorrowJSONObj
											.getString("weathExp"));
								} catch (Exception ex) {
									Log.e("WeatherClient",
											"获取三天天气预报失败，获取明日天气描述失败，" + ex.getMessage());
								}
								// 解析三天的气温
								try {
									this.parseTemperatureRange(tomorrowWeather,
											tomorrowJSONObj
													.getString("Temperature"));
								} catch (Exception ex) {
									Log.e("WeatherClient",
											"获取三天天气预报失败，获取明日气温失败，" + ex.getMessage());
								}
								// 解析三天天气的风向
								try {
									tomorrowWeather.setWindDes(tomorrowJSONObj
											.getString("wind"));
								} catch (Exception ex) {
									Log.e("WeatherClient",
											"获取三天天气预报失败，获取明日风力风向失败，" + ex.getMessage());
								}
								// 解析三天天气的图片
								try {
									tomorrowWeather.setIconPathName(this
											.toIconFileName(tomorrowJSONObj
													.getString("Icon")));
								} catch (Exception ex) {
									Log.e("WeatherClient",
											"获取三天天气预报失败，获取明日天气图标文件名失败，"
													+ ex.getMessage());
								}
							}
							// 如果只有两天，则无法获取后天天气
							if (weatherJSONObjCount <= 2) {
								Log.e("WeatherClient",
										"获取三天天气预报失败，weatherJSONObjCount小于等于2， 只有两天的天气信息");
								return null;
							}
							// 解析第三天
							JSONObject dayAfterTomorrowJSONObj = weathersJSONArray
									.getJSONObject(2);
							if (dayAfterTomorrowJSONObj != null) {
								// 解析三天天气的时间
								try {
									Date dayAfterTomorrowDateTime = this
											.parseChineseDate(dayAfterTomorrowJSONObj
													.getString("DateTim"));
									dayAfterTomorrowWeather
											.setDate(dayAfterTomorrowDateTime);
								} catch (Exception ex) {
									Log.e("WeatherClient",
											"获取三天天气预报失败，获取后天日期失败，" + ex.getMessage());
								}
								// 解析三天天气的描述
								try {
									dayAfterTomorrowWeather
											.setDes(dayAfterTomorrowJSONObj
													.getString("weathExp"));
								} catch (Exception ex) {
									Log.e("WeatherClient",
											"获取三天天气预报失败，获取后天天气描述失败，"
													+ ex.getMessage());
								}
								// 解析三天的气温
								try {
									this.parseTemperatureRange(
											dayAfterTomorrowWeather,
											dayAfterTomorrowJSONObj
													.getString("Temperature"));
								} catch (Exception ex) {
									Log.e("WeatherClient",
											"获取三天天气预报失败，获取明日气温失败，" + ex.getMessage());
								}
								// 解析三天天气的风向
								try {
									dayAfterTomorrowWeather
											.setWindDes(dayAfterTomorrowJSONObj
													.getString("wind"));
								} catch (Exception ex) {
									Log.e("WeatherClient",
											"获取三天天气预报失败，获取明日风力风向失败，"
													+ ex.getMessage());
								}
								// 解析三天天气的图片
								try {
									dayAfterTomorrowWeather.setIconPathName(this
											.toIconFileName(dayAfterTomorrowJSONObj
													.getString("Icon")));
								} catch (Exception ex) {
									Log.e("WeatherClient",
											"获取三天天气预报失败，获取明日天气图标文件名失败，"
													+ ex.getMessage());
								}
							}
							// 判断今日的数据是否正确
							Date firShowDay = todayWeather.getDate();
							Calendar today = Calendar.getInstance();
							today.setTime(firShowDay);
							// 获取系统今天的时间，将其清除到最低天
							Calendar curtm = Calendar.getInstance();
							curtm.set(Calendar.HOUR_OF_DAY, 0);
							curtm.set(Calendar.MINUTE, 0);
							curtm.set(Calendar.SECOND, 0);
							curtm.set(Calendar.MILLISECOND, 0);
							boolean needChange = false;
							// needChange is set when the first entry's date is after today's
							// midnight, which means the feed starts at tomorrow.
							if (curtm.before(today)) {
								needChange = true;
							}
							if (needChange) {
								// 第一天的日期在系统今天之后，把天气整体后移一天
								dayAfterTomorrowWeather.setDate(tomorrowWeather
										.getDate());
								dayAfterTomorrowWeather.setDes(tomorrowWeather
										.getDes());
								dayAfterTomorrowWeather.setIconPathName(tomorrowWeather
										.getIconPathName());
								dayAfterTomorrowWeather.setMinTemperature(tomorrowWeather
										.getMinTemperature());
								dayAfterTomorrowWeather.setMaxTemperature(tomorrowWeather
										.getMaxTemperature());
								dayAfterTomorrowWeather.setWindDes(tomorrowWeather
										.getWindDes());
								tomorrowWeather.setDate(todayWeather.getDate());
								tomorrowWeather.setDes(todayWeather.getDes());
								tomorrowWeather
										.setIconPathName(todayWeather
												.getIconPathName());
								tomorrowWeather.setMinTemperature(todayWeather
										.getMinTemperature());
								tomorrowWeather.setMaxTemperature(todayWeather
										.getMaxTemperature());
								tomorrowWeather.setWindDes(todayWeather
										.getWindDes());
								// 今天的日期设为系统当天
								todayWeather.setDate(curtm.getTime());
								// 今天的天气从之前的三天天气预报信息中取
								if (this.threeDaysWeather != null) {
									int comp = 2; // 2 表示未比较；1 时，该日期在指定日期之后；-1 时，该日期在指定日期之前；0 时，相等
									Weather theDayBeforeTodayWeather = this.threeDaysWeather
											.getDayAfterTomorrowWeather();
									if (theDayBeforeTodayWeather != null) {
										Date tDate = theDayBeforeTodayWeather
												.getDate();
										Calendar theDay = Calendar.getInstance();
										theDay.setTime(tDate);
										comp = curtm.compareTo(theDay);
									}
									if (comp == 0) {
										todayWeather
												.setDes(theDayBeforeTodayWeather
														.getDes());
										todayWeather
												.setIconPathName(theDayBeforeTodayWeather
														.getIconPathName());
										todayWeather
												.setMaxTemperature(theDayBeforeTodayWeather
														.getMaxTemperature());
										todayWeather
												.setMinTemperature(theDayBeforeTodayWeather
														.getMinTemperature());
										todayWeather
												.setWindDes(theDayBeforeTodayWeather
														.getWindDes());
									} else if (comp <= -1) {
										// 之前的明天天气预报
										Weather twoDaysBeforeWeather = this.threeDaysWeather
												.getTomorrowWeather();
										if (twoDaysBeforeWeather != null) {
											Date tDate = twoDaysBeforeWeather
													.getDate();
											Calendar theDay = Calendar
													.getInstance();
											theDay.setTime(tDate);
											comp = curtm.compareTo(theDay);
										}
										if (comp == 0) {
											todayWeather
													.setDes(twoDaysBeforeWeather
															.getDes());
											todayWeather
													.setIconPathName(twoDaysBeforeWeather
															.getIconPathName());
											todayWeather.setMaxTemperature(twoDaysBeforeWeather
													.getMaxTemperature());
											todayWeather.setMinTemperature(twoDaysBeforeWeather
													.getMinTemperature());
											todayWeather
													.setWindDes(twoDaysBeforeWeather
															.getWindDes());
										} else if (comp <= -1) {
											// 之前的今天天气预报
											Weather oneDayBeforeWeather = this.threeDaysWeather
													.getTodayWeather();
											if (oneDayBeforeWeather != null) {
												Date tDate = oneDayBeforeWeather
														.getDate();
												Calendar theDay = Calendar
														.getInstance();
												theDay.setTime(tDate);
												comp = curtm.compareTo(theDay);
											}
											if (comp == 0) {
												todayWeather
														.setDes(oneDayBeforeWeather
																.getDes());
												todayWeather
														.setIconPathName(oneDayBeforeWeather
																.getIconPathName());
												todayWeather.setMaxTemperature(oneDayBeforeWeather
														.getMaxTemperature());
												todayWeather.setMinTemperature(oneDayBeforeWeather
														.getMinTemperature());
												todayWeather
														.setWindDes(oneDayBeforeWeather
																.getWindDes());
											}
										}
									}
								}
							}
							// The live reading widens the range only when parseRealTimeTemp
							// actually stored one, that is, when the value is not
							// Integer.MIN_VALUE.
							int realTemp = todayWeather
									.getRealTimeTemperature();
							if (realTemp != Integer.MIN_VALUE) {
								if (realTemp < todayWeather
										.getMinTemperature()) {
									todayWeather.setMinTemperature(realTemp);
								}
								if (realTemp > todayWeather
										.getMaxTemperature()) {
									todayWeather.setMaxTemperature(realTemp);
								}
							}
							threeDaysWeather.setTodayWeather(todayWeather);
							threeDaysWeather.setTomorrowWeather(tomorrowWeather);
							threeDaysWeather
									.setDayAfterTomorrowWeather(dayAfterTomorrowWeather);
							// The cache is replaced and persisted only on this full-success path.
							// Every early null return leaves the old cache in place.
							this.threeDaysWeather = threeDaysWeather;
							try {
								this.saveToPrefs();
							} catch (JSONException ex) {
								Log.e("WeatherClient", ex.getMessage());
							}
						}
					}
				}
			} else {
				Log.e("WeatherClient", "获取三天天气预报失败，threeDaysWeatherObj无效");
			}
			return threeDaysWeather;
		} catch (Throwable thrown) {
			throw WeatherClient.<RuntimeException> sneakyThrow(thrown);
		}
	}

	/**
	 * 直接从WebXml天气服务获取三天天气预报
	 */
	public ThreeDaysWeather getLastThreeDaysWeatherDirect() {
		try {
			// Freshness is checked against the same 2-hour window, here counted from the publish
			// time found in the XML.
			aborted = false;
			if (this.threeDaysWeather != null) {
				Date gotTime = this.threeDaysWeather.getGotTime();
				if (gotTime != null) {
					// 如果天气预报结果是2个小时内得到的，则继续使用该数据，不再去获取新的天气信息
					if (System.currentTimeMillis() - gotTime.getTime() <= 2 * 60 * 60 * 1000) {
						return this.threeDaysWeather;
					}
				}
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The region's display name is posted as the city name.
			params.add(new BasicNameValuePair(this.cityNameParam,
					GlobalVar.regionDoc.getName()));
			synchronized (this.webClient) {
				if (aborted) {
					aborted = false;
					return null;
				}
			}
			this.webClient.setRequestUrl(this.cityWeatherUrl);
			Object threeweatherObj = this.webClient.post(params);
			if (threeweatherObj == null || !(threeweatherObj instanceof String)) {
				throw new Exception("三天天气信息无效");
			}
			String weatherXml = (String) threeweatherObj;
			if (weatherXml == null || weatherXml.length() <= 0) {
				throw new Exception("三天天气信息无效");
			}
			ThreeDaysWeather threeDaysWeather = new ThreeDaysWeather();

			TodayWeather todayWeather = new TodayWeather();
			Weather tomorrowWeather = new Weather();
			Weather dayAfterTomorrowWeather = new Weather();
			// The XML is read as a flat stream of text nodes. Each non-blank text node increments
			// count, and count alone decides which field the text fills, so the response must keep
			// its fixed element order.
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(weatherXml));
			int event = parser.getEventType(); // 产生第一个事件
			int count = 0;
			while (event != XmlPullParser.END_DOCUMENT) {
				synchronized (this.webClient) {
					// Checked on every parser event, so a quit on another thread stops parsing at
					// the next node. Unlike the other checks, this one does not clear the flag.
					if (aborted) {
						return null;
					}
				}
				switch (event) {
				// 判断当前事件是否是文档开始事件
				case XmlPullParser.START_DOCUMENT:
					break;
				// 判断当前事件是否是标签元素开始事件
				case XmlPullParser.START_TAG:
					break;
				case XmlPullParser.TEXT:
					String datVal = parser.getText(); // 获取数据
					// Whitespace-only text between tags is skipped before count is incremented, so
					// indentation does not shift the positions.
					if (datVal.trim().length() <= 0) {
						break;
					}
					switch (count) {
					case 0: // 返回内容包含“访问被限制”或“系统维护中”时，直接返回空
						// The first text node is checked for the service's error texts, and the
						// method returns null without changing the cache.
						if (datVal.contains("访问被限制") || datVal.contains("系统维护中")) {
							return null;
						}
						break;
					// Position 4 holds the publish time in dateTimePattern form. It becomes
					// gotTime, which the next call's freshness check reads.
					case 4: // 发布日期
						try {
							SimpleDateFormat smpDateTime = new SimpleDateFormat(
									this.dateTimePattern);
							Date date = smpDateTime.parse(datVal);
							threeDaysWeather.setGotTime(date);
						} catch (Exception ex) {
							Log.e("WeatherClient", "获取天气时间失败，" + ex.getMessage());
						}
						break;
					case 5: // 今日气温
						Weather todayTempWeather = (Weather) todayWeather;
						this.parseTemperatureRange(todayTempWeather, datVal);
						break;
					case 6: // 今天日期和天气描述
						try {
							this.parseShortChineseDate(todayWeather, datVal);
						} catch (Exception ex) {
							Log.e("WeatherClient", "解析今天日期和天气描述失败，"
									+ ex.getMessage());
						}
						break;
					case 7: // 今天风向
						todayWeather.setWindDes(datVal);
						break;
					case 8: // 今天天气图标路径
						// Same rule as toIconFileName: "1.gif" becomes "d01.gif", and longer names
						// only get a "d" prefix.
						StringBuilder iconPath1d1 = new StringBuilder("d");
						if (datVal.length() <= 5) {
							iconPath1d1.append("0");
							iconPath1d1.append(datVal);
						} else {
							iconPath1d1.append(datVal);
						}
						todayWeather.setIconPathName(iconPath1d1.toString());
						break;
					case 10: // 今天实时气温
						// Same extraction as parseRealTimeTemp, but a non-numeric value here is
						// not caught locally and leaves the method through sneakyThrow.
						if (datVal != null && datVal.length() > 0) {
							int preIndex = datVal.indexOf("气温：");
							int aftIndex = datVal.indexOf("℃");
							if (preIndex >= 0 && aftIndex >= 0
									&& aftIndex > preIndex) {
								preIndex = preIndex + 3;
								String temp = datVal.substring(preIndex, aftIndex);
								if (temp != null && temp.length() > 0) {
									int realTemp = Integer.parseInt(temp);
									todayWeather.setRealTimeTemperature(realTemp);
								}
							}
						}
						break;
					case 12: // 明天气温
						Weather tomorrowTempWeather = (Weather) tomorrowWeather;
						this.parseTemperatureRange(tomorrowTempWeather, datVal);
						break;
					case 13: // 明天日期和天气描述
						try {
							this.parseShortChineseDate(tomorrowWeather, datVal);
						} catch (Exception ex) {
							Log.e("WeatherClient", "解析明天日期和天气描述失败，"
									+ ex.getMessage());
						}
						break;
					case 14: // 明天风向
						tomorrowWeather.setWindDes(datVal);
						break;
					case 15: // 明天天气图标路径
						StringBuilder iconPath1m2 = new StringBuilder("d");
						if (datVal.length() <= 5) {
							iconPath1m2.append("0");
							iconPath1m2.append(datVal);
						} else {
							iconPath1m2.append(datVal);
						}
						tomorrowWeather.setIconPathName(iconPath1m2.toString());
						break;
					case 17: // 后天气温
						Weather dayAfterTomorrowTempWeather = (Weather) dayAfterTomorrowWeather;
						this.parseTemperatureRange(dayAfterTomorrowTempWeather,
								datVal);
						break;
					case 18: // 后天日期和天气描述
						try {
							this.parseShortChineseDate(dayAfterTomorrowWeather,
									datVal);
						} catch (Exception ex) {
							Log.e("WeatherClient", "解析后天日期和天气描述失败，"
									+ ex.getMessage());
						}
						break;
					case 19: // 后天风向
						dayAfterTomorrowWeather.setWindDes(datVal);
						break;
					case 20: // 后天天气图标路径
						StringBuilder icon1d2 = new StringBuilder("d");
						if (datVal.length() <= 5) {
							icon1d2.append("0");
							icon1d2.append(datVal);
						} else {
							icon1d2.append(datVal);
						}
						dayAfterTomorrowWeather.setIconPathName(icon1d2.toString());
						break;
					}
					// Positions without a case, such as 1 to 3, 9, 11 and 16, are still counted
					// but their text is ignored.
					count++;
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				event = parser.next();
			}
			// 判断今日的数据是否正确
			Date firShowDay = todayWeather.getDate();
			Calendar today = Calendar.getInstance();
			// If no date was parsed at position 6, firShowDay is null and setTime throws, which
			// leaves the method.
			today.setTime(firShowDay);
			// 获取系统今天的时间，将其清除到最低天
			Calendar curtm = Calendar.getInstance();
			curtm.set(Calendar.HOUR_OF_DAY, 0);
			curtm.set(Calendar.MINUTE, 0);
			curtm.set(Calendar.SECOND, 0);
			curtm.set(Calendar.MILLISECOND, 0);
			boolean needChange = false;
			if (curtm.before(today)) {
				needChange = true;
			}
			// Same one-day shift and cache lookup as in getLastThreeDaysWeather, applied when the
			// first date in the XML is after today.
			if (needChange) {
				// 第一天的日期在系统今天之后，把天气整体后移一天
				dayAfterTomorrowWeather.setDate(tomorrowWeather.getDate());
				dayAfterTomorrowWeather.setDes(tomorrowWeather.getDes());
				dayAfterTomorrowWeather.setIconPathName(tomorrowWeather
						.getIconPathName());
				dayAfterTomorrowWeather.setMinTemperature(tomorrowWeather
						.getMinTemperature());
				dayAfterTomorrowWeather.setMaxTemperature(tomorrowWeather
						.getMaxTemperature());
				dayAfterTomorrowWeather.setWindDes(tomorrowWeather.getWindDes());
				tomorrowWeather.setDate(todayWeather.getDate());
				tomorrowWeather.setDes(todayWeather.getDes());
				tomorrowWeather.setIconPathName(todayWeather.getIconPathName());
				tomorrowWeather.setMinTemperature(todayWeather.getMinTemperature());
				tomorrowWeather.setMaxTemperature(todayWeather.getMaxTemperature());
				tomorrowWeather.setWindDes(todayWeather.getWindDes());
				// 今天的日期设为系统当天
				todayWeather.setDate(curtm.getTime());
				// 今天的天气从之前的三天天气预报信息中取
				if (this.threeDaysWeather != null) {
					int comp = 2; // 2 表示未比较；1 时，该日期在指定日期之后；-1 时，该日期在指定日期之前；0 时，相等
					Weather theDayBeforeTodayWeather = this.threeDaysWeather
							.getDayAfterTomorrowWeather();
					if (theDayBeforeTodayWeather != null) {
						Date tDate = theDayBeforeTodayWeather.getDate();
						Calendar theDay = Calendar.getInstance();
						theDay.setTime(tDate);
						comp = curtm.compareTo(theDay);
					}
					if (comp == 0) {
						todayWeather.setDes(theDayBeforeTodayWeather.getDes());
						todayWeather.setIconPathName(theDayBeforeTodayWeather
								.getIconPathName());
						todayWeather.setMaxTemperature(theDayBeforeTodayWeather
								.getMaxTemperature());
						todayWeather.setMinTemperature(theDayBeforeTodayWeather
								.getMinTemperature());
						todayWeather.setWindDes(theDayBeforeTodayWeather.getWindDes());
					} else if (comp <= -1) {
						// 之前的明天天气预报
						Weather twoDaysBeforeWeather = this.threeDaysWeather
								.getTomorrowWeather();
						if (twoDaysBeforeWeather != null) {
							Date tDate = twoDaysBeforeWeather.getDate();
							Calendar theDay = Calendar.getInstance();
							theDay.setTime(tDate);
							comp = curtm.compareTo(theDay);
						}
						if (comp == 0) {
							todayWeather.setDes(twoDaysBeforeWeather.getDes());
							todayWeather.setIconPathName(twoDaysBeforeWeather
									.getIconPathName());
							todayWeather.setMaxTemperature(twoDaysBeforeWeather
									.getMaxTemperature());
							todayWeather.setMinTemperature(twoDaysBeforeWeather
									.getMinTemperature());
							todayWeather.setWindDes(twoDaysBeforeWeather
									.getWindDes());
						} else if (comp <= -1) {
							// 之前的今天天气预报
							Weather oneDayBeforeWeather = this.threeDaysWeather
									.getTodayWeather();
							if (oneDayBeforeWeather != null) {
								Date tDate = oneDayBeforeWeather.getDate();
								Calendar theDay = Calendar.getInstance();
								theDay.setTime(tDate);
								comp = curtm.compareTo(theDay);
							}
							if (comp == 0) {
								todayWeather.setDes(oneDayBeforeWeather.getDes());
								todayWeather.setIconPathName(oneDayBeforeWeather
										.getIconPathName());
								todayWeather.setMaxTemperature(oneDayBeforeWeather
										.getMaxTemperature());
								todayWeather.setMinTemperature(oneDayBeforeWeather
										.getMinTemperature());
								todayWeather
										.setWindDes(oneDayBeforeWeather.getWindDes());
							}
						}
					}
				}
			}
			// The range is widened by the live reading from position 10, when one was parsed.
			int realTemp = todayWeather.getRealTimeTemperature();
			if (realTemp != Integer.MIN_VALUE) {
				if (realTemp < todayWeather.getMinTemperature()) {
					todayWeather.setMinTemperature(realTemp);
				}
				if (realTemp > todayWeather.getMaxTemperature()) {
					todayWeather.setMaxTemperature(realTemp);
				}
			}
			threeDaysWeather.setTodayWeather(todayWeather);
			threeDaysWeather.setTomorrowWeather(tomorrowWeather);
			threeDaysWeather.setDayAfterTomorrowWeather(dayAfterTomorrowWeather);
			// Cache replaced and persisted. A save error is only logged, so the result is still
			// returned.
			this.threeDaysWeather = threeDaysWeather;
			try {
				this.saveToPrefs();
			} catch (JSONException ex) {
				Log.e("WeatherClient", ex.getMessage());
			}
			return threeDaysWeather;
		} catch (Throwable thrown) {
			throw WeatherClient.<RuntimeException> sneakyThrow(thrown);
		}
	}

	/**
	 * 获取今天的天气预报
	 */
	public ThreeDaysWeather getTodayWeather() {
		try {
			// This method never writes the cache, so the 30-minute window (1,800,000 ms) can only
			// return a result stored by one of the other fetch methods.
			aborted = false;
			if (this.threeDaysWeather != null) {
				Date gotTime = this.threeDaysWeather.getGotTime();
				if (gotTime != null) {
					// 如果天气预报结果是30分钟内得到的，则继续使用该数据，不再去获取新的天气信息
					if (System.currentTimeMillis() - gotTime.getTime() <= 30 * 60 * 1000) {
						return this.threeDaysWeather;
					}
				}
			}
			ThreeDaysWeather threeDaysWeather = new ThreeDaysWeather();
			TodayWeather todayWeather = new TodayWeather();
			// The date here is the current instant, not midnight, unlike the dates built by the
			// forecast parsers.
			todayWeather.setDate(new Date(System.currentTimeMillis()));
			String url = String.format(this.cityInfoUrlFormat,
					GlobalVar.regionDoc.getWeatherId());
			this.webClient.setRequestUrl(url);

			synchronized (this.webClient) {
				if (aborted) {
					aborted = false;
					return null;
				}
			}

			Object htmlObj = this.webClient.get();
			if (htmlObj == null || !(htmlObj instanceof String)) {
				throw new Exception("当天天气信息无效");
			}
			String weatherJson = (String) htmlObj;
			if (weatherJson.length() <= 0) {
				throw new Exception("当天天气信息无效");
			}
			JSONObject rootObj = new JSONObject(weatherJson);
			JSONObject weatherObj = rootObj.getJSONObject(this.weatherInfoKey);
			if (weatherObj == null) {
				return null;
			}
			String weather = weatherObj.getString(this.weatherKey);
			if (weather != null) {
				todayWeather.setDes(weather);
			}
			// Each temperature defaults to 0 if missing or unparsable. The smaller value always
			// becomes the minimum: "30℃" and "18℃" give a minimum of 18 and a maximum of 30.
			int temp1 = 0;
			try {
				String t1Str = weatherObj.getString(this.temp1Key);
				if (t1Str != null) {
					int t1exIndex = t1Str.indexOf("℃");
					if (t1exIndex >= 0) {
						temp1 = Integer.parseInt(t1Str.substring(0, t1exIndex));
					}
				}
			} catch (Exception ex) {
				Log.e("WeatherClient", "获取当天最高气温失败，" + ex.getMessage());
			}
			int temp2 = 0;
			try {
				String t2Str = weatherObj.getString(this.temp2Key);
				if (t2Str != null) {
					int t2exIndex = t2Str.indexOf("℃");
					if (t2exIndex >= 0) {
						temp2 = Integer.parseInt(t2Str.substring(0, t2exIndex));
					}
				}
			} catch (Exception ex) {
				Log.e("WeatherClient", "获取当天最低气温失败，" + ex.getMessage());
			}
			if (temp1 < temp2) {
				todayWeather.setMinTemperature(temp1);
				todayWeather.setMaxTemperature(temp2);
			} else {
				todayWeather.setMinTemperature(temp2);
				todayWeather.setMaxTemperature(temp1);
			}
			// img1 is used only if it is non-empty and contains a 'd'. Otherwise img2 is read, and
			// a missing img2 key throws and leaves the method.
			String imgNameFF = weatherObj.getString(this.img1Key);
			if (imgNameFF == null || imgNameFF.length() <= 0
					|| !imgNameFF.contains("d")) {
				imgNameFF = weatherObj.getString(this.img2Key);
			}
			if (imgNameFF != null && imgNameFF.length() >= 0) {
				// A name of 6 characters or fewer gets a '0' after its first character: "d1.gif"
				// becomes "d01.gif".
				if (imgNameFF.length() <= 6) {
					imgNameFF = imgNameFF.substring(0, 1) + "0"
							+ imgNameFF.substring(1);
				}
				todayWeather.setIconPathName(imgNameFF);
			}
			String todayRealUrl = String.format(this.realTimeUrlFormat,
					GlobalVar.regionDoc.getWeatherId()); // 获取今天的实时天气
			this.webClient.setRequestUrl(todayRealUrl);

			synchronized (this.webClient) {
				if (aborted) {
					aborted = false;
					return null;
				}
			}

			Object objReal = this.webClient.get();
			if (objReal == null || !(objReal instanceof String)) {
				throw new Exception("实时天气信息无效");
			}
			String realTimeJson = (String) objReal;
			if (realTimeJson.length() <= 0) {
				throw new Exception("实时天气信息无效");
			}
			JSONObject rootRealObj = new JSONObject(realTimeJson);
			JSONObject weatherRealObj = rootRealObj.getJSONObject(weatherInfoKey);
			if (weatherRealObj == null) {
				return null;
			}
			try {
				// Wind text is the direction, then a space, then the speed. If reading either key
				// throws, the wind is left unset.
				String windDirStr = weatherRealObj.getString(this.windDirKey);
				String windDes = "";
				if (windDirStr != null) {
					windDes += windDirStr;
				}
				String windSpeedStr = weatherRealObj.getString(this.windSpeedKey);
				if (windSpeedStr != null) {
					windDes += " " + windSpeedStr;
				}
				todayWeather.setWindDes(windDes);
			} catch (Exception ex) {
				Log.e("WeatherClient", "获取风力信息失败，" + ex.getMessage());
			}
			try {
				int realTemp = weatherRealObj.getInt(tempKey);
				todayWeather.setRealTimeTemperature(realTemp);
				// The live reading widens the min/max range parsed from the city-info response.
				if (realTemp < todayWeather.getMinTemperature()) {
					todayWeather.setMinTemperature(realTemp);
				}
				if (realTemp > todayWeather.getMaxTemperature()) {
					todayWeather.setMaxTemperature(realTemp);
				}
			} catch (Exception ex) {
				Log.e("WeatherClient", "获取实时气温失败，" + ex.getMessage());
			}

			// The result holds only today. It is returned without being stored in the cache field
			// or in the preferences.
			threeDaysWeather.setTodayWeather(todayWeather);
			return threeDaysWeather;
		} catch (Throwable thrown) {
			throw WeatherClient.<RuntimeException> sneakyThrow(thrown);
		}
	}

	/**
	 * 使停止运行
	 */
	public void quit() {
		// The flag is set under the same monitor that the fetch methods use for their checks, so a
		// fetch on another thread sees it at its next check and returns null.
		synchronized (this.webClient) {
			aborted = true;
			this.webClient.abort();
		}
	}

	/**
	 * 释放资源
	 */
	public void release() {
		// Like quit, but it calls webClient.release instead of webClient.abort. The fetch methods
		// still reset aborted on entry and keep using the same client afterwards.
		synchronized (this.webClient) {
			aborted = true;
			this.webClient.release();
		}
	}

	/**
	 * 不经包装地重新抛出异常（包括受检异常）
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so a checked exception is thrown unwrapped. The
		// method never returns, and the RuntimeException return type only lets call sites write
		// "throw sneakyThrow(...)".
		throw (T) thrown;
	}
}

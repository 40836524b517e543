package standin;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the outside hosts that the code names, told apart by the Host header: the weather
 * services that entity.WeatherClient falls back on (www.webxml.com.cn's getWeatherbyCityName,
 * www.weather.com.cn's cityinfo, sk and forecast pages) and the hosts of the loopj samples
 * (www.google.com, api.twitter.com). The names reach this server through a hosts file
 * (-Djdk.net.hosts.file); it listens on port 80, the port of their URLs. Weather comes from the
 * Store's region and weather records, dated from today.
 */
public final class OutsideHosts extends HttpStandIn {

	private final Store store;

	public OutsideHosts(Store store) {
		this.store = store;
	}

	@Override
	Response answer(Request request) {
		String host = String.valueOf(request.header("Host")).replaceAll(":\\d+$", "");
		String[] reply;
		synchronized (store) {
			reply = answer(host, "/" + request.path, request.form, request.method);
		}
		if (reply == null)
			return new Response(404, "text/plain;charset=utf-8", "not found: " + host + "/" + request.path);
		return new Response(200, reply[0], reply[1]);
	}

	/** The content type and body of the answer, or null. */
	private String[] answer(String host, String path, Map<String, String> form, String method) {
		Map<String, Object> region = store.first("region");
		String weatherId = Store.str(region.get("weatherId"));
		if (host.equals("www.webxml.com.cn") && path.equals("/WebServices/WeatherWebService.asmx/getWeatherbyCityName"))
			return new String[] { "text/xml;charset=utf-8", cityWeather(region, form.get("theCityName")) };
		if (host.equals("www.weather.com.cn")) {
			Map<String, Object> today = store.find("weather", "day", "0");
			if (path.equals("/data/cityinfo/" + weatherId + ".html"))
				return json(Backend.obj("weatherinfo", Backend.obj("city", region.get("name"), "cityid", weatherId, "temp1",
						today.get("max") + "℃", "temp2", today.get("min") + "℃", "weather", today.get("weathExp"), "img1",
						"d" + today.get("icon"), "img2", "n" + today.get("nightIcon"), "ptime", time("HH:mm", 0))));
			if (path.equals("/data/sk/" + weatherId + ".html"))
				return json(Backend.obj("weatherinfo", Backend.obj("city", region.get("name"), "cityid", weatherId, "temp",
						region.get("temp"), "WD", region.get("WD"), "WS", region.get("WS"), "time", time("HH:mm", 0))));
			if (path.equals("/weather/" + weatherId + ".shtml"))
				return new String[] { "text/html;charset=utf-8", forecast(region) };
			return null;
		}
		if (host.equals("www.google.com"))
			return new String[] { "text/html;charset=utf-8", "<html><head><title>Google</title></head><body>"
					+ "<form action=\"/search\"><input name=\"q\"></form></body></html>" };
		if (host.equals("api.twitter.com") && path.startsWith("/1/statuses/")) {
			List<Map<String, Object>> tweets = store.list("tweet");
			if (method.equals("POST") && path.equals("/1/statuses/update.json") && form.get("status") != null) {
				Map<String, Object> tweet = Backend.obj("id", tweets.size() + 1, "created_at", new Date().toString(), "text",
						form.get("status"), "user", Backend.obj("screen_name", "standin"));
				tweets.add(0, tweet);
				return json(tweet);
			}
			if (method.equals("GET") && path.endsWith("_timeline.json"))
				return json(tweets);
		}
		return null;
	}

	/** The ArrayOfString of getWeatherbyCityName: fields by position, today, tomorrow, the day after. */
	private String cityWeather(Map<String, Object> region, String city) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<ArrayOfString xmlns=\"http://WebXml.com.cn/\">\n");
		Object[] head = { region.get("province"), city, region.get("weatherId"), region.get("weatherId") + ".jpg",
				Store.format(new Date()) };
		for (Object field : head)
			xml.append("  <string>").append(field).append("</string>\n");
		for (int i = 0; i < 3; i++) {
			Map<String, Object> day = store.find("weather", "day", String.valueOf(i));
			Object[] fields = { day.get("min") + "℃/" + day.get("max") + "℃", time("M月d日", i) + " " + day.get("weathExp"),
					day.get("wind"), day.get("icon"), day.get("nightIcon") };
			for (Object field : fields)
				xml.append("  <string>").append(field).append("</string>\n");
			if (i == 0) {
				xml.append("  <string>").append(todayExp(region)).append("</string>\n");
				xml.append("  <string>").append(region.get("lifeIndex")).append("</string>\n");
			}
		}
		xml.append("  <string>").append(region.get("brief")).append("</string>\n</ArrayOfString>\n");
		return xml.toString();
	}

	/** The forecast page: publish time, then days 1 to 4 each with a day row and a night row. */
	private String forecast(Map<String, Object> region) {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + region.get("name")
				+ "天气预报</title></head><body>\n<h1 class=\"weatheH1\">" + region.get("name") + "天气预报 （"
				+ time("yyyy-MM-dd", 0) + "&nbsp" + time("HH:mm", 0) + "发布）</h1>\n");
		for (int i = 0; i < 4; i++) {
			Map<String, Object> day = store.find("weather", "day", String.valueOf(i));
			html.append("<!--day ").append(i + 1).append("-->\n<table>\n<tr><th><a href=\"#\">").append(time("d日", i))
					.append("</a></th>");
			row(html, "白天", "d" + icon(day.get("icon")), day.get("weathExp"), day.get("max"), day.get("windDir"),
					day.get("windForce"));
			html.append("<tr><th></th>");
			row(html, "夜间", "n" + icon(day.get("nightIcon")), day.get("nightExp"), day.get("min"), day.get("windDir"),
					day.get("windForce"));
			html.append("</table>\n");
		}
		return html.append("</body></html>\n").toString();
	}

	private static void row(StringBuilder html, String label, String icon, Object des, Object temperature, Object direction,
			Object force) {
		html.append("<td>").append(label).append("</td><td><img src=\"/m2/i/icon_weather/").append(icon)
				.append("\"></td><td><a href=\"#\">")
				.append(des).append("</a></td><td><a href=\"#\"><strong>").append(temperature)
				.append("℃</strong></a></td><td><a href=\"#\">").append(direction).append("</a></td><td><a href=\"#\">")
				.append(force).append("</a></td></tr>\n");
	}

	/** "1.gif" as the page names it: "01.gif" (two digits). */
	private static String icon(Object name) {
		return Store.str(name).length() <= 5 ? "0" + name : Store.str(name);
	}

	/** The region's weather now, as one line. */
	static String todayExp(Map<String, Object> region) {
		return "今日天气实况：气温：" + region.get("temp") + "℃；风向/风力：" + region.get("WD") + " " + region.get("WS") + "；";
	}

	/** The date days from today in the pattern. */
	static String time(String pattern, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, days);
		return new SimpleDateFormat(pattern).format(calendar.getTime());
	}

	private static String[] json(Object value) {
		return new String[] { "application/json;charset=utf-8", Json.write(value) };
	}
}

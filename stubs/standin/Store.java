package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in part: the data that the server stand-ins (the app's backend, its socket peer, the
 * weather services and the sample hosts) answer from, loaded from a text file and changed by the
 * requests. Each line of the file is a kind and a JSON object (for example
 * {@code merchant {"merchantId":1,...}}); blank lines and lines starting with # are skipped.
 * Records are kept as maps; callers that walk a list hold the store's lock.
 */
public final class Store {

	static final String DASH = "yyyy-MM-dd HH:mm:ss";

	private final Map<String, List<Map<String, Object>>> tables = new HashMap<String, List<Map<String, Object>>>();
	private final Map<String, Integer> counts = new HashMap<String, Integer>();
	private int nextId = 1;

	@SuppressWarnings("unchecked")
	public Store(File file) throws IOException {
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			int space = line.indexOf(' ');
			list(line.substring(0, space)).add((Map<String, Object>) Json.parse(line.substring(space + 1)));
		}
		for (Map<String, Object> order : list("order"))
			nextId = Math.max(nextId, intOf(order.get("id")) + 1);
	}

	/** The live list of a kind; hold the store's lock while walking it. */
	public synchronized List<Map<String, Object>> list(String kind) {
		List<Map<String, Object>> list = tables.get(kind);
		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
			tables.put(kind, list);
		}
		return list;
	}

	public synchronized Map<String, Object> first(String kind) {
		List<Map<String, Object>> list = list(kind);
		return list.isEmpty() ? new LinkedHashMap<String, Object>() : list.get(0);
	}

	/** The first record of a kind whose key reads as value, or null. */
	public synchronized Map<String, Object> find(String kind, String key, String value) {
		for (Map<String, Object> record : list(kind)) {
			if (String.valueOf(record.get(key)).equals(value))
				return record;
		}
		return null;
	}

	/** How often a thing was recorded (a merchant call "call:<id>", a booking "booking:<id>" ...). */
	public synchronized int count(String key) {
		Integer count = counts.get(key);
		return count == null ? 0 : count;
	}

	synchronized void increment(String key) {
		counts.put(key, count(key) + 1);
	}

	/** The device with this id, made from the newDevice record when first seen. */
	public synchronized Map<String, Object> device(String id) {
		Map<String, Object> device = find("device", "handDeviceId", id);
		if (device == null) {
			device = new LinkedHashMap<String, Object>(first("newDevice"));
			device.put("handDeviceId", id);
			String now = format(new Date());
			device.put("turnonTime", now);
			device.put("expireTime", now);
			list("device").add(device);
		}
		return device;
	}

	/** Whether the device's paid period runs now. */
	synchronized boolean paidUp(Map<String, Object> device) {
		Date expire = parse(str(device.get("expireTime")));
		return expire != null && expire.after(new Date());
	}

	/** Adds days to the device's paid period, which starts now when it had run out. */
	synchronized void extend(Map<String, Object> device, int days) {
		Calendar calendar = Calendar.getInstance();
		if (paidUp(device)) {
			calendar.setTime(parse(str(device.get("expireTime"))));
		} else {
			device.put("turnonTime", format(calendar.getTime()));
		}
		calendar.add(Calendar.DATE, days);
		device.put("expireTime", format(calendar.getTime()));
	}

	synchronized void setPosition(String id, double lon, double lat) {
		Map<String, Object> device = device(id);
		device.put("xPoint", String.valueOf(lon));
		device.put("yPoint", String.valueOf(lat));
	}

	/** The devices of a group; none for the empty group. */
	public synchronized List<Map<String, Object>> members(String groupId) {
		List<Map<String, Object>> members = new ArrayList<Map<String, Object>>();
		if (groupId == null || groupId.isEmpty())
			return members;
		for (Map<String, Object> device : list("device")) {
			if (groupId.equals(device.get("groupId")))
				members.add(device);
		}
		return members;
	}

	/** Puts the device into the group of target (a new one if target has none); gives cornets. */
	synchronized List<Map<String, Object>> join(String deviceId, String targetId) {
		Map<String, Object> target = device(targetId);
		String group = str(target.get("groupId"));
		if (group.isEmpty()) {
			int n = 1;
			while (!members("G" + n).isEmpty())
				n++;
			group = "G" + n;
			target.put("groupId", group);
		}
		Map<String, Object> device = device(deviceId);
		device.put("groupId", group);
		for (Map<String, Object> member : Arrays.asList(target, device)) {
			if (str(member.get("mobileCornet")).isEmpty()) {
				int cornet = 800;
				for (Map<String, Object> other : list("device"))
					cornet = Math.max(cornet, intOf(other.get("mobileCornet")));
				member.put("mobileCornet", String.valueOf(cornet + 1));
			}
		}
		return members(group);
	}

	/** Takes the member with this cornet out of the device's group; returns it, or null. */
	synchronized Map<String, Object> kick(String deviceId, String cornet) {
		for (Map<String, Object> member : members(str(device(deviceId).get("groupId")))) {
			if (cornet.equals(member.get("mobileCornet"))) {
				member.put("groupId", "");
				member.put("mobileCornet", "");
				return member;
			}
		}
		return null;
	}

	/** A new order of a kind (renewal, route, scenic, performance) for the device, not yet settled. */
	synchronized Map<String, Object> newOrder(String kind, String deviceId) {
		int id = nextId++;
		Map<String, Object> order = new LinkedHashMap<String, Object>();
		order.put("_kind", kind);
		order.put("_device", deviceId);
		order.put("_settled", false);
		order.put("_paid", false);
		order.put("id", id);
		order.put("orderNumber", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", id));
		list("order").add(order);
		return order;
	}

	/** The settled orders of a kind for the device. */
	synchronized List<Map<String, Object>> orders(String deviceId, String kind) {
		List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> order : list("order")) {
			if (deviceId.equals(order.get("_device")) && kind.equals(order.get("_kind"))
					&& Boolean.TRUE.equals(order.get("_settled")))
				orders.add(order);
		}
		return orders;
	}

	static String str(Object value) {
		return value == null ? "" : String.valueOf(value);
	}

	static int intOf(Object value) {
		try {
			return (int) Double.parseDouble(str(value).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String format(Date date) {
		return new SimpleDateFormat(DASH).format(date);
	}

	static Date parse(String text) {
		try {
			return new SimpleDateFormat(DASH).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}
}

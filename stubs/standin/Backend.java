/*
 * Routes each HTTP request by path: names under datapack/ go to file(), which sends the folder's
 * file whole or as one byte range, and every other path runs the endpoint switch while holding the
 * Store's lock. The switch returns null for an unknown path (a 404), a String for the HTML payment
 * pages, and a map or list otherwise, which is written as JSON with each {base} replaced by the
 * base URL built from the request's Host header. Orders are Store maps whose fields starting with
 * _ (such as kind, device, paid and settled) stay on the server, because view() drops them before
 * a reply. A payment page creates the order and settles it at once when a ticket costs 0.
 * Otherwise it marks the order settled and paid only while paid is set, and then extends the
 * device for renewal and group orders. Confirmation, refund and seat counts take only settled
 * orders, and confirmation and refund also need the decoded device to match the order's.
 */
package standin;

import com.jf.andaotong.communal.Encryption;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's own backend: the region server at regiondoc.xml's domain and the TcpConfig
 * table's domain. It answers every endpoint that the app calls (form POSTs, JSON replies; the list
 * is in the README) from the Store, serves the payment pages, and serves the files of a folder for
 * download under datapack/ (Content-Length, Range, Last-Modified). Fields that the app encrypts
 * with Encryption are decoded with Encryption. Payments stay unpaid unless a test sets paid; the
 * device-validity and prepaid-card checks refuse.
 */
public final class Backend extends HttpStandIn {

	/** Payments succeed only while this is set, and only a test sets it. */
	public static volatile boolean paid = false;

	private final Store store;
	private final File files;
	SocketPeer peer = null;

	public Backend(Store store, File files) {
		this.store = store;
		this.files = files;
	}

	@Override
	Response answer(Request request) {
		if (request.path.startsWith("datapack/"))
			return file(request, request.path.substring("datapack/".length()));
		String base = "http://" + request.header("Host") + "/";
		Object reply;
		synchronized (store) {
			reply = answer(request.path, request.form, base);
		}
		if (reply == null)
			return new Response(404, "text/plain;charset=utf-8", "no such endpoint: " + request.path);
		if (reply instanceof String)
			return new Response(200, "text/html;charset=utf-8", (String) reply);
		return new Response(200, "application/json;charset=utf-8", Json.write(reply).replace("{base}", base));
	}

	private Object answer(String path, Map<String, String> f, String base) {
		Map<String, Object> device;
		Map<String, Object> order;
		switch (path) {
		case "Merchant/GetMerchantsBySpecServiceMethod":
			return merchants(f.get("c"), f.get("s"), null, f);
		case "Merchant/GetMerchantsByKeyMethod":
			return merchants(f.get("c"), null, f.get("k"), f);
		case "Merchant/GetMerchantDetailMethod":
			for (Map<String, Object> merchant : store.list("merchant")) {
				if (Store.str(merchant.get("merchantId")).equals(f.get("id"))
						&& (f.get("c") == null || f.get("c").equals(merchant.get("category"))))
					return ok(merchant);
			}
			return error("商家不存在");
		case "Merchant/RecordMerchantCallMethod":
			store.increment("call:" + f.get("id"));
			return ok("");
		case "Merchant/RecordBookingMethod":
			store.increment("booking:" + f.get("id"));
			return ok("");
		case "Service/GetEntertainmentServicesMethod":
			List<Object> services = new ArrayList<Object>();
			for (Map<String, Object> service : store.list("service")) {
				if (service.get("category").equals(f.get("c")))
					services.add(service);
			}
			return ok(services);
		case "HandDevice/GetNewestVersionMethod":
			return ok(version(base));
		case "HandDevice/GetMyMessageStatusMethod":
			return ok(peer != null && peer.pending(f.get("i")) > 0);
		case "HandDevice/GetWeathDate":
			return ok(weather());

		case "HandDevice/GetDeviceValidity":
			return obj("succflag", "success", "validity", 0, "info", deviceInfo(store.device(dec(f.get("i")))));
		case "Rent/GetDeviceValidity":
			store.device(dec(f.get("i")));
			return obj("succflag", "success", "validity", 0);
		case "HandDevice/RegisterPreCardMethod":
			return error("充值卡无效");
		case "HandDevice/GetBuyGroupFeeByImei":
			order = store.find("order", "orderNumber", dec(f.get("oId")));
			if (order == null || !"group".equals(order.get("_kind")) || !dec(f.get("oim")).equals(order.get("_device"))
					|| !Boolean.TRUE.equals(order.get("_paid")) || Store.intOf(order.get("surplusPay")) <= 0)
				return error("续费码无效");
			order.put("surplusPay", Store.intOf(order.get("surplusPay")) - 1);
			device = store.device(dec(f.get("im")));
			store.extend(device, Store.intOf(order.get("sumDays")));
			return ok(obj("turnonTime", device.get("turnonTime"), "expireTime", device.get("expireTime")));
		case "HandDevice/GetDeviceValidityMethod":
			device = store.device(dec(f.get("i")));
			order = store.find("order", "orderNumber", dec(f.get("od")));
			if (order == null || !order.get("_device").equals(device.get("handDeviceId"))
					|| !Boolean.TRUE.equals(order.get("_paid")))
				return error("订单未支付");
			return obj("succflag", "success", "validity", store.paidUp(device) ? 1 : 0, "info",
					obj("turnonTime", device.get("turnonTime"), "expireTime", device.get("expireTime")),
					"orderType", orderType(order), "info2", Json.write(view(order)));
		case "HandDevice/GetMyMessageCountMethod":
			device = store.device(dec(f.get("i")));
			String deviceId = (String) device.get("handDeviceId");
			int tickets = unsubscribed(store.orders(deviceId, "scenic")) + unsubscribed(store.orders(deviceId, "performance"));
			return obj("succflag", "success", "info", Json.write(obj("companionCount", companions(device).size(),
					"ticketCount", tickets, "travelCount", unsubscribed(store.orders(deviceId, "route")))),
					"info2", Store.format(new Date()));
		case "HandDevice/UpdateNickNameMethod":
			store.device(dec(f.get("i"))).put("nickName", dec(f.get("n")));
			return ok("");
		case "HandDevice/GetTeamPositionByImeiMethod":
			device = store.device(f.get("i"));
			if (!store.paidUp(device))
				return obj("succflag", "freeError", "info", "未付费用户不能查看同伴位置");
			List<Object> positions = new ArrayList<Object>();
			for (Map<String, Object> companion : companions(device)) {
				positions.add(obj("mobileCornet", Store.intOf(companion.get("mobileCornet")), "handDeviceId",
						companion.get("handDeviceId"), "nickName", companion.get("nickName"), "xPoint",
						Store.str(companion.get("xPoint")), "yPoint", Store.str(companion.get("yPoint")), "groupId",
						companion.get("groupId")));
			}
			return positions.isEmpty() ? obj("succflag", "empty", "info", "没有同伴") : ok(positions);
		case "HandDevice/GetSingleMyTeamPositionByImeiMethod":
			device = store.find("device", "handDeviceId", dec(f.get("im")));
			if (device == null)
				return error("没有该同伴");
			return ok(Json.write(obj("xPoint", Store.str(device.get("xPoint")), "yPoint", Store.str(device.get("yPoint")))));
		case "HandDevice/GetMyRenewalRecordMethod":
			deviceId = dec(f.get("i"));
			List<Object> records = new ArrayList<Object>();
			for (String kind : new String[] { "renewal", "group" }) {
				for (Map<String, Object> renewal : store.orders(deviceId, kind))
					records.add(view(renewal));
			}
			return ok(Json.write(records));
		case "HandDevice/GetMyTicketMethod":
			deviceId = dec(f.get("i"));
			return ok(obj("buyingperformances", Json.write(views(store.orders(deviceId, "performance"))),
					"buyingScenicTickets", Json.write(views(store.orders(deviceId, "scenic")))));
		case "HandDevice/GetMyTravelMethod":
			List<Object> trips = views(store.orders(dec(f.get("i")), "route"));
			return trips.isEmpty() ? obj("succflag", "empty", "info", "没有行程") : ok(trips);

		case "Service/GetPayperdaysInfoMethod":
			return ok(store.list("plan"));
		case "Service/GetGroupPricesInfo":
			return ok(store.list("groupPrice"));
		case "Service/GetItinerarysByDaysMethod":
			List<Object> routes = new ArrayList<Object>();
			String type = f.get("t") == null ? "-1" : f.get("t");
			for (Map<String, Object> route : store.list("route")) {
				if (type.equals("-1") || Store.str(route.get("type")).equals(type))
					routes.add(without(route, "schedules"));
			}
			Map<String, Object> reply = ok(page(routes, f.get("p"), f.get("pz")));
			reply.put("info2", Store.format(new Date()));
			return reply;
		case "Service/GetLineschedulesInfoById":
			Map<String, Object> line = store.find("route", "id", dec(f.get("i")));
			return line == null ? error("线路不存在") : ok(line.get("schedules"));
		case "Service/RemberReservations":
			store.list("reservation").add(obj("imei", dec(f.get("imei")), "keyId", f.get("keyId"), "name", f.get("name"),
					"phoneNumber", f.get("phoneNumber"), "reserType", f.get("reserType"), "time", Store.format(new Date())));
			return ok("");

		case "Spot/GetScenicTicketsByRegionId":
			List<Object> shows = new ArrayList<Object>();
			for (Map<String, Object> performance : store.list("performance"))
				shows.add(without(performance, "seats", "showTimes"));
			return obj("info1", store.list("scenic"), "info2", shows);
		case "Spot/GetScenicTicketMethod":
			String spotId = dec(f.get("s"));
			if ("演艺".equals(f.get("sp")))
				return performance(spotId);
			Map<String, Object> scenic = store.find("scenic", "spotId", spotId);
			return scenic == null ? error("没有该景区的门票") : ok(scenic);
		case "Spot/GetScenicTicketDetailMethod":
			spotId = dec(f.get("s"));
			if ("Entertainment".equals(f.get("t")))
				return performance(spotId);
			scenic = store.find("scenic", "spotId", spotId);
			return scenic == null ? error("没有该景区的门票")
					: obj("succflag", "success", "info1", scenic, "info2", new ArrayList<Object>(), "info3", Store.format(new Date()));

		case "Pay/InterPayIineOrdersFree":
			Map<String, Object> route = store.find("route", "id", f.get("l"));
			if (route == null)
				return error("线路不存在");
			order = routeOrder(route, dec(f.get("im")), f.get("tk"), f.get("tdate"), f.get("ph"), 0);
			order.put("_settled", true);
			return obj("succflag", "success", "orderType", 1, "info2", Json.write(view(order)));
		case "Pay/IPBScenicTicketsFree":
			scenic = store.find("scenic", "spotId", f.get("s"));
			if (scenic == null)
				return error("没有该景区的门票");
			order = scenicOrder(scenic, dec(f.get("h")), f.get("p"), f.get("t"), f.get("td"), f.get("ti"), f.get("pt"),
					f.get("n"), f.get("i"), 0);
			order.put("_settled", true);
			return obj("succflag", "success", "orderType", 2, "info2", Json.write(view(order)));
		case "Pay/GetTouristConfirming":
			order = deviceOrder(f.get("od"), f.get("im"));
			if (order == null || Store.intOf(order.get("unsubscribe")) != 0)
				return error("订单无效");
			if (Store.intOf(order.get("confirm")) == 1)
				return error("该订单已确认");
			return ok(Json.write(confirming(order)));
		case "Pay/TouristConfirming":
			order = deviceOrder(f.get("od"), f.get("im"));
			if (order == null || Store.intOf(order.get("unsubscribe")) != 0)
				return error("订单无效");
			order.put("confirm", 1);
			order.put("confirmRst", 1);
			if (order.containsKey("takingTime"))
				order.put("takingTime", Store.format(new Date()));
			if ("scenic".equals(order.get("_kind")))
				order.put("buyingTicket", 3);
			else if ("performance".equals(order.get("_kind"))) {
				order.put("buyingTicket", 3);
				order.put("withdrawed", 1);
			}
			return ok("");
		case "Pay/RefundTicketMethod":
			order = deviceOrder(f.get("od"), f.get("im"));
			if (order == null)
				return error("订单不存在");
			if (Store.intOf(order.get("confirm")) == 1)
				return error("订单已使用，不能退订");
			if (Store.intOf(order.get("unsubscribe")) != 0)
				return error("订单已申请退订");
			order.put("unsubscribe", 1);
			order.put("taconfirm", 0);
			order.put("debookingTime", Store.format(new Date()));
			return ok(order.get("orderNumber"));

		case "Pay/InterPayRequest":
		case "Pay/GroupPayRequest":
		case "Pay/InterPayIineOrders":
		case "Pay/IPBScenicTickets":
		case "Pay/BuyingPerformance":
		case "Pay/IPBuyperformancesFree":
			return paymentPage(path, f, base);
		case "Pay/call_back_url":
			return html("支付结果", "<p>订单" + f.get("out_trade_no") + "支付完成</p>");
		case "home/login":
			return html("登录", "<p>请登录</p>");
		}
		return null;
	}

	private Map<String, Object> merchants(String category, String spec, String key, Map<String, String> f) {
		List<Object> hits = new ArrayList<Object>();
		for (Map<String, Object> merchant : store.list("merchant")) {
			String text = merchant.get("merchant") + " " + merchant.get("brief") + " " + merchant.get("address") + " "
					+ merchant.get("specServices");
			if ((category == null || category.equals(merchant.get("category")))
					&& (spec == null || ((List<?>) merchant.get("specServices")).contains(spec))
					&& (key == null || text.contains(key)))
				hits.add(merchant);
		}
		List<Object> merchants = page(hits, f.get("pn"), f.get("pz"));
		int size = f.get("pz") == null ? 10 : Store.intOf(f.get("pz"));
		int number = f.get("pn") == null ? 1 : Store.intOf(f.get("pn"));
		return ok(obj("lastPage", number * size >= hits.size(), "merchants", merchants));
	}

	/** Page number (from 1) of the given size; all when either is missing. */
	private static List<Object> page(List<Object> all, String number, String size) {
		if (number == null || size == null || Store.intOf(size) <= 0)
			return all;
		int from = (Math.max(1, Store.intOf(number)) - 1) * Store.intOf(size);
		return new ArrayList<Object>(all.subList(Math.min(from, all.size()), Math.min(from + Store.intOf(size), all.size())));
	}

	private Map<String, Object> version(String base) {
		Map<String, Object> version = store.first("version");
		Map<String, Object> pack = obj("packUrl", base + "datapack/" + version.get("packFile"), "md5Name",
				md5(Store.str(version.get("packFile"))), "updatedDate", version.get("packUpdatedDate"), "forceUpdating",
				version.get("packForceUpdating"), "message", version.get("packMessage"));
		return obj("versionCode", version.get("versionCode"), "versionName", version.get("versionName"), "forceUpdating",
				version.get("forceUpdating"), "message", version.get("message"), "packageUrl",
				base + "datapack/" + version.get("packageFile"), "md5Name", md5(Store.str(version.get("packageFile"))),
				"dataPack", pack);
	}

	private List<Object> weather() {
		Map<String, Object> region = store.first("region");
		List<Object> days = new ArrayList<Object>();
		for (int i = 0; i < 3; i++) {
			Map<String, Object> day = store.find("weather", "day", String.valueOf(i));
			Map<String, Object> json = obj("DateTim", OutsideHosts.time("M月d日", i), "weathExp",
					day.get("weathExp"), "Temperature", day.get("min") + "℃/" + day.get("max") + "℃", "wind", day.get("wind"),
					"Icon", day.get("icon"));
			if (i == 0) {
				json.put("updateTime", OutsideHosts.time("yyyy/MM/dd HH:mm:ss", 0));
				json.put("todayExp", OutsideHosts.todayExp(region));
			}
			days.add(json);
		}
		return days;
	}

	private Map<String, Object> performance(String spotId) {
		Map<String, Object> show = store.find("performance", "spotId", spotId);
		if (show == null)
			show = store.find("performance", "performanceId", spotId);
		if (show == null)
			return error("没有该演出的门票");
		List<Object> seats = new ArrayList<Object>();
		List<Object> times = new ArrayList<Object>();
		for (int i = 0; i < 14; i++) {
			String showDate = OutsideHosts.time("yyyy-MM-dd", i);
			for (Object time : (List<?>) show.get("showTimes")) {
				times.add(obj("showDate", showDate, "show", time));
				for (Object item : (List<?>) show.get("seats")) {
					Map<?, ?> seat = (Map<?, ?>) item;
					int sold = 0;
					for (Map<String, Object> order : store.list("order")) {
						if (show.get("performanceId").equals(order.get("_performanceId")) && showDate.equals(order.get("show"))
								&& time.equals(order.get("_time")) && seat.get("seatClass").equals(order.get("seatClass"))
								&& Store.intOf(order.get("unsubscribe")) == 0 && Boolean.TRUE.equals(order.get("_settled")))
							sold += Store.intOf(order.get("tickets"));
					}
					seats.add(obj("showDate", showDate, "show", time, "seatClass", seat.get("seatClass"), "ticketSurplus",
							Store.intOf(seat.get("seats")) - sold, "price", seat.get("price"), "favorablePrice",
							seat.get("favorablePrice"), "basePrice", seat.get("basePrice")));
				}
			}
		}
		return obj("succflag", "success", "info1", without(show, "seats", "showTimes"), "info2", seats, "info3", times,
				"info4", Store.format(new Date()));
	}

	private String paymentPage(String path, Map<String, String> f, String base) {
		Map<String, Object> order = null;
		if (path.equals("Pay/InterPayRequest") || path.equals("Pay/GroupPayRequest")) {
			boolean group = path.equals("Pay/GroupPayRequest");
			String days = group ? f.get("su") : f.get("d");
			Map<String, Object> plan = store.find("plan", "days", days);
			if (group || plan != null) {
				int members = group ? Store.intOf(f.get("s")) : 1;
				order = store.newOrder(group ? "group" : "renewal", dec(f.get("h")));
				order.put("sumDays", Store.intOf(days));
				order.put("sumplusPay", members);
				order.put("payTime", "");
				order.put("paidIn", Store.intOf(group ? f.get("p") : plan.get("price")));
				order.put("surplusPay", members - 1);
			}
		} else if (path.equals("Pay/InterPayIineOrders")) {
			Map<String, Object> route = store.find("route", "id", f.get("l"));
			if (route != null)
				order = routeOrder(route, dec(f.get("h")), f.get("t"), f.get("ti"), f.get("p"), Store.intOf(f.get("r")));
		} else if (path.equals("Pay/IPBScenicTickets")) {
			Map<String, Object> scenic = store.find("scenic", "spotId", f.get("s"));
			if (scenic != null)
				order = scenicOrder(scenic, dec(f.get("h")), f.get("p"), f.get("t"), f.get("td"), f.get("ti"), f.get("pt"),
						f.get("n"), f.get("i"), Store.intOf(f.get("r")));
		} else {
			Map<String, Object> show = store.find("performance", "performanceId", dec(f.get("pId")));
			if (show != null)
				order = performanceOrder(show, f);
		}
		if (order == null)
			return html("支付", "<p>订单无效</p><a href=\"" + base + "home/login\">返回</a>");
		String kind = (String) order.get("_kind");
		int amount = Store.intOf(kind.equals("renewal") || kind.equals("group") ? order.get("paidIn") : order.get("RMB"));
		String head = "<p>订单号：" + order.get("orderNumber") + "，金额：¥" + amount + "</p>";
		if (amount == 0 && !kind.equals("renewal") && !kind.equals("group")) {
			order.put("_settled", true);
			return html("预订", head + "<p>预订成功</p><a href=\"" + base + "home/login\">返回</a>");
		}
		if (!paid)
			return html("支付", head + "<p>支付未完成</p><a href=\"" + base + "home/login\">返回</a>");
		order.put("_settled", true);
		order.put("_paid", true);
		if (order.containsKey("payTime")) {
			order.put("payTime", Store.format(new Date()));
			store.extend(store.device((String) order.get("_device")), Store.intOf(order.get("sumDays")));
		}
		String done = base + "Pay/call_back_url?out_trade_no=" + order.get("orderNumber") + "&trade_status=TRADE_SUCCESS";
		return html("支付", head + "<p>支付成功</p><a href=\"" + done + "\">完成</a><script>location.href='" + done
				+ "';</script>");
	}

	private Map<String, Object> routeOrder(Map<String, Object> route, String deviceId, String tickets, String date,
			String phone, int amount) {
		Map<String, Object> order = store.newOrder("route", deviceId);
		order.put("orderId", order.get("id"));
		order.put("lineName", route.get("name"));
		order.put("lineId", route.get("id"));
		order.put("tourPrice", route.get("tourPrice"));
		order.put("tickets", Store.intOf(tickets));
		order.put("discount", route.get("discount"));
		order.put("RMB", amount);
		order.put("travelName", route.get("provider"));
		order.put("merchantPhone", route.get("phone"));
		order.put("mobilePhone", phone);
		order.put("providerMemo", route.get("providerMemo"));
		order.put("bookingTime", Store.format(new Date()));
		order.put("debookingTime", "");
		order.put("ticketDate", date);
		for (String key : new String[] { "confirm", "unsubscribe", "taconfirm", "confirmRst" })
			order.put(key, 0);
		for (String key : new String[] { "transportation", "ticket", "hotel", "guiding", "dining" })
			order.put(key, route.get(key));
		return order;
	}

	private Map<String, Object> scenicOrder(Map<String, Object> scenic, String deviceId, String phone, String tickets,
			String date, String delivery, String priceType, String names, String ids, int amount) {
		Map<String, Object> order = store.newOrder("scenic", deviceId);
		order.put("scenicName", scenic.get("scenicName"));
		ticketOrder(order, scenic, phone, tickets, delivery, priceType, names, ids, amount);
		order.put("favorablePrice", Store.intOf(scenic.get("favorablePrice")));
		order.put("ticketDate", date);
		return order;
	}

	private Map<String, Object> performanceOrder(Map<String, Object> show, Map<String, String> f) {
		Map<String, Object> order = store.newOrder("performance", dec(f.get("im")));
		order.put("name", show.get("name"));
		ticketOrder(order, show, f.get("ph"), f.get("tt"), f.get("ti"), f.get("pt"), f.get("nmes"), f.get("icds"),
				Store.intOf(f.get("rb")));
		order.put("favorablePrice", Store.intOf(f.get("fp")));
		order.put("seatClass", f.get("se"));
		order.put("show", f.get("shd"));
		order.put("_time", f.get("sw"));
		order.put("_performanceId", show.get("performanceId"));
		return order;
	}

	private void ticketOrder(Map<String, Object> order, Map<String, Object> item, String phone, String tickets,
			String delivery, String priceType, String names, String ids, int amount) {
		order.put("_phone", phone);
		order.put("address", item.get("address"));
		order.put("longitude", Store.str(item.get("longitude")));
		order.put("latitude", Store.str(item.get("latitude")));
		order.put("ticketPrice", Store.intOf(item.get("ticketPrice")));
		order.put("tickets", Store.intOf(tickets));
		order.put("RMB", amount);
		order.put("paymentMethod", amount > 0 ? "在线支付" : "免费预订");
		for (String key : new String[] { "confirm", "unsubscribe", "withdrawed", "confirmRst", "taconfirm" })
			order.put(key, 0);
		order.put("priceType", Store.intOf(priceType));
		order.put("names", names);
		order.put("IDCards", ids);
		order.put("buyingNote", item.get("buyingNote"));
		order.put("buyingTicket", item.get("buyingTicket"));
		order.put("ticketDelivery", delivery == null || delivery.isEmpty() ? item.get("ticketDelivery") : delivery);
		order.put("mobilePhone", item.get("phoneNumber"));
		order.put("bookingTime", Store.format(new Date()));
		order.put("debookingTime", "");
		order.put("takingTime", "");
	}

	/** The order view that a tourist confirms with the courier. */
	private Map<String, Object> confirming(Map<String, Object> order) {
		Object point = store.first("region").get("servicePointName");
		String kind = (String) order.get("_kind");
		if (kind.equals("route"))
			return obj("name", order.get("lineName"), "orderNumber", order.get("orderNumber"), "servicePointName", point,
					"ticketDate", order.get("ticketDate"), "discount", order.get("discount"), "tickets", order.get("tickets"),
					"RMB", order.get("RMB"), "transportation", order.get("transportation"), "ticket", order.get("ticket"),
					"hotel", order.get("hotel"), "guiding", order.get("guiding"), "dining", order.get("dining"));
		if (kind.equals("performance"))
			return obj("name", order.get("name"), "orderNumber", order.get("orderNumber"), "serviceName", point, "show",
					order.get("show"), "mobiePhone", order.get("_phone"), "favorablePrice", order.get("favorablePrice"),
					"tickets", order.get("tickets"), "RMB", order.get("RMB"), "seatClass", order.get("seatClass"));
		return obj("scenicName", order.get("scenicName"), "orderNumber", order.get("orderNumber"), "servicePointName", point,
				"ticketDate", order.get("ticketDate"), "mobiePhone", order.get("_phone"), "favorablePrice",
				order.get("favorablePrice"), "ticketPrice", order.get("ticketPrice"), "tickets", order.get("tickets"), "RMB",
				order.get("RMB"));
	}

	private Map<String, Object> deviceOrder(String orderNumber, String deviceId) {
		Map<String, Object> order = store.find("order", "orderNumber", dec(orderNumber));
		return order != null && order.get("_device").equals(dec(deviceId)) && Boolean.TRUE.equals(order.get("_settled"))
				? order : null;
	}

	private static int orderType(Map<String, Object> order) {
		int type = Arrays.asList("route", "scenic", "performance").indexOf(order.get("_kind"));
		return type + 1;
	}

	private static int unsubscribed(List<Map<String, Object>> orders) {
		int count = 0;
		for (Map<String, Object> order : orders) {
			if (Store.intOf(order.get("unsubscribe")) == 0)
				count++;
		}
		return count;
	}

	private List<Map<String, Object>> companions(Map<String, Object> device) {
		List<Map<String, Object>> companions = store.members(Store.str(device.get("groupId")));
		companions.remove(device);
		return companions;
	}

	private static Map<String, Object> deviceInfo(Map<String, Object> device) {
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		for (String key : new String[] { "handDeviceId", "deviceType", "surplusPay", "servicePointId", "turnonTime",
				"expireTime", "nickName", "groupId", "mobileCornet" })
			info.put(key, device.get(key));
		return info;
	}

	/** The order as the app reads it: without the stand-in's own fields (names starting with _). */
	private static Map<String, Object> view(Map<String, Object> order) {
		Map<String, Object> view = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> entry : order.entrySet()) {
			if (!entry.getKey().startsWith("_"))
				view.put(entry.getKey(), entry.getValue());
		}
		return view;
	}

	private static List<Object> views(List<Map<String, Object>> orders) {
		List<Object> views = new ArrayList<Object>();
		for (Map<String, Object> order : orders)
			views.add(view(order));
		return views;
	}

	private static Map<String, Object> without(Map<String, Object> record, String... keys) {
		Map<String, Object> copy = new LinkedHashMap<String, Object>(record);
		for (String key : keys)
			copy.remove(key);
		return copy;
	}

	static Map<String, Object> obj(Object... pairs) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < pairs.length; i += 2)
			map.put((String) pairs[i], pairs[i + 1]);
		return map;
	}

	private static Map<String, Object> ok(Object info) {
		return obj("succflag", "success", "info", info);
	}

	private static Map<String, Object> error(String message) {
		return obj("succflag", "error", "info", message);
	}

	private static String html(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
	}

	/** Decodes a field that the app encrypts; a value that is no cipher text stays as it came. */
	private static String dec(String value) {
		if (value == null)
			return "";
		try {
			return Encryption.Decrypt(value);
		} catch (NumberFormatException e) {
			return value;
		}
	}

	private String md5(String name) {
		File file = new File(files, name);
		if (name.isEmpty() || !file.isFile())
			return "";
		try (InputStream in = new FileInputStream(file)) {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;)
				digest.update(buffer, 0, n);
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest())
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}

	private Response file(Request request, String name) {
		File file = new File(files, name);
		if (name.contains("..") || !file.isFile())
			return new Response(404, "text/plain;charset=utf-8", "no such file: " + name);
		long length = file.length();
		long start = 0;
		long end = length - 1;
		Response response = new Response(200, contentType(name), "");
		response.headers.put("Accept-Ranges", "bytes");
		response.headers.put("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(
				Instant.ofEpochMilli(file.lastModified()).atOffset(ZoneOffset.UTC)));
		String range = request.header("Range");
		if (range != null && range.startsWith("bytes=")) {
			String[] bounds = range.substring(6).split("-", 2);
			try {
				start = Long.parseLong(bounds[0].trim());
				if (bounds.length > 1 && !bounds[1].trim().isEmpty())
					end = Math.min(end, Long.parseLong(bounds[1].trim()));
			} catch (NumberFormatException e) {
				start = length;
			}
			if (start > end) {
				response.status = 416;
				response.headers.put("Content-Range", "bytes */" + length);
				return response;
			}
			response.status = 206;
			response.headers.put("Content-Range", "bytes " + start + "-" + end + "/" + length);
		}
		response.file = file;
		response.start = start;
		response.count = end - start + 1;
		return response;
	}

	private static String contentType(String name) {
		String lower = name.toLowerCase();
		String[][] types = { { ".zip", "application/zip" }, { ".png", "image/png" }, { ".jpg", "image/jpeg" },
				{ ".gif", "image/gif" }, { ".mp4", "video/mp4" }, { ".mp3", "audio/mpeg" },
				{ ".apk", "application/vnd.android.package-archive" } };
		for (String[] type : types) {
			if (lower.endsWith(type[0]))
				return type[1];
		}
		return "application/octet-stream";
	}
}

/*
 * Sends a payment or order request for one of six order kinds and turns an order JSON into an
 * order-detail screen. onCreate reads the "group" extra into payType, builds a form-encoded
 * postData string and a target url for that kind, then posts them through a JavaScript-enabled
 * WebView driven by PayWebViewClient. For zero-price scenic tickets and free trip orders it skips
 * the WebView and starts ScenicTicketsFreeThread or FreePayOrdersThread instead. handlePayResult
 * reads payType, resultType and orderJson, parses the JSON with parseOrder, opens the matching
 * detail activity and finishes with result code 1, so those fields must be filled before it runs.
 */
package com.jf.andaotong.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.Encryption;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.communal.Mytickets;
import com.jf.andaotong.communal.Mytrip;
import com.jf.andaotong.entity.BookTicket;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled") 
public class Myadt_pay extends Activity {
	WebView webView;
	Bundle extras;
	private String price;
	private String language;
	private String days;
	private String memberSum;
	private String phoneNo;
	
	String url;
	String postData = "";
	
	View loadingView;
	
	DeviceValidityThread paymentThread;
	/**
	 * Starts empty; new JSONObject on an empty string throws JSONException, so parseOrder returns
	 * null until real order JSON is stored here.
	 */
	String orderJson = "";
	/**
	 * Chooses the parseOrder branch used by handlePayResult: 1 for a trip, 2 or 3 for a ticket.
	 */
	int resultType;
	String title;
	String hint;
	String remark;

	/**
	 * Set when a background thread completes the order instead of the WebView; onCreate then never
	 * loads the page.
	 */
	private boolean skipWebView = false;

	/**
	 * Built as the instance is constructed, so GlobalVar.configIP must already hold the domain;
	 * used for payType 2.
	 */
	private String groupPayUrl = GlobalVar.configIP.getDomain() + "Pay/GroupPayRequest";

	/**
	 * Built the same way as groupPayUrl; used for payType 1.
	 */
	private String interPayUrl = GlobalVar.configIP.getDomain() + "Pay/InterPayRequest";
	
	/**
	 * Taken from the "group" extra; it stays 0 when the intent has no extras, and then no case in
	 * onCreate or handlePayResult matches.
	 */
	int payType;
	
	/**
	 * Type 1 gives a Mytrip, 2 and 3 give a Mytickets whose index is set to the type, and any
	 * other type returns null. A JSONException, which getString and getInt throw for an absent
	 * key, is printed and also returns null. The return type is Object, so callers must cast to
	 * the class that matches type.
	 */
	private Object parseOrder(int type, String orderJson) {
		Mytickets ticket = new Mytickets();
		Mytrip trip = new Mytrip();
		try {
			JSONObject object = new JSONObject(orderJson);
			switch (type) {
			case 1:
				trip.setOrderNumer(object.getString("orderNumber"));
				trip.setTripname(object.getString("lineName"));
				trip.setOrderId(object.getInt("orderId"));
				trip.setLineId(object.getInt("lineId"));
				trip.setTourPrice(object.getInt("tourPrice"));
				trip.setTickets(object.getInt("tickets"));
				trip.setDiscount(object.getInt("discount"));
				trip.setSubscription(object.getInt("RMB"));
				trip.setTravelName(object.getString("travelName"));
				trip.setMerchantPhone(object.getString("merchantPhone"));
				trip.setMobilePhone(object.getString("mobilePhone"));
				trip.setProviderMemo(object.getString("providerMemo"));
				trip.setBookingTime(object.getString("bookingTime"));
				trip.setDebookingTime(object.getString("debookingTime"));
				trip.setTicketDate(object.getString("ticketDate"));
				trip.setConfirm(object.getInt("confirm"));
				trip.setUnsubscribe(object.getInt("unsubscribe"));
				trip.setTransportation(object.getInt("transportation"));
				trip.setTicket(object.getInt("ticket"));
				trip.setHotel(object.getInt("hotel"));
				trip.setGuiding(object.getInt("guiding"));
				trip.setDining(object.getInt("dining"));
				return trip;

				// 景区
			case 2:
				ticket.setIndex(2);
				ticket.setOrderId(object.getInt("id"));
				ticket.setOrderNumber(object.getString("orderNumber"));// 订单号
				ticket.setName(object.getString("scenicName"));// 景区名称
				ticket.setAddress(object.getString("address"));// 地址
				String xtag = object.getString("longitude");// 经度
				String ytag = object.getString("latitude");// 纬度
				// An empty longitude or latitude leaves the location unset; a non-numeric one
				// throws NumberFormatException, which is not caught here and reaches the caller.
				if (xtag != null && xtag.length() != 0) {
					ticket.setLocationX(Double.parseDouble(xtag));// 经度
				}
				if (ytag != null && ytag.length() != 0) {
					ticket.setLocationY(Double.parseDouble(ytag));// 纬度
				}
				ticket.setFavorablePrice(object.getInt("favorablePrice"));// 供应价
				ticket.setTickets(object.getInt("tickets"));// 张数
				ticket.setRmb(object.getInt("RMB"));// 总价
				ticket.setPaymentMethod(object.getString("paymentMethod"));// 付款方式
				ticket.setConfirm(object.getInt("confirm"));// 确认状态
				ticket.setUnsubscribe(object.getInt("unsubscribe"));// 取消退票状态
				ticket.setWithdrawed(object.getInt("withdrawed"));// 退票状态
				ticket.setPricetype((object.getInt("priceType")));
				ticket.setNames(object.getString("names"));// 姓名
				ticket.setIDcards(object.getString("IDCards"));
				ticket.setBuyingNote(object.getString("buyingNote"));// 购票须知
				ticket.setBuyingTicket(object.getInt("buyingTicket"));// 购票服务
				ticket.setTicketDelivery(object.getString("ticketDelivery"));// 取票方式
				ticket.setMobilePhone(object.getString("mobilePhone"));// 供应商电话
				ticket.setBookingTime(object.getString("bookingTime"));// 订票日期
				ticket.setDebookingTime(object.getString("debookingTime"));// 退票日期
				ticket.setTakingTime(object.getString("takingTime"));// 取票日期
				ticket.setTicketDate(object.getString("ticketDate"));// 入园日期
				return ticket;
			// Same as type 2 except the name comes from "name", seatClass is added and the ticket
			// date is read from the "show" field.
			case 3:
				ticket.setIndex(3);
				ticket.setOrderId(object.getInt("id"));
				ticket.setOrderNumber(object.getString("orderNumber"));// 订单号
				ticket.setName(object.getString("name"));// 景区名称
				ticket.setAddress(object.getString("address"));// 地址
				String xtags = object.getString("longitude");// 经度
				String ytags = object.getString("latitude");// 纬度
				if (xtags != null && xtags.length() != 0) {
					ticket.setLocationX(Double.parseDouble(xtags));// 经度
				}
				if (ytags != null && ytags.length() != 0) {
					ticket.setLocationY(Double.parseDouble(ytags));// 纬度
				}
				ticket.setFavorablePrice(object.getInt("favorablePrice"));// 供应价
				ticket.setTickets(object.getInt("tickets"));// 张数
				ticket.setRmb(object.getInt("RMB"));// 总价
				ticket.setSeatClass(object.getString("seatClass"));// 席别
				ticket.setPaymentMethod(object.getString("paymentMethod"));// 付款方式
				ticket.setConfirm(object.getInt("confirm"));// 确认状态
				ticket.setUnsubscribe(object.getInt("unsubscribe"));// 取消退票状态
				ticket.setWithdrawed(object.getInt("withdrawed"));// 退票状态
				ticket.setPricetype((object.getInt("priceType")));
				ticket.setNames(object.getString("names"));// 姓名
				ticket.setIDcards(object.getString("IDCards"));
				ticket.setBuyingNote(object.getString("buyingNote"));// 购票须知
				ticket.setBuyingTicket(object.getInt("buyingTicket"));// 购票服务
				ticket.setTicketDelivery(object.getString("ticketDelivery"));// 取票方式
				ticket.setMobilePhone(object.getString("mobilePhone"));// 供应商电话
				ticket.setBookingTime(object.getString("bookingTime"));// 订票日期
				ticket.setDebookingTime(object.getString("debookingTime"));// 退票日期
				ticket.setTakingTime(object.getString("takingTime"));// 取票日期
				ticket.setTicketDate(object.getString("show"));
				return ticket;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	Handler resultHandler = new PayResultHandler(this);
	
	/**
	 * Opens a detail screen only for payType 5 or 6 with a usable order; any exception, including
	 * a ClassCastException when resultType does not fit payType, is printed and navigation is
	 * skipped.
	 */
	final void handlePayResult() {
		try {
			switch (payType) {
			// 景区订单
			case 5:
				Mytickets ticket = new Mytickets();
				// The cast holds only for resultType 2 or 3; a Mytrip from type 1 makes it throw,
				// and the catch below skips navigation.
				ticket = (Mytickets) parseOrder(resultType, orderJson);
				if (ticket != null) {
					Intent intent = null;
					// A delivery text equal to the scenic-area ticket-window pickup value opens
					// the pickup detail screen; every other delivery method opens the standard
					// detail screen.
					if (ticket.getTicketDelivery().equals("景区售票窗口取票")) {
						intent = new Intent(getApplicationContext(), Myadt_menpiao_detailed_qupiao.class);
					} else {
						intent = new Intent(getApplicationContext(), Myadt_menpiao_detailed.class);
					}
					Bundle bundle = new Bundle();
					bundle.putSerializable("ticket", ticket);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				break;
				// 自由行
			case 6:
				Mytrip trip = new Mytrip();
				trip = (Mytrip) parseOrder(resultType, orderJson);
				// parseOrder yields a Mytrip only for type 1, so other types never open the trip
				// screen; a Mytickets result would already have failed the cast above.
				if (1 == resultType && trip != null) {
					Intent intent = new Intent(getApplicationContext(), Myadt_trip_detailed.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("trip", trip);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after the try block whatever happened inside it, so the caller always receives
		// result code 1, even when no detail screen was opened.
		setResult(1, new Intent());
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myadt_pay);
		
		RelativeLayout backButton = (RelativeLayout) findViewById(R.id.leftview_RelayoutPay);
		loadingView = findViewById(R.id.plans_progressbar_PayWebView);
		// The progress indicator is shown before any request is built or sent.
		loadingView.setVisibility(View.VISIBLE);
		
		// Cases 1 to 6 read further keys from extras without a null check, so callers must supply
		// them along with "group".
		if (getIntent().getExtras() != null) {
			extras = getIntent().getExtras();
			payType = extras.getInt("group");
		}
		
		

		backButton.setOnClickListener(new FinishClickListener(this));
		
		skipWebView = false;

		switch (payType) {
		case 1:
			price = extras.getString("price");
			language = extras.getString("language");
			days = extras.getString("days");
			url = interPayUrl.startsWith("http") ? interPayUrl : "http://" + interPayUrl;

			memberSum = "1";
			
			try {
				// The device id is encrypted and the language URL-encoded, while price and days
				// are inserted as given; if encoding throws, postData stays empty.
				postData = "p=" + price 
						+ "&h=" + Encryption.Encrypt(GlobalVar.deviceId)
						+ "&l=" + URLEncoder.encode(language, "utf-8")
						+ "&d=" + days + "&pd=" + GlobalVar.httppassward;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;

		case 2:
			price = extras.getString("price");
			language = extras.getString("language");
			days = extras.getString("days");
			memberSum = extras.getString("membersum");
			phoneNo = extras.getString("phoneNo");

			// String concatenation would turn a null phone number into the text "null", so an
			// empty value is sent instead.
			if (phoneNo == null) {
				phoneNo = "";
			}

			url = groupPayUrl.startsWith("http") ? groupPayUrl : "http://" + groupPayUrl;
			
			try {
				postData = "p=" + price 
						+ "&h=" + Encryption.Encrypt(GlobalVar.deviceId)
						+ "&l=" + URLEncoder.encode(language, "utf-8")
						+ "&s=" + memberSum
						+ "&ph=" + phoneNo
						+ "&su=" + days + "&pd=" + GlobalVar.httppassward;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			break;

		case 3:
			// Cases 3 and 4 forward caller-prepared extras unchanged; a missing key appears in the
			// body as the text "null".
			postData = "s=" + extras.getString("s")
					+ "&h=" + extras.getString("h") + "&p="
					+ extras.getString("p") + "&t=" + extras.getString("t")
					+ "&td=" + extras.getString("td") 
					+ "&r=" + extras.getString("r");
			// The "url" extra is a path appended directly to the configured domain.
			url = GlobalVar.configIP.getDomain() + extras.getString("url");
			break;
		case 4:
			postData = "p=" + extras.getString("p") 
					+ "&h="	+ extras.getString("h")
					+ "&ph=" + extras.getString("ph")
					+ "&s=" + extras.getString("s") 
					+ "&t=" + extras.getString("t") 
					+ "&r=" + extras.getString("r");
			url = GlobalVar.configIP.getDomain() + extras.getString("url");
			break;
		// 景区订单
		case 5:
			BookTicket ticket = new BookTicket();
			// bookInfo must hold a BookTicket; the instance created on the line above is replaced
			// at once.
			ticket = (BookTicket) extras.get("bookInfo");
			String name = "";
			String idCard = "";
			// Joins tourist names and ids with commas and no trailing separator: tourists A with
			// id 1 and B with id 2 give name "A,B" and idCard "1,2". Each tourist entry is read as
			// a Map with "name" and "id" keys.
			for (int i = 0; i < ticket.getTourists().size(); i++) {
				if (i != ticket.getTourists().size() - 1) {
					name = name + (String) ((Map) ticket.getTourists().get(i)).get("name") + ",";
					idCard = idCard + (String) ((Map) ticket.getTourists().get(i)).get("id") + ",";
				} else {
					name = name + (String) ((Map) ticket.getTourists().get(i)).get("name");
					idCard = idCard + (String) ((Map) ticket.getTourists().get(i)).get("id");
				}
			}
			// Falls back to the unencoded text if URL encoding throws.
			String encName = name;
			String encIdCard = idCard;
			try {
				encName = URLEncoder.encode(name, "utf-8");
				encIdCard = URLEncoder.encode(idCard, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Only the Entertainment and ScenicTicket types build a body; any other ticket type
			// leaves postData empty.
			if (ticket.getTicketType().equals("Entertainment")) {
				postData = "pId=" + Encryption.Encrypt(ticket.getId())
						+ "&im=" + Encryption.Encrypt(GlobalVar.deviceId)
						+ "&ph=" + ticket.getPhoneNo()
						+ "&sw=" + ticket.getTaketickettime()
						+ "&tt=" + ticket.getSumtotal()
						+ "&rb=" + ticket.getTotalprice() 
						+ "&fp=" + ticket.getPrice()
						+ "&ti=" + ticket.getTicketDelivery() + "&pt="
						+ ticket.getPriceType() 
						+ "&nmes=" + encName 
						+ "&icds=" + encIdCard
						+ "&shd=" + ticket.getDate() + "&se=" + ticket.getSeatClass()
						+ "&tragent=" + ticket.getTravelAgencyId()
						+ "&rebate=" + ticket.getRebate();
			} else if (ticket.getTicketType().equals("ScenicTicket")) {
				postData = "s=" + ticket.getId() 
						+ "&h=" + Encryption.Encrypt(GlobalVar.deviceId)
						+ "&p=" + ticket.getPhoneNo()
						+ "&t=" + ticket.getSumtotal() 
						+ "&td=" + ticket.getDate() 
						+ "&r=" + ticket.getTotalprice() 
						+ "&ti=" + ticket.getTicketDelivery() 
						+ "&pt=" + ticket.getPriceType() 
						+ "&n=" + encName + "&i="
						+ encIdCard + "&b=" + ticket.getDate() 
						+ "&tc=景区门票&f=" + ticket.getPrice();
				
				// A total price of 0 skips the WebView and books through ScenicTicketsFreeThread,
				// which receives the raw comma-joined name and idCard rather than the URL-encoded
				// ones.
				if (ticket.getTotalprice() == 0) {
					skipWebView = true;
					new ScenicTicketsFreeThread(Myadt_pay.this, ticket.getId(), ticket
							.getPhoneNo(), "" + ticket.getSumtotal(), ticket.getDate(),
							ticket.getTicketDelivery(), "" + ticket.getPriceType(), name, idCard,
							ticket.getDate()).start();
				}
			}
			// The target path comes from the ticket itself, so both ticket types share this line.
			url = GlobalVar.configIP.getDomain() + ticket.getPostMethod();
			break;

		// 自由行订单
		case 6:
			// A nonzero "r" extra goes through web payment; an "r" of 0 is handled by
			// FreePayOrdersThread, and url stays unset because the WebView is skipped.
			if (extras.getInt("r") != 0) {
				postData = "l=" + extras.getInt("l") 
						+ "&h=" + Encryption.Encrypt(GlobalVar.deviceId)
						+ "&p=" + extras.getString("p")
						+ "&r=" + extras.getInt("r") 
						+ "&t=" + extras.getInt("t")
						+ "&ti=" + extras.getString("ti");
				url = GlobalVar.configIP.getDomain() + extras.getString("url");
			} else {
				skipWebView = true;
				new FreePayOrdersThread(Myadt_pay.this, extras.getInt("l") 
						+ "", extras
						.getString("p"), extras.getString("ti"), extras.getInt("t"))
						.start();
			}
			break;
		}
		
		// The page loads only when no background thread took over; postData goes out as the POST
		// body of the request to url.
		if (!skipWebView) {
			
			webView = (WebView) findViewById(R.id.mywebview);
			webView.getSettings().setJavaScriptEnabled(true);
	        PayWebViewClient webViewClient=new PayWebViewClient(Myadt_pay.this);
	        webView.setWebViewClient(webViewClient);
	        webView.postUrl(url, EncodingUtils.getBytes(postData,"BASE64"));
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Interrupts paymentThread if it is still alive, so its work is asked to stop once the
		// screen is destroyed.
		if(paymentThread!=null&&paymentThread.isAlive())
			paymentThread.interrupt();
	}
}

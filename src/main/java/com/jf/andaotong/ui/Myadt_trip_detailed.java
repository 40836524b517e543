/*
 * Shows one booked trip, passed in through the launching Intent as a serialized Mytrip under
 * "trip". onCreate fills the name, date, prices and service icons from it, sets the QR area by
 * confirmation state and lays out whatever entries routeItems holds. It then starts
 * LoadRouteDetailsThread. An unconfirmed order shows a generated QR code and allows a refund; a
 * confirmed one shows a fixed image and the order number. resultChanged records a confirmation
 * reported through onActivityResult, so that leaving the screen returns result 1. The download
 * popup sits on popupMask, and a back press closes it before leaving.
 */
package com.jf.andaotong.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.communal.Mytrip;
import com.jf.andaotong.database.DBOpenHelper;
import com.jf.andaotong.entity.RoutesDetailItemEntity;
import com.jf.andaotong.view.CircleButton;
import com.jf.andaotong.view.ResDownloadList;
import com.jf.andaotong.zxing.encoding.EncodingHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class Myadt_trip_detailed.
 */
public class Myadt_trip_detailed extends Activity implements OnClickListener {

	/** The back button. */
	private RelativeLayout backButton;

	/** The qr image view. */
	private ImageView qrImageView;

	/** The refund button. */
	private Button refundButton;

	/** The discount view. */
	private TextView discountView;

	/** The ticket count view. */
	private TextView ticketCountView;

	/** The trip name view. */
	private TextView tripNameView;

	/** The trip date view. */
	private TextView tripDateView;

	/** The call button. */
	private View callButton;

	/** The provider memo. */
	private TextView providerMemo;

	/** The subscription view. */
	private TextView subscriptionView;

	/** The balance view. */
	private TextView balanceView;

	/** The inflater. */
	private LayoutInflater inflater;

	/** The bundle extras. */
	private Bundle extras;

	/** The route container. */
	LinearLayout routeContainer;

	/** The trip. */
	Mytrip trip;

	/** The qr bitmap. */
	private Bitmap qrBitmap;

	/** The chinese numbers. */
	private String[] chineseNumbers = { "一", "二", "三", "四", "五", "六", "七", "八", "九",
			"十", "十一", "十二", "十三", "十四", "十五" };

	/** The download button. */
	private Button downloadButton;

	/** The route details JSON that the server returned. */
	String routeDetailsJson = "";
	/** The spot id text. */
	String spotIdText = "";

	/** The spot ids. */
	List spotIds = new ArrayList();

	/** The res count. */
	int resCount;

	/** The order no view. */
	private TextView orderNoView;

	/** The service icons. */
	private ImageView ticketIcon, transportIcon, diningIcon, hotelIcon,
			guidingIcon;

	/** The service icons view. */
	private View serviceIconsView;

	/** The result changed. */
	private boolean resultChanged = false;

	/** The route items. */
	ArrayList routeItems = new ArrayList();

	/** The order confirmed view. */
	private View orderConfirmedView;

	/** The order number view. */
	private TextView orderNumberView;

	/** The messageHandler. */
	Handler messageHandler = new TripDetailedMessageHandler(
			Myadt_trip_detailed.this);

	/** The popup mask. */
	private View popupMask;

	/** The download pop view. */
	private View downloadPopView;

	/** The download list. */
	private ResDownloadList downloadList;

	/** The place holder view. */
	View placeHolderView;

	/**
	 * Query packet size.
	 * 
	 * @param spotId
	 *            the spot id
	 * @return the int
	 */
	final int queryPacketSize(String spotId) {
		// Returns the packetSize of the scenespots row for spotId. If several rows match, the last
		// one read wins. It returns 0 when no row matches or when the query throws.
		int result = 0;

		Cursor cursor = null;

		// Locks on DBOpenHelper.dbFlag, the object the other screens here also lock around their
		// database work, so reads and writes through DBOpenHelper do not interleave.
		synchronized (DBOpenHelper.dbFlag) {

			try {
				SQLiteDatabase sqliteDatabase = DBOpenHelper
						.getReadDatabase();
				cursor = sqliteDatabase
						.rawQuery(
								"SELECT packetSize FROM scenespots WHERE spotId = ?",
								new String[] { spotId });

				while (cursor.moveToNext()) {
					result = cursor.getInt(cursor
							.getColumnIndex("packetSize"));
				}
				// On success the cursor is closed here. The finally check closes it only when an
				// exception skipped this line, so it is never closed twice.
				cursor.close();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {

				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}

			}
		}
		return result;
	}

	/**
	 * Builds the qr json.
	 * 
	 * @param t
	 *            the code type
	 * @param oId
	 *            the order id
	 * @param oNo
	 *            the order number
	 * @return the jSON object
	 * @throws JSONException
	 *             the jSON exception
	 */
	private JSONObject buildQrJson(int t, String oId, String oNo)
			throws JSONException {
		// With t 4, oId "57" and oNo "A9" the result is type 4 plus an info object holding id "57"
		// and stype "A9". The order number is stored under the key stype.
		JSONObject json = new JSONObject();
		JSONObject info = new JSONObject();

		info.put("id", oId);
		info.put("stype", oNo);

		json.put("type", t);
		json.put("info", info);
		return json;
	}

	/**
	 * Inits the views.
	 */
	private void initViews() {

		// The mask starts hidden. showResDownloadPopView shows it, and both onBackPressed and a
		// tap on the pop view hide it again.
		popupMask = findViewById(R.id.res_download_popup_mask);
		popupMask.setVisibility(View.GONE);

		downloadPopView = findViewById(R.id.res_download_pop_view);
		downloadPopView.setOnClickListener(this);

		downloadList = (ResDownloadList) findViewById(R.id.res_download_list);

		subscriptionView = (TextView) findViewById(R.id.trip_detailed_info_subscription);
		balanceView = (TextView) findViewById(R.id.trip_detailed_info_balance);
		orderConfirmedView = findViewById(R.id.qr_scan_view_after_comfirmed);
		orderNumberView = (TextView) findViewById(R.id.adttrip_detailed_orderNo_after_comfirmed);
		callButton = findViewById(R.id.trip_detailed_info_merchantphone_btn);
		callButton.setOnClickListener(this);
		routeContainer = (LinearLayout) findViewById(R.id.my_adt_trip_detailed_route_container);
		providerMemo = (TextView) findViewById(R.id.trip_detailed_info_providerMemo);
		backButton = (RelativeLayout) findViewById(R.id.my_adt_trip_detailed_back_btn);
		backButton.setOnClickListener(this);

		refundButton = (Button) findViewById(R.id.adttrip_detailed_refund_btn);
		refundButton.setOnClickListener(this);

		// The placeholder starts hidden, and nothing in this class shows it again.
		placeHolderView = findViewById(R.id.onclick_placehoder_visibility);
		placeHolderView.setVisibility(View.GONE);

		qrImageView = (ImageView) findViewById(R.id.qr_scan_view);
		qrImageView.setOnClickListener(this);

		tripNameView = (TextView) findViewById(R.id.my_adt_trip_detailed_trip_name);
		discountView = (TextView) findViewById(R.id.adttrip_detailed_offerprice);
		ticketCountView = (TextView) findViewById(R.id.adttrip_detailed_ticketno);
		tripDateView = (TextView) findViewById(R.id.my_adt_trip_detailed_trip_date);
		orderNoView = (TextView) findViewById(R.id.adttrip_detailed_orderId);

		downloadButton = (Button) findViewById(R.id.trip_download_btn);
		downloadButton.setOnClickListener(this);

		transportIcon = (ImageView) findViewById(R.id.myadt_trip_detail_transportation_icon);
		ticketIcon = (ImageView) findViewById(R.id.myadt_trip_detail_ticket_icon);
		diningIcon = (ImageView) findViewById(R.id.myadt_trip_detail_dining_icon);
		hotelIcon = (ImageView) findViewById(R.id.myadt_trip_detail_hotel_icon);
		guidingIcon = (ImageView) findViewById(R.id.myadt_trip_detail_guiding_icon);
		serviceIconsView = findViewById(R.id.my_adt_trip_detailed_service_icons);

		// The launching Intent must carry extras with a Mytrip under "trip". Otherwise the
		// following lines throw a NullPointerException and the screen never opens.
		extras = getIntent().getExtras();

		trip = (Mytrip) extras.getSerializable("trip");

		tripNameView.setText((trip.getTripname()));

		discountView.setText(trip.getDiscount() + "元/人");
		// No count is shown for zero or one ticket; INVISIBLE keeps the view's space so the row
		// does not shift. Three tickets show as ×3.
		if (trip.getTickets() == 0 || trip.getTickets() == 1) {
			ticketCountView.setVisibility(View.INVISIBLE);

		} else {
			ticketCountView.setVisibility(View.VISIBLE);
			ticketCountView.setText("×" + trip.getTickets());
		}

		tripDateView.setText("出发日期：" + trip.getTicketDate());
		providerMemo.setText(trip.getProviderMemo());

		/** Set service icon's visibility */
		setServiceIconVisibility(trip.getTransportation(), transportIcon);
		setServiceIconVisibility(trip.getTicket(), ticketIcon);
		setServiceIconVisibility(trip.getHotel(), hotelIcon);
		setServiceIconVisibility(trip.getGuiding(), guidingIcon);
		setServiceIconVisibility(trip.getDining(), diningIcon);

		/** Hide the icon row when no service is included */
		if (trip.getTransportation() == 0 && trip.getTicket() == 0
				&& trip.getHotel() == 0 && trip.getGuiding() == 0
				&& trip.getDining() == 0) {
			// The row is hidden only when all five flags are exactly 0. A flag other than 0 or 1
			// hides its own icon but keeps the row.
			serviceIconsView.setVisibility(View.GONE);
		}

		orderNoView.setText("订单号：" + trip.getOrderNumer());

		subscriptionView.setText((trip.getSubscription() + "元"));
		// The balance is the per-person price times the ticket count, minus the deposit. For
		// example, discount 120, 3 tickets and subscription 100 give 360 - 100 = 260 before the 元
		// suffix.
		balanceView
				.setText((trip.getDiscount() * trip.getTickets())
						- trip.getSubscription() + "元");

	}

	/**
	 * Sets the service icon visibility.
	 * 
	 * @param isVisibility
	 *            1 to show the icon, anything else to hide it
	 * @param serviceIcon
	 *            the service icon
	 */
	private void setServiceIconVisibility(int isVisibility, View serviceIcon) {
		// Only the exact value 1 shows the icon. GONE, rather than INVISIBLE, lets the remaining
		// icons close up.
		if (1 == isVisibility) {
			serviceIcon.setVisibility(View.VISIBLE);
		} else {
			serviceIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds the route items.
	 */
	final void addRouteItems() {

		// Appends one inflated view per routeItems entry, chosen by showType: 0 is a day header, 1
		// a scenic spot and 2 a hotel. Any other showType adds nothing. Views are only appended,
		// so calling this again without clearing routeContainer duplicates entries.
		for (int i = 0; i < routeItems.size(); i++) {
			RoutesDetailItemEntity item = (RoutesDetailItemEntity) routeItems
					.get(i);
			switch (item.getShowType()) {

			case 0:
				View day = inflater.inflate(R.layout.trip_detailed_day_item,
						null);

				View dayView = day.findViewById(R.id.lay_trip_detailed_day_item);

				TextView id = (TextView) day
						.findViewById(R.id.trip_detailed_day_id);
				// The id shown is the entry's position in routeItems, which counts spots and
				// hotels too, not the day number.
				id.setText(String.valueOf(i));

				// Turns the 1-based schedule day into an index into chineseNumbers. Day 3 gives
				// index 2 and the text 第三天. Day 16 gives index 15, which fails the check, so the
				// digits 16 are shown instead.
				int schedules = item.getSchedules() - 1;
				String scheduleStr = "";

				if (schedules < 15) {
					scheduleStr = chineseNumbers[schedules];
				} else {
					scheduleStr = String.valueOf(schedules + 1);
				}

				TextView dayText = (TextView) day
						.findViewById(R.id.trip_detailed_day_text);
				dayText.setText("第" + scheduleStr + "天");

				TextView dayTitle = (TextView) day
						.findViewById(R.id.trip_detailed_day_title);
				dayTitle.setText(item.getName());

				// The inflate calls pass no parent, so layout attributes on each item's root are
				// not applied. addView first attaches default parameters, and setLayoutParams
				// afterwards replaces them with these margins.
				routeContainer.addView(day);

				LayoutParams dayLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				// The first entry gets no top gap. Later day headers get 15 times
				// GlobalVar.density pixels, e.g. 30 when density is 2.
				dayLp.setMargins(0, (i == 0 ? 0 : 1)
						* (int) (GlobalVar.density * 15), 0, 0);
				day.setLayoutParams(dayLp);
				break;

			case 1:
				View spot = inflater.inflate(R.layout.trip_detailed_spot_item,
						null);
				CircleButton circleButton = (CircleButton) spot
						.findViewById(R.id.trip_detailed_spot_btn);

				// The ring width likewise scales by density: 4 times GlobalVar.density pixels.
				circleButton.setRoundWidth((int) (GlobalVar.density * 4));
				circleButton.setStroke(false);
				circleButton
						.setCircleStrokeColor(getResources().getColor(R.color.skyblue));
				circleButton
						.setCircleFillColor(getResources().getColor(R.color.skybluefill));

				TextView spotName = (TextView) spot
						.findViewById(R.id.trip_detailed_spot_name);
				spotName.setText(item.getName());

				TextView spotPriceNote = (TextView) spot
						.findViewById(R.id.trip_detailed_spot_price_note);
				spotPriceNote.setText(item.getPriceNote());

				routeContainer.addView(spot);
				LayoutParams spotLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				spotLp.setMargins(0, (int) (GlobalVar.density * 10), 0, 0);
				spot.setLayoutParams(spotLp);
				break;

			case 2:
				View hotel = inflater.inflate(
						R.layout.trip_detailed_hotel_item, null);

				TextView hotelName = (TextView) hotel
						.findViewById(R.id.trip_detailed_hotel_name);
				hotelName.setText(item.getName());

				TextView hotelPriceNote = (TextView) hotel
						.findViewById(R.id.trip_detailed_hotel_price_note);
				hotelPriceNote.setText(item.getPriceNote());

				routeContainer.addView(hotel);
				LayoutParams hotelLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				hotelLp.setMargins(0, (int) (GlobalVar.density * 10), 0, 0);
				hotel.setLayoutParams(hotelLp);
				break;
			}
		}

	}

	/**
	 * Setup order status.
	 * 
	 * @throws JSONException
	 *             the jSON exception
	 */
	private void setupOrderStatus() throws JSONException {
		// A confirm value of 1 counts as confirmed. A fixed image replaces the QR code,
		// orderConfirmedView is hidden, the order number is shown, and the refund button is hidden
		// but keeps its space. Any other value builds a QR code.
		if (trip.getConfirm() == 1) {

			qrImageView.setImageDrawable(getResources().getDrawable(
					R.drawable.qr_scan_view_after_comfirmed));
			orderConfirmedView.setVisibility(View.GONE);
			orderNumberView.setVisibility(View.VISIBLE);
			orderNumberView.setText("订单号：" + trip.getOrderNumer());

			refundButton.setVisibility(View.INVISIBLE);

		} else {

			// The QR payload is buildQrJson with type 4, the order id as text and the order
			// number, encoded with size 200.
			orderNumberView.setVisibility(View.GONE);
			/**
			 * Set qr image
			 */
			qrBitmap = EncodingHandler.creatQrCode(
					buildQrJson(4, trip.getOrderId() + "", trip.getOrderNumer()), 200);

			// If creatQrCode returns null, the ImageView is left as it was and only a toast
			// reporting the failure appears.
			if (qrBitmap != null) {
				qrImageView.setImageBitmap(qrBitmap);

			} else {
				Toast.makeText(getApplicationContext(), "生成二维码失败",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Request 1 is the refund screen started from onClick: whatever it returns, this screen
	 * reports result 1 and closes. Request 2 with result 2 applies the same confirmed layout as
	 * setupOrderStatus. It also sets resultChanged, so a later exit reports result 1.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case 1:
			setResult(1, new Intent());
			finish();
			break;

		case 2:
			if (2 == resultCode) {
				qrImageView.setImageDrawable(getResources().getDrawable(
						R.drawable.qr_scan_view_after_comfirmed));
				orderConfirmedView.setVisibility(View.GONE);
				orderNumberView.setVisibility(View.VISIBLE);
				orderNumberView.setText("订单号：" + trip.getOrderNumer());

				refundButton.setVisibility(View.INVISIBLE);
				resultChanged = true;
			}

			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Back first closes an open download popup. Otherwise it finishes with result 1 when
	 * resultChanged is set, or with the default back behaviour, which leaves the caller
	 * RESULT_CANCELED.
	 */
	@Override
	public void onBackPressed() {
		if (popupMask.getVisibility() == View.VISIBLE) {
			popupMask.setVisibility(View.GONE);

		} else if (resultChanged) {
			setResult(1, new Intent());
			finish();

		} else {
			super.onBackPressed();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.my_adt_trip_detailed_back_btn:
			// Unlike system back, this button closes the screen even while the download popup is
			// showing.
			if (resultChanged) {
				setResult(1, new Intent());
			}
			finish();
			break;

		case R.id.trip_detailed_info_merchantphone_btn:
			// ACTION_CALL places the call directly instead of opening the dialer, and it requires
			// the CALL_PHONE permission.
			Intent callIntent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + trip.getMerchantPhone()));
			startActivity(callIntent);
			break;

		case R.id.qr_scan_view:
			// Only an unconfirmed order (confirm 0) starts TouristConfirmThread3. Otherwise a
			// toast says the order is already confirmed.
			if (trip.getConfirm() == 0) {

				new TouristConfirmThread3(Myadt_trip_detailed.this).start();

			} else {
				Toast.makeText(getApplicationContext(), "该订单已确认",
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.adttrip_detailed_refund_btn:
			// A refund is offered only for confirm 0. The refund screen receives type 1 and the
			// trip, and it is started with request code 1, which onActivityResult handles.
			if (trip.getConfirm() == 0) {

				Intent intent = new Intent(getApplicationContext(),
						Myadt_menpiao_tuipiao.class);
				Bundle bundle = new Bundle();

				bundle.putInt("type", 1);
				bundle.putSerializable("trip", trip);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);

			} else {
				Toast.makeText(getApplicationContext(), "该订单无法退订",
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.trip_download_btn:
			// A resCount of 0 only shows a toast that no guide files need downloading. Any other
			// value opens the popup for spotIds.
			if (resCount == 0) {
				Toast.makeText(getApplicationContext(), "不需要下载导览文件",
						Toast.LENGTH_SHORT).show();

			} else {

				/**
				 * Show the pop view of resource downloading
				 */
				showResDownloadPopView(spotIds);

			}
			break;
		case R.id.res_download_pop_view:
			if (popupMask.getVisibility() == View.VISIBLE) {
				popupMask.setVisibility(View.GONE);

			}
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_adt_trip_detailed);

		// The inflater must be set before addRouteItems runs below, since every entry is inflated
		// through it.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// initViews assigns trip, which setupOrderStatus and the click handlers read, so it must
		// come first.
		initViews();

		try {
			/**
			 * set order status
			 */
			setupOrderStatus();

		} catch (JSONException e) {
			// A JSON failure is only logged. The QR area keeps its layout state, and creation
			// continues.
			e.printStackTrace();
		}
		addRouteItems();

		// The thread starts last, so all views and trip already exist when it runs.
		new LoadRouteDetailsThread(Myadt_trip_detailed.this).start();
	}

	/**
	 * Show res download pop view.
	 * 
	 * @param spotIds
	 *            the spot ids
	 */
	public void showResDownloadPopView(List spotIds) {
		// Shows the mask first, then hands the spot ids to the list.
		popupMask.setVisibility(View.VISIBLE);
		downloadList.setSpotIds(spotIds);
	}
}

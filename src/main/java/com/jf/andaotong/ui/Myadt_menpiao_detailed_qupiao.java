/*
 * Shows the details of one ticket order, passed in as a serialized Mytickets under the "ticket"
 * extra, and offers back, refund and map-route actions. onCreate first binds views through
 * initViews, then sets the status banner from getBuyingTicket. It then lets fillTicketFields show
 * or hide each detail row through setRowText, and addPassengerViews adds one row per
 * comma-separated passenger. The refund button opens Myadt_menpiao_tuipiao for a result with
 * request code 3. onActivityResult closes this screen when that screen returns result code 2.
 */
package com.jf.andaotong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.Mytickets;
import com.jf.andaotong.map.BaiduMapActivity;
import com.jf.andaotong.map.Point;

public class Myadt_menpiao_detailed_qupiao extends Activity implements
		OnClickListener {
	private View backButton, refundButton, routeButton;

	private TextView nameText, orderNumberText, dateText, bookingTimeText,
			deliveryText, ticketCountText, priceText, totalText, statusText,
			buyingNoteText, rmbText;

	private LinearLayout passengerContainer;

	private ImageView statusImage;

	private Mytickets ticket;

	private LinearLayout dateRow, bookingTimeRow, deliveryRow, priceRow,
			ticketCountRow, totalRow, rmbRow;

	private LayoutInflater inflater;

	private Bundle extras;

	/**
	 * Parallel to passengerIdCards: index i of both arrays describes the same passenger, so
	 * addPassengerViews relies on their lengths being equal.
	 */
	private String[] passengerNames;

	private String[] passengerIdCards;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myadt_menpiao_detailed_quipiao);

		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		extras = this.getIntent().getExtras();

		ticket = new Mytickets();
		// Precondition: the launching intent carries a Mytickets under "ticket", and every later
		// step reads from it.
		ticket = (Mytickets) extras.getSerializable("ticket");

		initViews();

		// Codes 0 and 1 each pick their own status text and image. Codes 3 and 4 reuse the code-1
		// text and image but also hide the refund button. Any other code leaves the layout's
		// default status.
		if (ticket.getBuyingTicket() == 0) {
			statusText.setText("正在出票");
			statusImage.setImageDrawable(getResources().getDrawable(
					R.drawable.topback_menpiao_zhengchuzhong));
		} else if (1 == ticket.getBuyingTicket()) {
			statusText.setText("出票成功");
			statusImage.setImageDrawable(getResources().getDrawable(
					R.drawable.topback_menpiao_chupiaochengg));
		} else if (3 == ticket.getBuyingTicket()
				|| 4 == ticket.getBuyingTicket()) {
			statusText.setText("出票成功");
			statusImage.setImageDrawable(getResources().getDrawable(
					R.drawable.topback_menpiao_chupiaochengg));
			refundButton.setVisibility(View.INVISIBLE);
		}

		buyingNoteText.setText(ticket.getBuyingNote());
		nameText.setText(ticket.getName());
		orderNumberText.setText("订单编号：" + ticket.getOrderNumber());

		fillTicketFields();

		// split drops trailing empty strings, so "A,B," gives two names, while an empty string
		// gives one empty element, which the check below treats as no passengers; names "A,B" with
		// IDs "1" differ in length, so no rows are added.
		passengerNames = ticket.getNames().split(",");
		passengerIdCards = ticket.getIDcards().split(",");
		// Only list passengers when names and ID cards pair up and are not empty
		if (passengerNames.length == passengerIdCards.length
				&& !(1 == passengerNames.length && passengerNames[0]
						.equals(""))) {
			addPassengerViews(inflater);
		}
	}

	/**
	 * Binds the detail rows and their texts, then lets setRowText hide each row whose value is
	 * blank. The price, count, total and rmb values always end in a unit suffix, so those four
	 * rows are never blank and always show.
	 */
	private void fillTicketFields() {
		dateRow = (LinearLayout) findViewById(R.id.MyadtdetailedQuPiao_dateLay);
		bookingTimeRow = (LinearLayout) findViewById(R.id.MyadtdetailedQuPiao_BookingTimeLay);
		deliveryRow = (LinearLayout) findViewById(R.id.MyadtdetailedQuPiao_deliverymodeLay);
		priceRow = (LinearLayout) findViewById(R.id.MyadtdetailedQuPiao_priceLay);
		ticketCountRow = (LinearLayout) findViewById(R.id.MyadtdetailedQuPiao_ticketsLay);
		totalRow = (LinearLayout) findViewById(R.id.MyadtdetailedQuPiao_TotalSumLay);
		rmbRow = (LinearLayout) findViewById(R.id.MyadtdetailedQuPiao_rmbLay);

		dateText = (TextView) findViewById(R.id.MyadtdetailedQuPiao_date);
		bookingTimeText = (TextView) findViewById(R.id.MyadtdetailedQuPiao_BookingTime);
		deliveryText = (TextView) findViewById(R.id.MyadtdetailedQuPiao_deliverymode);
		ticketCountText = (TextView) findViewById(R.id.MyadtdetailedQuPiao_tickets);
		priceText = (TextView) findViewById(R.id.MyadtdetailedQuPiao_price);
		totalText = (TextView) findViewById(R.id.MyadtdetailedQuPiao_TotalSum);
		rmbText = (TextView) findViewById(R.id.MyadtdetailedQuPiao_rmb);

		setRowText(ticket.getTicketDate(), dateRow, dateText);
		setRowText(ticket.getBookingTime(), bookingTimeRow, bookingTimeText);
		setRowText(ticket.getTicketDelivery(), deliveryRow, deliveryText);

		// Index 3 puts the seat class in front of the price.
		if (3 == ticket.getIndex()) {
			setRowText(
					ticket.getSeatClass() + ticket.getFavorablePrice() + "元",
					priceRow, priceText);
		} else {
			setRowText(ticket.getFavorablePrice() + "元", priceRow, priceText);
		}

		setRowText(ticket.getTickets() + "张", ticketCountRow, ticketCountText);

		// The total is unit price times count, e.g. 50 and 3 give "150元".
		int sum = ticket.getFavorablePrice() * ticket.getTickets();
		setRowText(sum + "元", totalRow, totalText);

		setRowText(ticket.getRmb() + "元", rmbRow, rmbText);
	}

	/**
	 * Adds one inflated passenger row per name, numbered from 1, with a padding view before every
	 * row but the first. For example, three passengers give two separators and five added
	 * children.
	 */
	private void addPassengerViews(LayoutInflater inflater) {
		passengerContainer = (LinearLayout) findViewById(R.id.MyadtdetailedQuPiao_passengerLAY);

		for (int i = 0; i < passengerNames.length; i++) {
			View rightPadding = inflater.inflate(
					R.layout.ad_mymovie_detel_padding, null);
			View passengerLayout = inflater.inflate(
					R.layout.ad_menpiao_detail_passenger, null);

			TextView numberText = (TextView) passengerLayout
					.findViewById(R.id.Mypassenger_Number);
			TextView nameText = (TextView) passengerLayout
					.findViewById(R.id.Mypassenger_Name);
			TextView idText = (TextView) passengerLayout
					.findViewById(R.id.Mypassenger_ID);

			numberText.setText(String.valueOf(i + 1));
			nameText.setText(passengerNames[i]);
			idText.setText(passengerIdCards[i]);

			if (i != 0) {
				passengerContainer.addView(rightPadding);
			}
			passengerContainer.addView(passengerLayout);
		}
	}

	/**
	 * Collapses the row with GONE, so it takes no space, when the value is null, empty or only
	 * whitespace.
	 */
	private void setRowText(String value, LinearLayout row, TextView textView) {
		if (isNotBlank(value)) {
			row.setVisibility(View.VISIBLE);
			textView.setText(value);
		} else {
			row.setVisibility(View.GONE);
		}
	}

	private boolean isNotBlank(String value) {
		return value != null && value.trim().length() != 0;
	}

	/**
	 * Binds the header, buttons and text views and routes all three buttons to onClick. It must
	 * run before onCreate sets any text.
	 */
	private void initViews() {
		backButton = findViewById(R.id.back_layout);
		refundButton = findViewById(R.id.topback_choose_button);
		routeButton = findViewById(R.id.map_route_button);

		backButton.setOnClickListener(this);
		refundButton.setOnClickListener(this);
		routeButton.setOnClickListener(this);

		nameText = (TextView) findViewById(R.id.ad_menpiao_name);
		orderNumberText = (TextView) findViewById(R.id.MyadtdetailedQuPiao_orderNumber);
		dateText = (TextView) findViewById(R.id.MyadtdetailedQuPiao_date);
		bookingTimeText = (TextView) findViewById(R.id.MyadtdetailedQuPiao_BookingTime);
		deliveryText = (TextView) findViewById(R.id.MyadtdetailedQuPiao_deliverymode);
		ticketCountText = (TextView) findViewById(R.id.MyadtdetailedQuPiao_tickets);
		priceText = (TextView) findViewById(R.id.MyadtdetailedQuPiao_price);
		totalText = (TextView) findViewById(R.id.MyadtdetailedQuPiao_TotalSum);

		statusText = (TextView) findViewById(R.id.MyadtdetailedQuPiao_status);
		buyingNoteText = (TextView) findViewById(R.id.MyadtdetailedQuPiao_buyingnote);
		statusImage = (ImageView) findViewById(R.id.MyadtdetailedQuPiao_ImageStatus);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 3 is the refund screen started from onClick. Result 2 from it makes this screen
		// return result 1 with an empty intent and close. Other codes only reach super.
		switch (requestCode) {
		case 3:
			if (resultCode == 2) {
				this.setResult(1, new Intent());
				finish();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		// Type 2 makes the refund screen read its Mytickets branch, and request code 3 is the one
		// onActivityResult matches.
		case R.id.topback_choose_button:
			Intent intent = new Intent(getApplicationContext(),
					Myadt_menpiao_tuipiao.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type", 2);
			bundle.putSerializable("ticket", ticket);
			intent.putExtras(bundle);
			startActivityForResult(intent, 3);
			break;
		// Builds a Point from the ticket's stored coordinates and hands it, with the ticket name,
		// to BaiduMapActivity.showRoute.
		case R.id.map_route_button:
			Point point = new Point();
			point.setX(ticket.getLocationX());
			point.setY(ticket.getLocationY());
			BaiduMapActivity.showRoute(this, ticket.getName(), point);
			break;
		}
	}
}

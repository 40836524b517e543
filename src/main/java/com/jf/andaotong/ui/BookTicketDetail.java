/*
 * Shows a completed ticket booking that arrives as the bookInfo extra: the order fields, one row
 * per tourist and the amount to pay, followed by a payment countdown. Views are bound and the
 * countdown is started only when the intent carries extras. A Timer set up in startCountdown ticks
 * once per second until onDestroy cancels it. Confirm picks a payment endpoint from the ticket's
 * type and total price, forwards the ticket to Myadt_pay and closes this page; back simply closes
 * it.
 */
package com.jf.andaotong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.entity.BookTicket;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BookTicketDetail extends Activity implements View.OnClickListener {
	@SuppressWarnings("rawtypes")
	private Bundle extras;
	private View detailView=null;
	private TextView nameView,phoneView,dateView,deliveryView,priceView,sumtotalView ,totalpriceView;
	TextView remainingTimeText;
	private TextView payLabelView,payAmountView,confirmView;
	private RelativeLayout backLayout;
	BookTicket ticket;
	private View[] touristViews;
	private LinearLayout touristContainer;
	private final String leiTime = "剩余支付时间： ";
    private final String second = "秒 ";
    /**
     * The countdown starts at 20 minutes, 0 seconds. CountdownTask posts each tick from the Timer
     * thread and CountdownHandler counts down on the main thread.
     */
    int minutesLeft = 20;
    int secondsLeft = 0;
	Timer timer;

	TimerTask timerTask;

	/**
	 * Values of ticket.getPayType switched on in showDetail; each one selects how the pay amount
	 * area is shown.
	 */
	public static final int PAYTYPE_QUANE = 0;
	public static final int PAYTYPE_YAJIN = 1;
	public static final int PAYTYPE_MIANFEI = 2;

	Handler countdownHandler = new CountdownHandler(this);

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticket_book_complete);
		loadBookInfo();
	}

	private void loadBookInfo() {
		ticket = new BookTicket();
		// Without extras the ticket stays a blank BookTicket and showDetail never runs, so no
		// views are bound, no listeners are set and no countdown starts.
		if (getIntent().getExtras() != null) {
			extras = getIntent().getExtras();
			ticket = (BookTicket) extras.get("bookInfo");
			showDetail();
		}
	}
	/**
	 * Each tourists entry must be a Map whose name and id values are CharSequences, since they are
	 * cast before setText. One inflated row per entry is added to the container, tagged with its
	 * zero-based position and labelled with that position plus one, so the first tourist shows 1.
	 */
	@SuppressWarnings("rawtypes")
	private void addTourists(View parentView,List tourists){
		touristContainer = (LinearLayout) parentView.findViewById(R.id.tourist_contaniner);
		touristViews = new View[tourists.size()];
		for (int i = 0; i < tourists.size(); i++) {
			touristViews[i] = new LinearLayout(getApplicationContext());
			LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
			touristViews[i] = inflater.inflate(R.layout.ticket_book_order_tourist, null);
			View v = touristViews[i].findViewById(R.id.tourist);
			v.setTag(i);
			TextView textName = (TextView) v.findViewById(R.id.tname);
			TextView textID = (TextView) v.findViewById(R.id.tidcard);
			TextView textIndex = (TextView) v.findViewById(R.id.tindex);
			textName.setText((CharSequence) ((Map) tourists.get(i)).get("name"));
			textID.setText((CharSequence) ((Map) tourists.get(i)).get("id"));
			textIndex.setText(i+1+"");
			touristViews[i] = v;
			touristContainer.addView(touristViews[i]);
		}
	}
	private void showDetail(){
		detailView = findViewById(R.id.order_detail_main);
		backLayout = (RelativeLayout) findViewById(R.id.btnBack);
		nameView = (TextView) detailView.findViewById(R.id.bname);
		remainingTimeText = (TextView) detailView.findViewById(R.id.bcountdown);
		phoneView = (TextView) detailView.findViewById(R.id.bid);
		dateView = (TextView) detailView.findViewById(R.id.bdate);
		deliveryView  = (TextView) detailView.findViewById(R.id.bdelivery);
		priceView  = (TextView) detailView.findViewById(R.id.bprice);
		sumtotalView  = (TextView) detailView.findViewById(R.id.bsumtotal);
		totalpriceView  = (TextView) detailView.findViewById(R.id.btotalprice);
		payLabelView = (TextView) findViewById(R.id.order_pay_layoutt);
		payAmountView = (TextView) findViewById(R.id.order_pay_amount);
		confirmView = (TextView) findViewById(R.id.order_pay_confirm);

		nameView.setText(ticket.getName());
		// Before the first tick this reads 剩余支付时间： 20分0秒 , built from the starting field values.
		remainingTimeText.setText(leiTime+ minutesLeft +"分"+secondsLeft+ second);
		phoneView.setText(ticket.getPhoneNo());
		dateView.setText(ticket.getDate());
		deliveryView.setText(ticket.getTicketDelivery());
		// Entertainment tickets put the seat class in front of the price, so a class A at 180
		// shows A-￥180; any other type shows only ￥ and the price.
		if(ticket.getTicketType().equals("Entertainment")){
			priceView.setText(ticket.getSeatClass()+"-￥"+ticket.getPrice());
		}else{
			priceView.setText("￥"+ticket.getPrice());
		}

		sumtotalView.setText(ticket.getSumtotal()+"");
		totalpriceView.setText(ticket.getTotalprice()+"");

		// Pay type 0 shows the total price and 1 shows the subscription amount. Pay type 2 hides
		// both pay views and relabels confirm to 确认. Any other value leaves the layout as
		// inflated.
		switch (ticket.getPayType()) {
		case PAYTYPE_QUANE:
			payAmountView.setText(ticket.getTotalprice()+"");
			break;

		case PAYTYPE_YAJIN:
			payAmountView.setText(ticket.getSubscription()+"");
			break;

		case PAYTYPE_MIANFEI:
			payLabelView.setVisibility(View.GONE);
			payAmountView.setVisibility(View.GONE);
			confirmView.setText("确认");
			break;
		default:
			break;
		}

		backLayout.setOnClickListener(this);
		confirmView.setOnClickListener(this);

		addTourists(detailView, ticket.getTourists());
		// Started last, once every view that the countdown updates has been bound.
		startCountdown();
	}

	/**
	 * Ticks every 1000 ms starting at once.
	 */
	private void startCountdown(){
		timerTask = new CountdownTask(this);
		timer = new Timer();
		timer.schedule(timerTask,0,1000);
	}




	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;

		case R.id.order_pay_confirm:
			Intent intent = new Intent(getApplicationContext(),Myadt_pay.class);
            // A total above zero selects a paid endpoint and zero or less a free one. A type other
            // than Entertainment or ScenicTicket leaves the post method as it was.
            if(ticket.getTotalprice()>0){
            	if(ticket.getTicketType().equals("Entertainment")){
            		ticket.setPostMethod("Pay/BuyingPerformance");
            	}else if(ticket.getTicketType().equals("ScenicTicket")){
            		ticket.setPostMethod("Pay/IPBScenicTickets");
            	}
            }else{
            	if(ticket.getTicketType().equals("Entertainment")){
            		ticket.setPostMethod("Pay/IPBuyperformancesFree");
            	}else if(ticket.getTicketType().equals("ScenicTicket")){
            		ticket.setPostMethod("Pay/IPBScenicTicketsFree");
            	}
            }
			// Myadt_pay receives group 5 and the ticket with its chosen post method. This page
			// then finishes, and onDestroy stops the countdown.
			intent.putExtra("group",5);
			intent.putExtra("bookInfo", ticket);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Both the timer and its task are cancelled so that no tick runs after the activity is
		// gone; the null checks cover the case where showDetail never ran.
		if (timer !=null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask!=null) {
			timerTask.cancel();
			timerTask = null;
		}
		super.onDestroy();
	}
}

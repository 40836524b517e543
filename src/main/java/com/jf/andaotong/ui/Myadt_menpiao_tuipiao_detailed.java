/*
 * Shows the refund details of an order: title, order number, refunded amount and application date.
 * The "type" extra picks the source as in Myadt_menpiao_tuipiao: 1 reads a Mytrip under "trip",
 * and 2 reads a Mytickets under "ticket". The chosen branch copies its values into fields, which
 * are then written to the views. Only the back button responds to clicks.
 */
package com.jf.andaotong.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.Mytickets;
import com.jf.andaotong.communal.Mytrip;

public class Myadt_menpiao_tuipiao_detailed extends Activity implements
		OnClickListener {
	private RelativeLayout backLayout;
	private Bundle extras;
	private int type;
	private Mytickets ticket;
	private Mytrip trip;

	private TextView titleText, orderNumberText, refundAmountText,
			refundDateText,cancelStatusText;
	private String ticketName = "";
	private String orderNumber = "";
	private int refundAmount = 0;
	private String refundDate="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myadt_menpiao_yituipiao);

		initViews();

		extras = this.getIntent().getExtras();
		type = extras.getInt("type");
		// 1: trip order, 2: ticket order
		switch (type) {
		case 1:
			trip = new Mytrip();
			trip = (Mytrip) extras.getSerializable("trip");
			ticketName = trip.getTripname();
			orderNumber = trip.getOrderNumer();
			refundAmount = trip.getSubscription();
			refundDate = trip.getDebookingTime();
			// Taconfirm 3 sets the cancel-status text, and other values leave the layout default.
			if (3==trip.getTaconfirm()) {
				cancelStatusText.setText("退订已完成");
			}
			break;
		case 2:
			ticket = new Mytickets();
			ticket = (Mytickets) extras.getSerializable("ticket");
			ticketName = ticket.getName();
			orderNumber = ticket.getOrderNumber();
			refundAmount = ticket.getRmb();
			refundDate = ticket.getDebookingTime();
			if (3==ticket.getTaconfirm()) {
				cancelStatusText.setText("退订已完成");
			}
			break;
		}
		// Unlike Myadt_menpiao_tuipiao, the amount and date lines are always written. An amount of
		// 0 shows as "0元", and an unknown type shows an empty name, order number and date.
		titleText.setText(ticketName);
		orderNumberText.setText("订单编号：" + orderNumber);
		refundAmountText.setText("本次退款金额：" + refundAmount + "元");
		refundDateText.setText("退票申请日期："+refundDate);
		
	}

	/**
	 * Binds every view onCreate writes to, so it must run before any text is set.
	 */
	private void initViews() {
		titleText = (TextView) findViewById(R.id.adt_class_title);
		refundAmountText = (TextView) findViewById(R.id.ememp_refundTotal);
		orderNumberText = (TextView) findViewById(R.id.Mytickets_refundOrder);
		refundDateText = (TextView) findViewById(R.id.Mytickets_refundDate); 
		cancelStatusText = (TextView) findViewById(R.id.Mytickets_refundCancelOrder);
		backLayout = (RelativeLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		}
	}
}

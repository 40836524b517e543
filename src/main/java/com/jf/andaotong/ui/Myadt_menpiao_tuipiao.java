/*
 * Shows an order that can be refunded and starts the refund request. onCreate reads the "type"
 * extra to choose between a Mytrip under "trip" and a Mytickets under "ticket". It copies the
 * chosen order's name, order number and amount into fields and displays them. The refund button
 * starts a RefundTicketThread built with this activity, and handler holds a RefundResultHandler
 * built with it too.
 */
package com.jf.andaotong.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.Mytickets;
import com.jf.andaotong.communal.Mytrip;

public class Myadt_menpiao_tuipiao extends Activity implements OnClickListener {
	private RelativeLayout backLayout;
	private Button refundButton;
	private Bundle extras;
	int type;
	Mytickets ticket;
	Mytrip trip;
	private TextView titleText, orderNumberText, refundAmountText;
	private String ticketName = "";
	private String orderNumber = "";
	private int refundAmount = 0;
	String remark = "";
	String tripOrderNumber = "";
	Handler handler = new RefundResultHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myadt_menpiao_tuipiao);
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
			break;
		case 2:
			ticket = new Mytickets();
			ticket = (Mytickets) extras.getSerializable("ticket");
			ticketName = ticket.getName();
			orderNumber = ticket.getOrderNumber();
			refundAmount = ticket.getRmb();
			break;
		}
		titleText.setText(ticketName);
		orderNumberText.setText("订单编号：" + orderNumber);
		// A zero or negative amount leaves the amount view at its layout default.
		if (refundAmount > 0) {
			refundAmountText.setText("本次可退金额：" + refundAmount + "元");
		}
	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.adt_class_title);
		refundAmountText = (TextView) findViewById(R.id.ememp_refundYesNo);
		orderNumberText = (TextView) findViewById(R.id.text_OrderNumber);
		backLayout = (RelativeLayout) findViewById(R.id.back_layout);
		refundButton = (Button) findViewById(R.id.ememp_refund_button);

		backLayout.setOnClickListener(this);
		refundButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.ememp_refund_button:
			// Each press starts a new thread.
			RefundTicketThread thread = new RefundTicketThread(this);
			thread.start();
			break;
		}
	}
}

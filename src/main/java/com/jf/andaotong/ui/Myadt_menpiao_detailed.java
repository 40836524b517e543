/*
 * Shows one ticket order passed in the starting Intent and lets the user open the refund screen,
 * call the service phone, or start a refresh thread by tapping the QR code. onCreate binds the
 * views, then initTicketData reads the Serializable "ticket", fills the optional rows, adds one
 * row per name/ID pair and renders a 200-pixel QR code from a small JSON payload. onResume resets
 * the state rows, then switches to the taken state when buyingTicket is 3 or 4 or refunded is set.
 * Performance orders (index 3) never show the refund button. A result of 2 from the refund screen
 * finishes this screen at once with result 1. A result of 1 under request code 2 sets refunded, so
 * back navigation later also returns result 1.
 */
package com.jf.andaotong.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.Mytickets;
import com.jf.andaotong.zxing.encoding.EncodingHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class Myadt_menpiao_detailed extends Activity implements OnClickListener{
	//数据源
	Mytickets ticket;
	
	//私有属性
	private Bundle extras;
	private Bitmap qrBitmap;
	private int type;
	private String name = "";//景区或演出名称
	private String[] names;//用户姓名数组
	private String[] idCards;//用户身份证数组
	private LayoutInflater inflater;
	
	//控件
	private TouristConfirmThread2 refreshThread;
	private RelativeLayout backLayout;
	private Button refundButton;
	private ImageView qrImage;
	private JSONObject   _content;
	private TextView nameText;
	String orderNumber = "";
	View headerView;
	MyDialog progressDialog;
	private View callButton;
	private View stateRowA;
	private View stateRowB;
	private TextView orderNumberLabel;
	private View actionRow;
	
	private LinearLayout namesContainer;
	private LinearLayout ticketDateRow;
	private TextView ticketDateValue;
	private LinearLayout bookingTimeRow;
	private TextView bookingTimeValue;
	private LinearLayout deliveryRow;
	private TextView deliveryValue;
	private LinearLayout priceRow;
	private TextView priceValue;
	private LinearLayout countRow;
	private TextView countValue;
	private LinearLayout totalRow;
	private TextView totalValue;
	private LinearLayout rmbRow;
	private TextView rmbValue;
	private TextView orderNumberText;
	
	//消息Handler
	Handler handler = new MenpiaoDetailedHandler(this);
	
	//加载提示
	private TextView loadingText;
	/**
	 * Set only when a result of 1 arrives under request code 2. It makes onResume show the taken
	 * state and makes both back paths return result 1.
	 */
	private boolean refunded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题栏
		setContentView(R.layout.myadt_menpiao_detailed);
		// The inflater is fetched before initTicketData runs because addNameRows needs it.
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initViews();
		refunded = false;
		initTicketData();
	}

	@Override
	protected void onResume() {
		refundButton.setVisibility(View.VISIBLE);
		stateRowA.setVisibility(View.VISIBLE);
		stateRowB.setVisibility(View.VISIBLE);
		orderNumberLabel.setVisibility(View.GONE);
		actionRow.setVisibility(View.VISIBLE);
		
		// Order matters here. Visibilities are reset first, then the taken state overrides them,
		// and last, index 3 hides the refund button in every case.
		if(isRefundable() || refunded){
			showRefundedState();
		}
		
		if(ticket.getIndex() == 3){
			refundButton.setVisibility(View.INVISIBLE);
		}
		super.onResume();
	}
	
	private void initViews(){
		backLayout = (RelativeLayout)this.findViewById(R.id.backLayout);
		refundButton = (Button)this.findViewById(R.id.refund);
		headerView = (View)this.findViewById(R.id.header);
		backLayout.setOnClickListener(this);
		refundButton.setOnClickListener(this);
		
		nameText = (TextView)this.findViewById(R.id.nameText);
		this.orderNumberText = (TextView) this.findViewById(R.id.orderNumberText);
		qrImage = (ImageView)this.findViewById(R.id.qrImage);
		qrImage.setOnClickListener(this);
		
		loadingText = (TextView)this.findViewById(R.id.loadingText);
		loadingText.setText("请求数据中……");
		
		this.callButton = (View) this.findViewById(R.id.callButton);
		this.callButton.setOnClickListener(this);
		
		this.stateRowA = (View) this.findViewById(R.id.stateRowA);
		this.stateRowB = (View) this.findViewById(R.id.stateRowB);
		this.orderNumberLabel = (TextView) this.findViewById(R.id.orderNumberLabel);
		
		this.actionRow = (View) this.findViewById(R.id.actionRow);
	}

	private void addNameRows(LayoutInflater inflater){
		this.namesContainer = (LinearLayout) this.findViewById(R.id.names);
		
		View lineView = null;
		View ticketRow = null;
		TextView indexText = null;
		TextView nameValue = null;
		TextView idCardValue  = null;
		
		// Relies on names and idCards having equal length, which initTicketData checks before
		// calling. A divider goes before every row but the first, e.g. three names give row, line,
		// row, line, row.
		for(int index = 0; index < names.length; index++)
		{
			lineView = inflater.inflate(R.layout.line, null);
			ticketRow = inflater.inflate(R.layout.ticket_row, null);
			
			indexText = (TextView) ticketRow.findViewById(R.id.indexText);
			nameValue = (TextView) ticketRow.findViewById(R.id.nameValue);
			idCardValue = (TextView) ticketRow.findViewById(R.id.idCardValue);
			
			indexText.setText(String.valueOf(index + 1));
			nameValue.setText(names[index]);
			idCardValue.setText(idCards[index]);
			
			if(index != 0)
				this.namesContainer.addView(lineView);
			this.namesContainer.addView(ticketRow);
		}
	}
	private void setOptionalRow(String value, LinearLayout row, TextView valueView) {
		// Hides the whole row for null or whitespace-only values. Rows built from numbers with a
		// unit suffix are never blank, so they are always shown.
		if (this.isNotBlank(value)) {
			row.setVisibility(View.VISIBLE);
			valueView.setText(value);
		} else {
			row.setVisibility(View.GONE);
		}
	}

	private boolean isNotBlank(String value) {
		return ((null != value) && (value.trim().length() != 0));
	}

	private void bindTicketRows() {
		this.ticketDateRow = (LinearLayout) this.findViewById(R.id.ticketDateRow);
		this.bookingTimeRow = (LinearLayout) this.findViewById(R.id.bookingTimeRow);
		this.deliveryRow = (LinearLayout) this.findViewById(R.id.deliveryRow);

		this.priceRow = (LinearLayout) this.findViewById(R.id.priceRow);
		this.countRow = (LinearLayout) this.findViewById(R.id.countRow);
		this.totalRow = (LinearLayout) this.findViewById(R.id.totalRow);
		this.rmbRow = (LinearLayout) this.findViewById(R.id.rmbRow);

		this.ticketDateValue = (TextView) this.findViewById(R.id.ticketDateValue);
		this.bookingTimeValue = (TextView) this.findViewById(R.id.bookingTimeValue);
		this.deliveryValue = (TextView) this.findViewById(R.id.deliveryValue);

		this.priceValue = (TextView) this.findViewById(R.id.priceValue);
		this.countValue = (TextView) this.findViewById(R.id.countValue);
		this.totalValue = (TextView) this.findViewById(R.id.totalValue);
		this.rmbValue = (TextView) this.findViewById(R.id.rmbValue);

		setOptionalRow(ticket.getTicketDate(), this.ticketDateRow, this.ticketDateValue);
		setOptionalRow(ticket.getBookingTime(), this.bookingTimeRow, this.bookingTimeValue);
		setOptionalRow(ticket.getTicketDelivery(), this.deliveryRow, this.deliveryValue);

		if (3 == ticket.getIndex()) {
			// Performance orders put the seat class before the price, e.g. seat class "A" and
			// price 180 show "A180元".
			setOptionalRow(ticket.getSeatClass() + ticket.getFavorablePrice() + "元",this.priceRow, this.priceValue);
		}
		else
		{
			setOptionalRow(ticket.getFavorablePrice() + "元", this.priceRow,this.priceValue);
		}

		setOptionalRow(ticket.getTickets() + "张", this.countRow,this.countValue);
		// The total is computed as favorablePrice times tickets in int arithmetic, not read from
		// the order, e.g. 80 and 3 give "240元".
		setOptionalRow(ticket.getFavorablePrice()* ticket.getTickets() + "元",this.totalRow, this.totalValue);
		setOptionalRow(ticket.getRmb() + "元", this.rmbRow, this.rmbValue);
	}
	
	private void showRefundedState() {
		this.stateRowA.setVisibility(View.GONE);
		this.stateRowB.setVisibility(View.GONE);
		
		this.orderNumberLabel.setVisibility(View.VISIBLE);
		this.orderNumberLabel.setText("订单号：" + ticket.getOrderNumber());
		
		this.refundButton.setVisibility(View.INVISIBLE);
		this.actionRow.setVisibility(View.GONE);
		
		// The QR image is replaced with the failed-load drawable so the code can no longer be
		// shown.
		this.qrImage.setImageDrawable(this.getResources().getDrawable(R.drawable.scence_default_ticket_load_failed));
	}
	
	/**
	 * 读取传入的订单并显示详情
	 */
	private void initTicketData() {
		// Requires the extras to hold a Mytickets under "ticket", as startAct in the list screen
		// supplies.
		extras = this.getIntent().getExtras();
		ticket = new Mytickets();
		ticket = (Mytickets) extras.getSerializable("ticket");
		
		this.bindTicketRows();
		
		// The QR type is always 3 here, whatever the order's index.
		this.type = 3;
		this.name = ticket.getName();
		nameText.setText(name);
		this.orderNumberText.setText("订单编号：" + ticket.getOrderNumber());
		// Names and ID cards are parallel comma-separated lists. An empty names string splits to
		// [""], and that adds no rows. Unequal counts, such as "a,b" against "x", add no rows
		// either.
		this.names = ticket.getNames().split(",");
		this.idCards = ticket.getIDcards().split(",");
		
		if (names.length == idCards.length) {
			if (1 == names.length && names[0].equals(""))
				;
			else
				this.addNameRows(inflater);
		}

		try {
			// Builds {"type":3,"info":{"id":"<orderId>","stype":"<orderNumber>"}}, with the id
			// sent as a string and the order number placed under stype.
			this._content = buildQrPayload(this.type,
					String.valueOf(ticket.getOrderId()),
					ticket.getOrderNumber());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		qrBitmap = EncodingHandler.creatQrCode(_content, 200);
		// A null bitmap leaves the layout's own image in place and shows a toast instead.
		if (null != qrBitmap) {
			qrImage.setImageBitmap(qrBitmap);
		} else {
			Toast.makeText(getApplicationContext(), "生成二维码失败",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 生成二维码内容
	 * @throws JSONException
	 */
	private JSONObject buildQrPayload(int type, String id, String stype) throws JSONException {
		JSONObject payload = new JSONObject();
		JSONObject info = new JSONObject();
		info.put("id", id);
		info.put("stype", stype);
		payload.put("type", type);
		payload.put("info", info);
		return payload;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if((progressDialog != null) && progressDialog.isShowing())
		{ 
		    progressDialog.dismiss();
		}
		// The bitmap is recycled because this activity created it. A running refresh thread is
		// interrupted as well.
		if(qrBitmap != null && !qrBitmap.isRecycled())
				qrBitmap.recycle();
		
		if(refreshThread != null && refreshThread.isAlive())
			refreshThread.interrupt();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// A result of 2 from the refund screen passes result 1 back to the list screen and
			// closes this screen immediately.
			if(2 == resultCode){
				setResult(1, new Intent());
				finish();
			}
			break;
			
		case 2:
			// A confirmed pickup (result 1) marks the order taken locally. Scenic orders get
			// buyingTicket 3 and performance orders get withdrawed 1. Leaving afterwards returns
			// result 1.
			if (1 != resultCode)
				break;
			// After a pickup confirmation, scenic orders get buyingTicket 3 and performance orders
			// get withdrawed 1.
			showRefundedState();
			refunded = true;

			if(2 == ticket.getIndex()){
				ticket.setBuyingTicket(3);
			} 
			else if(3 == ticket.getIndex())
			{
				ticket.setWithdrawed(1);
			}
			
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		if(refreshThread != null && refreshThread.isAlive())
			refreshThread.interrupt();
		
		if(refunded){
			setResult(1, new Intent());
			finish();
		} 
		else
		{
			super.onBackPressed();
		}
	}
	
	/**
	 * True when buyingTicket is 3 or 4, the same values the list screen puts under its second tab.
	 */
	private Boolean isRefundable(){
		return (3 == ticket.getBuyingTicket() || 4 == ticket.getBuyingTicket());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backLayout:
		{
			if(refunded)
				setResult(1, new Intent());
			finish();
		}
			break;
			
		case R.id.refund:
		{
			Intent intent = new Intent(getApplicationContext(),
					Myadt_menpiao_tuipiao.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type", 2);
			bundle.putSerializable("ticket", ticket);
			
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		}
		break;
		
		case R.id.qrImage:
			// QR taps start a refresh thread only while the order is neither in the 3/4 state nor
			// refunded. Each tap creates a new thread and replaces refreshThread.
			if(!isRefundable()){
				if(!refunded)
				{
					refreshThread = new TouristConfirmThread2(this);
					refreshThread.start();
				}
			}
			break;

		case R.id.callButton:
			// An empty phone number shows a toast instead of dialing. ACTION_CALL dials directly
			// and needs the CALL_PHONE permission.
			if(ticket.getMobilePhone().length() != 0){
				startActivity(new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + ticket.getMobilePhone())));
			}
			else
			{
				Toast.makeText(getApplicationContext(), "还未分配服务人员", Toast.LENGTH_SHORT).show();
			}
			break;
		
		default:
			break;
		}
	}
}

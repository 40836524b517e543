/*
 * Shows the details of one order, a ticket (type 3) or a travel route (type 4), and lets the user
 * request its code. onCreate first binds the buttons, then loadTicketInfo parses the "info" JSON
 * from the intent extras into shared fields: detailLines, title, savedAmount, titleSpanStart and
 * the five service flags. onCreate then inflates a layout for the type, copies up to eight lines
 * into its TextViews, colours parts of some lines blue and, for routes, shows or hides service
 * icons. The confirm button starts a TouristConfirmThread built with this activity, and onDestroy
 * dismisses progressDialog if it is still showing.
 */
package com.jf.andaotong.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.jf.andaotong.R;

/**
 * 
 * 说明：订单详情及取码界面
 */
public class Myadt_TouristGetcode extends Activity implements View.OnClickListener{
	/**
	 * 确认按钮
	 */
	private Button getCodeButton;
	/**
	 * 关闭按钮
	 */
	private Button closeButton;
	/**
	 * 详情视图容器
	 */
	private LinearLayout container;
	/**
	 * Filled in onCreate from detailLines and also stored in detailViews, which the fill loop
	 * indexes.
	 */
	private TextView detailView1;
	private TextView detailView2;
	private TextView detailView3;
	private TextView detailView4;
	private TextView detailView5;
	private TextView detailView6;
	private TextView detailView7;
	private TextView detailView8;
	private LayoutInflater inflater;
	/**
	 * 订单类型：3为门票，4为旅游线路
	 */
	private int ticketType=0;
	/**
	 * 关闭当前窗口
	 */
	private RelativeLayout closeLayout;
	
	/**
	 * 详细信息行
	 */
	private ArrayList  detailLines=new ArrayList();

	/**
	 * Set only for routes (type 4); a value of 1 shows the matching icon and anything else hides
	 * it, and they stay 0 for tickets.
	 */
	int transportationFlag;
	int ticketFlag;
	int hotelFlag;
	int guidingFlag;
	int diningFlag;

	/**
	 * 价格行高亮的起始位置
	 */
	private int titleSpanStart=0;
	/**
	 * 应付余额（总价减去已付定金）
	 */
	private int savedAmount=0;
	/**
	 * 标题
	 */
	private String title="";
	/**
	 * 自动加载的详细内容
	 */
	private TextView[] detailViews=new TextView[8];
	/**
	 * 1:旅游线路 2、3:门票
	 */
	int ticketKind=0;
	
	/**
	 * 订单号
	 */
	String orderNumber="";
	
	/**
	 * 设置点击事件
	 */
	private void bindViews()   {     
		// findViewById searches the content view, so this must run after setContentView in
		// onCreate.
		closeLayout = (RelativeLayout)findViewById(R.id.closeLayout);
		closeButton=(Button)findViewById(R.id.closeButton);
		getCodeButton=(Button)findViewById(R.id.getCodeButton);
		container=(LinearLayout)findViewById(R.id.container);
		closeLayout.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
	}
	
	/**
	 * 通过标识符 确认是否显示对应图片
	 */
	private void setViewVisibility(int flag , View view)
	{
		// Only exactly 1 shows the view; 0 or any other value uses GONE, which also frees its
		// layout space.
		if(1==flag)
		{
			view.setVisibility(View.VISIBLE);
		}
		else
		{
			view.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 判断是否非0
	 */
	private  boolean isNonZero(int i){
		boolean flag=false;
		if(i!=0)
		{
			flag=true;
		}
		return flag;
	}
	/**
	 * 判断是否非null非空
	 */
	private  boolean isNotBlank(String str) {
		boolean flag=false;
		// Trimming makes a whitespace-only string count as blank, so its line is skipped.
		if(str!=null&&str.trim().length()!=0)
		{
			flag=true;
		}
		return flag;
	}

	
	/**
	 * 拼装界面中各个要显示的数据
	 * @throws JSONException
	 */
	private void loadTicketInfo() throws JSONException
	{
		JSONObject jsoninfo=null ;
		Bundle extras=new Bundle();
		extras=this.getIntent().getExtras();
		String info="";
		// Without extras nothing is set, ticketType stays 0 and onCreate adds no detail view.
		if (extras!=null) {
			ticketType=extras.getInt("type");
			info= extras.getString("info");
			// getString/getInt throw JSONException on a missing key, and onCreate only logs it, so
			// the screen shows the lines added before the failing key.
			jsoninfo=new JSONObject(info);
			if(detailLines.size()!=0)
			{
				detailLines.clear();
			}
			switch(ticketType)
			{ 
				case 3:	
					// A ticketstype other than 2 or 3 adds no lines and leaves the title empty.
					int ticketstype=extras.getInt("ticketstype");
					if(ticketstype==2)
					{
						ticketKind=2;
						title=jsoninfo.getString("scenicName");
						orderNumber=jsoninfo.getString("orderNumber");
						if(isNotBlank(orderNumber))
						{
						detailLines.add("订单编号："+orderNumber);
						}
						// 旅行社
						String serviceName=jsoninfo.getString("servicePointName");
						if(isNotBlank(serviceName))
						{
						detailLines.add("旅  行  社："+serviceName);
						}
						//日期
						String show=jsoninfo.getString("ticketDate");
						if(isNotBlank(show))
						{
						detailLines.add("使用日期："+show);
						}
						// 个人电话
						String buyerPhone=jsoninfo.getString("mobiePhone");
						if(isNotBlank(buyerPhone))
						{
						detailLines.add("个人电话："+buyerPhone);
						}
						//单张门票优惠价
						int favorablePrice=jsoninfo.getInt("favorablePrice");
						//单张门票价格
						int ticketPrice=jsoninfo.getInt("ticketPrice");
						// 门票张数
						int tickets=jsoninfo.getInt("tickets");
						// 已支付金额
						int RMB=jsoninfo.getInt("RMB");
						// The discounted price wins when non-zero, otherwise ticketPrice is used;
						// if both are 0 there is no price line and savedAmount stays 0.
						if(isNonZero(favorablePrice))
						{
							String temp="门票价格："+favorablePrice+"元";
							// titleSpanStart marks the end of "…元", so the blue span covers only
							// the "×N" suffix. Example: price 80, 2 tickets gives a prefix of
							// length 8 and the line "门票价格：80元×2" of length 10, so "×2" is
							// coloured. With one ticket the line equals the prefix and the span is
							// empty.
							titleSpanStart=temp.length();
							if(isNonZero(tickets-1))
							{
								detailLines.add("门票价格："+favorablePrice+"元×"+tickets);
								detailLines.add("门票总价："+favorablePrice*tickets+"元");
								// The amount still due is the total minus the deposit, e.g.
								// 80×2−50 = 110; it goes negative if RMB is larger.
								savedAmount=favorablePrice*tickets-RMB;
							}
							else
							{
								detailLines.add("门票价格："+favorablePrice+"元");
								savedAmount=favorablePrice-RMB;
							}
						}
						else if(isNonZero(ticketPrice))
						{
							String temp="门票价格："+ticketPrice+"元";
							titleSpanStart=temp.length();
							if(isNonZero(tickets-1))
							{
							detailLines.add("门票价格："+ticketPrice+"元×"+tickets);
							detailLines.add("门票总价："+ticketPrice*tickets+"元");
							savedAmount=ticketPrice*tickets-RMB;
							}
							else
							{
								detailLines.add("门票价格："+ticketPrice+"元");
								savedAmount=ticketPrice-RMB;
							}
						}
						// 已定金
						if(isNonZero(RMB))
						{
						detailLines.add("已付定金："+RMB+"元");
						}
					}
					else if(ticketstype==3)
					{
						ticketKind=3;
						title=jsoninfo.getString("name");
						orderNumber=jsoninfo.getString("orderNumber");
						if(isNotBlank(orderNumber))
						{
						detailLines.add("订单编号："+orderNumber);
						}
						// 旅行社
						String serviceName=jsoninfo.getString("serviceName");
						if(isNotBlank(serviceName))
						{
						detailLines.add("旅  行  社："+serviceName);
						}
						//日期
						String show=jsoninfo.getString("show");
						if(isNotBlank(show))
						{
						detailLines.add("使用日期："+show);
						}
						// 个人电话
						String buyerPhone=jsoninfo.getString("mobiePhone");
						if(isNotBlank(buyerPhone))
						{
						detailLines.add("个人电话："+buyerPhone);
						}
						//单张门票优惠价
						int favorablePrice=jsoninfo.getInt("favorablePrice");
						// 门票张数
						int tickets=jsoninfo.getInt("tickets");
						// 已支付金额
						int RMB=jsoninfo.getInt("RMB");
						//座位等级
						String seatClass=jsoninfo.getString("seatClass");
						if(isNotBlank(seatClass))
						{
							// Here the prefix ends after the seat class, so on a multi-ticket line
							// only "×N" is coloured. The total line is added before the price line
							// in this branch.
							String temp="门票价格："+seatClass;
							titleSpanStart=temp.length();
							if(isNonZero(tickets-1))
							{
								detailLines.add("门票总价："+favorablePrice*tickets+"元");
								detailLines.add("门票价格："+seatClass+"×"+tickets);
								savedAmount=favorablePrice*tickets-RMB;
							}
							else
							{
								detailLines.add("门票价格："+seatClass);
								savedAmount=favorablePrice-RMB;
							}
						}
						// 已定金
						if(isNonZero(RMB))
						{
						detailLines.add("已付定金："+RMB+"元");
						}
						
					}
					break;	
				case 4:	
					//旅游线路
					 ticketKind=1;
					title=jsoninfo.getString("name");
					orderNumber=jsoninfo.getString("orderNumber");
					// Unlike the ticket branches, the order number line is added even when it is
					// blank.
					detailLines.add("订单编号："+orderNumber);
					// 旅行社
					String servicePointName=jsoninfo.getString("servicePointName");
					if(isNotBlank(servicePointName))
					{
					detailLines.add("旅  行  社："+servicePointName);
					}
					//日期
					String ticketDate=jsoninfo.getString("ticketDate");
					if(isNotBlank(ticketDate))
					{
					detailLines.add("出发日期："+ticketDate);
					}
					//线路单价
					int discount=jsoninfo.getInt("discount");
					// 门票张数
					int tickets=jsoninfo.getInt("tickets");
					// 已支付金额
					int RMB=jsoninfo.getInt("RMB");
						if(isNonZero(tickets-1))
						{
							detailLines.add("线路价格："+discount+"元×"+tickets);
							savedAmount=tickets*discount-RMB;
						}
						else
						{
							detailLines.add("线路价格："+discount+"元");
							savedAmount=discount-RMB;
						}
					// Computed after the lines are added; it only feeds the highlight in onCreate,
					// so the order does not matter here.
					String temp="线路价格："+discount+"元";
					titleSpanStart=temp.length();
					// 已定金
					if(isNonZero(RMB))
					{
					detailLines.add("已付定金："+RMB+"元");
					}
					// The flags are read last, so an exception on any earlier key leaves them at 0
					// and every icon hidden.
					transportationFlag=jsoninfo.getInt("transportation");
					 ticketFlag=jsoninfo.getInt("ticket");
					 hotelFlag=jsoninfo.getInt("hotel");
					 guidingFlag=jsoninfo.getInt("guiding");
					 diningFlag=jsoninfo.getInt("dining");
					break;	
			}
		}
	}
	/**
	 * 界面监听
	 */
	@Override
	public void onClick(View view) {
		// The close area and the close button both just finish the activity.
		switch(view.getId()) {
			case R.id.closeLayout:
				finish();
				break;
			case R.id.closeButton:
				finish();
				break;
			case R.id.getCodeButton:
				// Each tap creates and starts a new thread, so repeated taps run several.
				TouristConfirmThread touristConfirmThread=new TouristConfirmThread(this);
			touristConfirmThread.start();
				break;
			default:
				break;
		}
	}

	/**
	 * 
	 * 说明：handle处理类
	 */
	Handler handler = new TouristGetcodeHandler(this);
	/**
	 * 对话框
	 */
	MyDialog progressDialog;

	/**
	 * Order matters: the layout must be set before bindViews, and loadTicketInfo must fill the
	 * fields before the switch reads them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tourist_getcode);
		inflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		//为按钮设置监听器
		bindViews();
		try {
			// A parse failure is only printed; the screen is still built from whatever fields were
			// set.
			loadTicketInfo();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Any type other than 3 or 4 leaves the container empty.
		switch (ticketType) {
		//门票、旅游线路
		case 3:
		case 4:		
			View detail=null;
			if(ticketType==4)
			{
				detail = inflater.inflate(R.layout.tourist_getcode_detail_jianmen, null);
			}
			else
			{
				detail = inflater.inflate(R.layout.tourist_getcode_detail_menpiao, null);
			}
			TextView titleInfo=(TextView) detail.findViewById(R.id.name);
			TextView savedInfo=(TextView) detail.findViewById(R.id.saved);
			titleInfo.setText(title);
			// savedAmount is shown as computed and may be 0 or negative.
			savedInfo.setText(savedAmount+"元");
		
			detailView1=(TextView) detail.findViewById(R.id.detail1);
			detailView2=(TextView) detail.findViewById(R.id.detail2);
			detailView3=(TextView) detail.findViewById(R.id.detail3);
			detailView4=(TextView) detail.findViewById(R.id.detail4);
			detailView5=(TextView) detail.findViewById(R.id.detail5);
			detailView6=(TextView) detail.findViewById(R.id.detail6);
			detailView7=(TextView) detail.findViewById(R.id.detail7);
			detailView8=(TextView) detail.findViewById(R.id.detail8);
			detailViews[0]=detailView1;
			detailViews[1]=detailView2;
			detailViews[2]=detailView3;
			detailViews[3]=detailView4;
			detailViews[4]=detailView5;
			detailViews[5]=detailView6;
			detailViews[6]=detailView7;
			detailViews[7]=detailView8;
			// At most eight lines are shown and any extras are dropped; the longest branch (type
			// 3, ticketstype 2) builds seven.
			int detailSize=detailLines.size()>8?8:detailLines.size();
			for(int i=0;i<  detailSize;i++)
			{
				String tempString=(String)detailLines.get(i);
				detailViews[i].setText((CharSequence) detailLines.get(i));
				detailViews[i].setVisibility(View.VISIBLE);
				// 8 is the length of the prefix "旅  行  社：" (three characters, four spaces, the
				// colon), so only the agency name turns blue.
				if(tempString.startsWith("旅  行  社："))
				{
					 SpannableStringBuilder style=new SpannableStringBuilder(tempString);       
					 style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)),
							 8,tempString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);       
					detailViews[i].setText(style);
				}
				else if(tempString.startsWith("门票价格"))
				{
					 SpannableStringBuilder style=new SpannableStringBuilder(tempString);       
					 // This reuses the single titleSpanStart from loadTicketInfo, which is correct
					 // only because one order yields one price line.
					 style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)),
							 titleSpanStart,tempString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);       
					detailViews[i].setText(style);
				}
				else if(tempString.startsWith("线路价格"))
				{
					 SpannableStringBuilder style=new SpannableStringBuilder(tempString);       
					 style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)),
							 titleSpanStart,tempString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);       
					detailViews[i].setText(style);
				}
			}
			// Only the route layout is searched for the five service icons.
			if(ticketType==4)
			{
				
			  ImageView trafficImageView=(ImageView) detail.findViewById(R.id.traffic_imageView);
			  ImageView ticketImageView=(ImageView) detail.findViewById(R.id.ticket_imageView);
			  ImageView cateringImageView=(ImageView) detail.findViewById(R.id.catering_imageView);
			  ImageView accommodationImageView=(ImageView) detail.findViewById(R.id.accommodation_imageView);
			  ImageView safeImageView=(ImageView) detail.findViewById(R.id.safe_imageView);
			  
			  setViewVisibility(transportationFlag,trafficImageView);
			  setViewVisibility(ticketFlag,ticketImageView);
			  setViewVisibility(hotelFlag,accommodationImageView);
			  // guidingFlag drives safe_imageView and diningFlag drives catering_imageView; the
			  // icon ids do not share the flag names.
			  setViewVisibility(guidingFlag,safeImageView);
			  setViewVisibility(diningFlag,cateringImageView);
			}
			// The inflated view was created with no parent, so it is attached here.
			container.addView(detail);	
			break;
	}
}
	/**
	 * 
	 * 说明：关闭仍在显示的对话框
	 */
	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy so it does not stay attached to a window
		// that is going away.
		if(progressDialog!=null&&progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
}

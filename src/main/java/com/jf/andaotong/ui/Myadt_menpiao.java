/*
 * Shows the user's ticket orders in three tabs and fetches them from the server on a background
 * thread. onCreate wires the views, selects the first tab and starts MyThread. MyThread posts the
 * encrypted device and region ids, keeps the reply body in responseJson and sends what codes to
 * messageHandler: 300 at start, 100 when succflag is "success", and 200 on any failure.
 * parseTickets turns responseJson into Mytickets and splits them into the three lists that the
 * adapters and tabs share. onClick swaps the list's adapter and the empty-state layout to match
 * the chosen tab. Opening an order goes through startAct, and a result of 1 from that screen
 * starts a fresh fetch.
 */
package com.jf.andaotong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.Encryption;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.communal.Mytickets;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Myadt_menpiao extends Activity implements OnClickListener{
	//TAB组件
	TextView validTab;
	private TextView performanceTab;
	private TextView refundTab;
	private ListView ticketList;
	
	//TAB指示图标
	ImageView validIndicator;
	private ImageView performanceIndicator;
	private ImageView refundIndicator;
	
	//没有数据时的提示Layout
	RelativeLayout emptyLayout;
	private RelativeLayout backLayout;
	
	View headerView;
	
	//TAB标签
	TextView validLabel;
	TextView performanceLabel;
	TextView refundLabel;
	
	//服务器返回的Json
	String responseJson = "";
	
	//三个TAB对应的数组
	ArrayList validTickets = new ArrayList<Mytickets>();
	private ArrayList performanceTickets = new ArrayList<Mytickets>();
	private ArrayList refundTickets = new ArrayList<Mytickets>();
	
	//三个TAB对应的Adapter
	MytricketsAdapter validAdapter;
	private MytricketsAdapter performanceAdapter;
	private MytricketsAdapter refundAdapter;
	
	//每个TAB对应的数量
	int validCount = 0;
	int performanceCount = 0;
	int refundCount = 0;
	
	//收发消息Handler
	Handler messageHandler = new MenpiaoHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题栏
		setContentView(R.layout.myadt_menpiao);
		
		initViews();
		
		// The fetch runs off the main thread because HttpClient.execute blocks, which Android does
		// not allow on the UI thread. Results come back only as messages on messageHandler.
		new MyThread(this).start();
	}

	@Override
	protected void onResume() {
		super.onResume(); 
	}

	private void initViews(){
		validTab = (TextView)findViewById(R.id.validTab);
		performanceTab = (TextView)findViewById(R.id.performanceTab);
		refundTab= (TextView)findViewById(R.id.refund);
		ticketList = (ListView)findViewById(R.id.ticketList);
		
		validIndicator = (ImageView)findViewById(R.id.validIndicator);
		performanceIndicator = (ImageView)findViewById(R.id.performanceIndicator);
		refundIndicator= (ImageView)findViewById(R.id.refundIndicator);
		emptyLayout = (RelativeLayout)findViewById(R.id.emptyLayout);
		backLayout = (RelativeLayout)findViewById(R.id.backLayout);
		
		backLayout.setOnClickListener(this);
		validTab.setOnClickListener(this);
		performanceTab.setOnClickListener(this);
		refundTab.setOnClickListener(this);
		
		headerView = (View)findViewById(R.id.header);
		validLabel = (TextView)findViewById(R.id.validLabel);
		performanceLabel = (TextView)findViewById(R.id.performanceLabel);
		refundLabel = (TextView)findViewById(R.id.refundLabel);
		
		// The valid tab starts selected, matching the adapter attached at the end of this method.
		selectTab(validIndicator, validTab, validLabel);
		
		validAdapter = new MytricketsAdapter(this,validTickets);
		performanceAdapter = new MytricketsAdapter(this,performanceTickets);
		refundAdapter = new MytricketsAdapter(this,refundTickets);
		
		//列表顶部不可见的空白HeaderView
		TextView textView = new TextView(this);
		// The header height is 3.125% of the screen height, e.g. 1280 px gives (int)40.0 = 40 px.
		// addHeaderView is called before setAdapter, which older Android versions require.
		textView.setHeight((int)(GlobalVar.heightPixels * 0.03125));
		textView.setVisibility(View.INVISIBLE);
		
		ticketList.addHeaderView(textView);
		
		ticketList.setAdapter(validAdapter);
	}
	
	/**
	 * 选中TAB
	 * 
	 * @param indicator  选中的指示图标
	 * @param tab  选中的TAB
	 * @param labelText 选中的标签
	 */
	final void selectTab(View indicator, TextView tab, TextView labelText){
		// All three indicators, tabs and labels are reset to the unselected look first, so only
		// the passed tab is highlighted whichever tab was selected before.
		performanceIndicator.setVisibility(View.INVISIBLE);
		validIndicator.setVisibility(View.INVISIBLE);
		refundIndicator.setVisibility(View.INVISIBLE);
		
		validTab.setTextColor(getResources().getColor(R.color.grey));
		performanceTab.setTextColor(getResources().getColor(R.color.grey));
		refundTab.setTextColor(getResources().getColor(R.color.grey));
		
		validLabel.setTextColor(getResources().getColor(R.color.grey));
		performanceLabel.setTextColor(getResources().getColor(R.color.grey));
		refundLabel.setTextColor(getResources().getColor(R.color.grey));
		
		indicator.setVisibility(View.VISIBLE);
		tab.setTextColor(getResources().getColor(R.color.light_blue));
		labelText.setTextColor(getResources().getColor(R.color.light_blue));
	}
	
	/**
	 * 解析返回的Json
	 */
	final void parseTickets(){
		// Counts and lists are emptied before parsing, so a repeat call replaces entries rather
		// than appending them. On malformed JSON the catch keeps whatever entries were added
		// before the failing one.
		refundCount = performanceCount = validCount = 0;
		try {
			if(refundTickets.size() != 0)
				refundTickets.clear();
			
			if(validTickets.size() != 0)
				validTickets.clear();
			
			if(performanceTickets.size() != 0)
				performanceTickets.clear();
			
			Mytickets mytickets;
			// Expects responseJson shaped as {info:{buyingperformances:[...],
			// buyingScenicTickets:[...]}}. Each list is read with getString and then parsed again
			// with new JSONArray.
			JSONObject	resultJson = new JSONObject(responseJson);
			JSONObject	infoObject = resultJson.getJSONObject("info");
			
			JSONArray performanceArray = new JSONArray(infoObject.getString("buyingperformances"));
			JSONArray scenicArray = new JSONArray(infoObject.getString("buyingScenicTickets"));
			
			int iArrayCount = 0;
			JSONObject subObject;
			for(iArrayCount = 0; iArrayCount < performanceArray.length(); iArrayCount++){
				subObject = performanceArray.getJSONObject(iArrayCount);
				mytickets = new Mytickets();
				// Index 3 marks performance orders and 2 marks scenic orders. The detail screen
				// branches on this value for the price text, the refund button and what a pickup
				// result updates.
				mytickets.setIndex(3);
				mytickets.setOrderId(subObject.getInt("id"));
				mytickets.setOrderNumber(subObject.getString("orderNumber"));
				mytickets.setName(subObject.getString("name"));
				mytickets.setAddress(subObject.getString("address"));
				String longitude = subObject.getString("longitude");
				String latitude = subObject.getString("latitude");
				// Coordinates are optional, and an empty string leaves the location unset. A
				// non-numeric string throws NumberFormatException, which the JSONException catch
				// here does not handle.
				if(null != longitude && 0 != longitude.length())
					mytickets.setLocationX(Double.parseDouble(longitude));
				if(null != latitude && 0 != latitude.length())
					mytickets.setLocationY(Double.parseDouble(latitude));
				mytickets.setFavorablePrice(subObject.getInt("favorablePrice"));
				mytickets.setTickets(subObject.getInt("tickets"));
				mytickets.setRmb(subObject.getInt("RMB"));
				mytickets.setSeatClass(subObject.getString("seatClass"));
				mytickets.setPaymentMethod(subObject.getString("paymentMethod"));
				mytickets.setConfirm(subObject.getInt("confirm"));
				mytickets.setUnsubscribe(subObject.getInt("unsubscribe"));
				mytickets.setWithdrawed(subObject.getInt("withdrawed"));
				mytickets.setPricetype(subObject.getInt("priceType"));
				mytickets.setConfirmRst(subObject.getInt("confirmRst"));
				mytickets.setTaconfirm(subObject.getInt("taconfirm"));
				mytickets.setNames(subObject.getString("names"));
				mytickets.setIDcards(subObject.getString("IDCards"));
				mytickets.setBuyingNote(subObject.getString("buyingNote"));
				mytickets.setBuyingTicket(subObject.getInt("buyingTicket"));
				mytickets.setTicketDelivery(subObject.getString("ticketDelivery"));
				mytickets.setMobilePhone(subObject.getString("mobilePhone"));
				mytickets.setBookingTime(subObject.getString("bookingTime"));
				mytickets.setDebookingTime(subObject.getString("debookingTime"));
				mytickets.setTakingTime(subObject.getString("takingTime"));
				mytickets.setTicketDate(subObject.getString("show"));//不同于景区门票的"ticketDate"
				// Sorting rule: a nonzero unsubscribe goes to refunds. Otherwise buyingTicket 3 or
				// 4 goes to the performance list and any other value goes to valid. E.g.
				// unsubscribe 0 with buyingTicket 4 lands in performanceTickets.
				if(0 == mytickets.getUnsubscribe()){
					if (3 == mytickets.getBuyingTicket() || 4 == mytickets.getBuyingTicket()) {
						performanceTickets.add(mytickets);
						performanceCount++;
					} else {
						validTickets.add(mytickets);
						validCount++;
					}
				} else {
					refundTickets.add(mytickets);
					refundCount++;
				}
			}
			
			// Scenic entries use the same fields and the same sorting as above. The differences
			// are that the name comes from scenicName, the date from ticketDate, and no seat class
			// is set.
			for(iArrayCount = 0; iArrayCount < scenicArray.length(); iArrayCount++){
				subObject = scenicArray.getJSONObject(iArrayCount);
				mytickets = new Mytickets();
				mytickets.setIndex(2);
				mytickets.setOrderId(subObject.getInt("id"));
				mytickets.setOrderNumber(subObject.getString("orderNumber"));
				mytickets.setName(subObject.getString("scenicName"));
				mytickets.setAddress(subObject.getString("address"));
				String longitude = subObject.getString("longitude");
				String latitude = subObject.getString("latitude");
				if(null != longitude && 0 != longitude.length()){
					mytickets.setLocationX(Double.parseDouble(longitude));
				}
				if(null != latitude && 0 != latitude.length()){
					mytickets.setLocationY(Double.parseDouble(latitude));
				}
				mytickets.setFavorablePrice(subObject.getInt("favorablePrice"));
				mytickets.setTickets(subObject.getInt("tickets"));
				mytickets.setRmb(subObject.getInt("RMB"));
				mytickets.setPaymentMethod(subObject.getString("paymentMethod"));
				mytickets.setConfirm(subObject.getInt("confirm"));
				mytickets.setUnsubscribe(subObject.getInt("unsubscribe"));
				mytickets.setWithdrawed(subObject.getInt("withdrawed"));
				mytickets.setPricetype(subObject.getInt("priceType"));
				mytickets.setConfirmRst(subObject.getInt("confirmRst"));
				mytickets.setTaconfirm(subObject.getInt("taconfirm"));
				mytickets.setNames(subObject.getString("names"));
				mytickets.setIDcards(subObject.getString("IDCards"));
				mytickets.setBuyingNote(subObject.getString("buyingNote"));
				mytickets.setBuyingTicket(subObject.getInt("buyingTicket"));
				mytickets.setTicketDelivery(subObject.getString("ticketDelivery"));
				mytickets.setMobilePhone(subObject.getString("mobilePhone"));
				mytickets.setBookingTime(subObject.getString("bookingTime"));
				mytickets.setDebookingTime(subObject.getString("debookingTime"));
				mytickets.setTakingTime(subObject.getString("takingTime"));
				
				mytickets.setTicketDate(subObject.getString("ticketDate"));
				if(0 == mytickets.getUnsubscribe()){
					if (3 == mytickets.getBuyingTicket() || 4 == mytickets.getBuyingTicket()) {
						performanceTickets.add(mytickets);
						performanceCount++;
					} else {
						validTickets.add(mytickets);
						validCount++;
					}
				} else {
					refundTickets.add(mytickets);
					refundCount++;
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取门票列表的线程
	 */
	public class MyThread extends Thread {
		/**
		 * Held so the worker thread can write responseJson and reach messageHandler on the
		 * activity.
		 */
		final Myadt_menpiao activity;
		
		public MyThread(Myadt_menpiao menpiaoActivity) {
			activity = menpiaoActivity;
		}

		@Override
		public void run() {
			super.run();
			activity.messageHandler.sendEmptyMessage(300);//开始请求
			
			String strUrl = GlobalVar.configIP.getDomain() + "HandDevice/GetMyTicketMethod";
			String strHttpUrl = strUrl.startsWith("http") ? strUrl : ("http://" + strUrl);
			HttpClient httpClient = new DefaultHttpClient();
			
			try {
				HttpPost httpRequest = new HttpPost(strHttpUrl);
				
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				// Both form values go through Encryption.Encrypt and are then URL-encoded as
				// UTF-8.
				params.add(new BasicNameValuePair("i", Encryption.Encrypt(GlobalVar.deviceId)));
				params.add(new BasicNameValuePair("r", Encryption.Encrypt(GlobalVar.regionDoc.getRegionId())));//区域ID
				HttpEntity httpEntity = new UrlEncodedFormEntity(params, "UTF-8");
				
				httpRequest.setEntity(httpEntity);
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				
				// Only a 200 status stores the body. Other statuses go on to the succflag check
				// without touching responseJson.
				if(httpResponse.getStatusLine().getStatusCode() == 200){
					HttpEntity entity = httpResponse.getEntity();
					activity.responseJson = EntityUtils.toString(entity);
				}
			}
			catch(Exception e){
				// Network or encoding errors report failure and return early. The finally block
				// still shuts down the connection manager.
				activity.messageHandler.sendEmptyMessage(200);//请求失败
				return;
			}
			finally {
				httpClient.getConnectionManager().shutdown();
			} 

			// A body that is not JSON or has no succflag counts as failure, the same as a succflag
			// other than "success".
			String ck_result = "";
			try{
				ck_result = new JSONObject(activity.responseJson).getString("succflag");
			} catch (Exception e) {
				e.printStackTrace();
				activity.messageHandler.sendEmptyMessage(200);//请求失败
				return;
			}
			
			if(ck_result.equals("success")){
				activity.messageHandler.sendEmptyMessage(100);//请求成功
			} 
			else
			{
				activity.messageHandler.sendEmptyMessage(200);//请求失败
			}
		}
	}

	/**
	 * 启动不同样式的订单Act
	 * @param tickets
	 */
	public void startAct(Mytickets tickets){
		// Orders whose delivery text is the scenic-window pickup string open the pickup screen,
		// and all others open Myadt_menpiao_detailed. Both use request code 1 and pass the order
		// as a Serializable under "ticket".
		if (tickets.getTicketDelivery().equals("景区售票窗口取票")) {
			Intent intent = new Intent(this, Myadt_menpiao_detailed_qupiao.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("ticket",tickets);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		} else {
			Intent intent = new Intent(this, Myadt_menpiao_detailed.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("ticket",tickets);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// A result of 1 from the detail screen means the order changed, so the list is fetched
			// again. Any other result leaves the list as it is.
			if(1 == resultCode){
				new MyThread(this).start();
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
		case R.id.backLayout:
			finish();
			break;
			
		case R.id.validTab:
			selectTab(validIndicator, validTab, validLabel);
			// Each tab switch reattaches that tab's adapter and shows emptyLayout only when the
			// tab's list has no items.
			ticketList.setAdapter(validAdapter);
			validAdapter.notifyDataSetChanged();
			if(validTickets.size() == 0)
				emptyLayout.setVisibility(View.VISIBLE);
			else
				emptyLayout.setVisibility(View.GONE);
			break;
			
		case R.id.performanceTab:
			selectTab(performanceIndicator, performanceTab, performanceLabel);
			ticketList.setAdapter(performanceAdapter);
			validAdapter.notifyDataSetChanged();
			if(performanceTickets.size() == 0)
				emptyLayout.setVisibility(View.VISIBLE);
			else
				emptyLayout.setVisibility(View.GONE);
			break;
			
		case R.id.refund:
			selectTab(refundIndicator, refundTab, refundLabel);
			ticketList.setAdapter(refundAdapter);
			refundAdapter.notifyDataSetChanged();
			if(refundTickets.size() == 0)
				emptyLayout.setVisibility(View.VISIBLE);
			else
				emptyLayout.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
}

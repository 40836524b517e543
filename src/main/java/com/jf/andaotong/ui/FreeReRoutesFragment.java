/*
 * Shows a booking screen for a region's route service and lets the user phone the service.
 * onCreate reads the region id and four indexes from the arguments and starts with an empty route
 * list. onCreateView inflates the layout, starts a RecommendRoutesTask that is given this
 * fragment, and binds the text fields. fillViews and the call button only act once the route list
 * holds at least one item, and both read the first item only.
 */
package com.jf.andaotong.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.Encryption;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.entity.RoutesDetailEntity;
import com.jf.andaotong.entity.RoutesDetailListEntity;
import com.jf.andaotong.util.CustomApp;
import com.jf.andaotong.util.PostPhoneNoThread;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FreeReRoutesFragment extends Fragment implements
		OnClickListener, OnTouchListener{

	private View rootView;
	//服务电话按钮
	private View callButton;
	//服务电话文本
	private TextView serviceText;
	//标语文本
	private TextView sloganText;
	//预定简介文本
	private TextView introText;
	//预订文本
	private TextView depositText;
	String regionId = "";
	
	RoutesDetailListEntity routesDetail;
	RecommendRoutes recommendRoutes;
	
	private int currentIndex;
	int posIndex;
	int pIndex;
	int pzIndex;
	boolean isDifferent = false;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Looked up by key in the app-wide activity registry; the cast requires that entry to be a
		// RecommendRoutes.
		recommendRoutes = (RecommendRoutes)CustomApp.getInstance().getActivityInstance("RecommendRoutes");
		// Without arguments regionId is empty and all four indexes are -1, so isDifferent below
		// ends false.
		if(getArguments() == null){
			regionId = "";
			pzIndex = -1;
			pIndex = -1;
			posIndex = -1;
			currentIndex = -1;
		}else{
			regionId = getArguments().getString("regionId");
			// Bundle.getInt returns 0 for a missing key, so a bundle lacking both "current" and
			// "pos" also gives isDifferent false.
			currentIndex = getArguments().getInt("current");
			posIndex = getArguments().getInt("pos");
			pzIndex = getArguments().getInt("pz");
			pIndex = getArguments().getInt("p");
		}
		// True only when the two indexes differ, e.g. current 2 and pos 0 give true.
		isDifferent = currentIndex == posIndex ? false : true;
		// Starts empty, so fillViews and the call button do nothing until items are added.
		routesDetail = new RoutesDetailListEntity();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.free_reservation_layout, container, false);
		RecommendRoutesTask recommendRoutesTask = new RecommendRoutesTask(this);
		// The task runs on a newly created cached pool; initViews still runs in this same call,
		// before the view is returned.
		recommendRoutesTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
		initViews();
		return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void initViews(){
		callButton = rootView.findViewById(R.id.pay_button);
		serviceText = (TextView) rootView.findViewById(R.id.service_phone_text);
		callButton.setOnClickListener(this);
		sloganText = (TextView) rootView.findViewById(R.id.slogan_text);
		introText = (TextView) rootView.findViewById(R.id.ticket_fee_text);
		depositText = (TextView) rootView.findViewById(R.id.deposit_text);
	}
	
	/**
	 * 填充数据
	 */
	final void fillViews(){
		// With an empty list the texts keep whatever the layout defines.
		if(routesDetail.getRoutesItems().size() > 0){
			int subscription = ((RoutesDetailEntity) routesDetail.getRoutesItems().get(0)).getSubscription();
			if(subscription > 0){
				serviceText.setText("服务电话 （07:30 - 23:30）");
			}else{
				serviceText.setText("服务电话 （07:30 - 23:30）");
			}
			sloganText.setText("让您想怎么游！就怎么游！");
			introText.setText("上门为您安排行程\n提供各项旅游优惠服务");
			// Builds the deposit sentence, e.g. subscription 200 gives "200元押金…", then hides the
			// view with GONE.
			depositText.setText(String.valueOf(String.valueOf(subscription)) + "元押金预订本服务后，即上门为您服务。(支持退款)");
			depositText.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.pay_button: {
				if(routesDetail.getRoutesItems().size() > 0){
					// ACTION_CALL places the call directly instead of opening the dialer, which
					// Android allows only with the CALL_PHONE permission.
					Intent callPhoneIntent = new Intent(
							Intent.ACTION_CALL, 
							Uri.parse("tel:" + ((RoutesDetailEntity) routesDetail.getRoutesItems().get(0)).getPhone()));
					startActivity(callPhoneIntent);	
					List<NameValuePair> pairs = new ArrayList<NameValuePair>();
					// The device id is passed through Encryption.Encrypt before it is sent.
					pairs.add(new BasicNameValuePair("imei", Encryption.Encrypt(GlobalVar.deviceId)));
					pairs.add(new BasicNameValuePair("keyId", String.valueOf(((RoutesDetailEntity) routesDetail.getRoutesItems().get(0)).getId())));
					pairs.add(new BasicNameValuePair("name", ((RoutesDetailEntity) routesDetail.getRoutesItems().get(0)).getName()));
					pairs.add(new BasicNameValuePair("phoneNumber", ((RoutesDetailEntity) routesDetail.getRoutesItems().get(0)).getPhone()));
					// This screen always reports reservation type "4".
					pairs.add(new BasicNameValuePair("reserType", "4"));
					PostPhoneNoThread postThread = new PostPhoneNoThread(pairs);
					// The post runs on its own thread after startActivity, so the call screen
					// opens whatever the post's outcome.
					postThread.start();
				}
				break;
			}
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves every touch event for the view's normal handling.
		return false;
	}
}

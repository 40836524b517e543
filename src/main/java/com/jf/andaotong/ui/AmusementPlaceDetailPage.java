/*
 * An activity hosting AmusementPlaceDetailFragment, with a close button and a confirm layout. It
 * copies the Id, SpecAmusement and Key extras, plus GlobalVar.deviceId, into the fragment through
 * its setters. On first creation it places a new fragment in the container. On recreation it finds
 * the restored fragment and sets the values again, and any failure is logged and shown as a toast.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;

/**
 * 娱乐场所详细页面。
 */

public class AmusementPlaceDetailPage extends FragmentActivity {
	/**
	 * 共享吐丝。
	 */
	private Toast toast = null;

	/**
	 * 显示共享吐丝。
	 * @param message 信息描述。
	 */
	private void showToast(String message) {
		// One Toast is shared, so a later message replaces the earlier one's text.
		if (toast == null) {
			toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
		} else {
			toast.setText(message);
		}
		toast.show();
	}
	
	/**
	 * 创建娱乐场所详细页面。
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.pageentertainproductdetail);
			
			//关闭页面。
			RelativeLayout closeLayout = (RelativeLayout)findViewById(R.id.comeventamusementdetails_close);
			closeLayout.setOnClickListener(new AmusementPlaceCloseListener(this));

			//确定服务。
			LinearLayout confirmLayout = (LinearLayout)findViewById(R.id.pageentertainproductdetails_orderlayout);
			confirmLayout.setOnClickListener(new AmusementPlaceDetailConfirmListener(this));
			
			//片断管理容器。
			FragmentManager fragmentManager = getSupportFragmentManager();
			
			if (savedInstanceState == null) {
				//娱乐场所详细片断控制器。
				AmusementPlaceDetailFragment detailFragment = new AmusementPlaceDetailFragment();
				//提取参数
				Intent intent = getIntent();
				Bundle bundle = null;
				if (intent != null) {
					bundle = intent.getExtras();
				}
    			// Without extras no setters run; the fragment gets no arguments here either, so
    			// its merchant id stays -1 and it builds no client.
    			if (bundle != null) {
    				//商家标识。
    				long merchantId = bundle.getLong("Id");
    				//指定娱乐项目
    				String specAmusement = bundle.getString("SpecAmusement");
    				//关键词。将关键词作为键值。
    				String key = bundle.getString("Key");
    				
    				//设定参数
    				detailFragment.setMerchantId(merchantId);
    				detailFragment.setDeviceId(GlobalVar.deviceId);
    				detailFragment.setSpecAmusement(specAmusement);
    				detailFragment.setKey(key);
    			}
				
				//更换娱乐场所详细视图控制器。
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.pageentertainproductdetails_placedetailsview, detailFragment);
				fragmentTransaction.commit();
			} else {
				//获取娱乐场所详细视图控制器。
				AmusementPlaceDetailFragment detailFragment = (AmusementPlaceDetailFragment)fragmentManager.findFragmentById(R.id.pageentertainproductdetails_placedetailsview);
				//提取参数
				Intent intent = getIntent();
				// The saved state is used only when getIntent returns null; otherwise the intent
				// extras replace it, and if those extras are null nothing is set.
				Bundle bundle = savedInstanceState;
				if (intent != null) {
					bundle = intent.getExtras();
				}
    			if (bundle != null) {
    				//商家标识。
    				long merchantId = bundle.getLong("Id");
    				//指定娱乐项目
    				String specAmusement = bundle.getString("SpecAmusement");
    				//关键词。将关键词作为键值。
    				String key = bundle.getString("Key");
    				//设定参数
    				detailFragment.setMerchantId(merchantId);
    				detailFragment.setDeviceId(GlobalVar.deviceId);
    				detailFragment.setSpecAmusement(specAmusement);
    				detailFragment.setKey(key);
    			}
			}
			
		} catch (Exception ex) {
			String des = "创建娱乐场所详细页面失败，" +  ex.getMessage();
			Log.e(AmusementPlaceDetailPage.class.getSimpleName(), des);
			showToast(des);
		}
	}
	
	/**
	 * 释放资源。
	 */
	@Override
	protected void onDestroy() {
		// Cancels a toast still on screen before the activity is torn down.
		if (toast != null) toast.cancel();
		super.onDestroy();
	}
}

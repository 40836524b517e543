/*
 * An activity hosting AmusementDetailsFragment in its details container, with close and search
 * buttons. On first creation it adds a new fragment with a ReturnFinishListener. On recreation it
 * finds the fragment the manager restored and attaches an AmusementReturnListener, because the
 * listener field does not survive recreation. Any exception during creation is logged and shown as
 * a toast instead of ending the activity.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jf.andaotong.R;

/**
 * 娱乐服务详情分页页面。
 */

public class AmusementDetailsPage extends FragmentActivity {
	/**
	 * 默认请求代码。
	 */
	private final int defaultRequest = 0;
	/**
	 * 片断管理器。
	 */
	private FragmentManager fragmentManager = null;
	/**
	 * 娱乐服务详情分页单个视图控制器。
	 */
	private AmusementDetailsFragment detailsFragment = null;
	/**
	 * 共享吐丝。
	 */
	private Toast toast = null;

	/**
	 * 显示共享吐丝。
	 * @param message 信息描述。
	 */
	private void showToast(String message) {
		// Reuses one Toast, so a new message replaces the text already on screen instead of
		// queuing another toast.
		if (toast == null) {
			toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
		} else {
			toast.setText(message);
		}
		toast.show();
	}
	
	/**
	 * 结果捕捉。
	 * @param requestCode 请求代码。
	 * @param resultCode 结果代码。
	 * @param data 数据。
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for request 0 closes this page; other codes leave it open.
		switch(requestCode) {
		case defaultRequest:
			switch (resultCode) {
			case RESULT_OK:
                finish();
				break;
			}
			break;
		}
	}
	
	
	/**
	 * 创建娱乐服务详情分页页面。
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.pageamusementdetails);
			
			//关闭页面。
			RelativeLayout closeLayout = (RelativeLayout)findViewById(R.id.comeventamusementdetails_close);
			closeLayout.setOnClickListener(new PageCloseClickListener(this));
			
			//搜索娱乐服务。
			RelativeLayout searchLayout = (RelativeLayout)findViewById(R.id.comeventamusementdetails_search);
			searchLayout.setOnClickListener(new AmusementSearchClickListener(this));
			
			//片断管理器。
			fragmentManager = getSupportFragmentManager();
			
			// A null state means first creation; otherwise the fragment manager has already
			// restored the fragment into the container.
			if (savedInstanceState == null) {
				//创建娱乐服务详情分页视图控制器。
				detailsFragment = new AmusementDetailsFragment();
				
				//设置返回通知器。
				detailsFragment.setOnReturnListener(new ReturnFinishListener(this));
				
				//更换娱乐服务详情分页视图控制器。
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.comeventamusementdetails_detailsview, detailsFragment);
				fragmentTransaction.commit();
			} else {
				//获取娱乐服务详情分页视图控制器。
				detailsFragment = (AmusementDetailsFragment)fragmentManager.findFragmentById(R.id.comeventamusementdetails_detailsview);
				//设置返回通知器。
				detailsFragment.setOnReturnListener(new AmusementReturnListener(this));
			}
			
		} catch (Exception ex) {
			String des = "创建" + AmusementDetailsPage.class.getSimpleName() + "失败，" +  ex.getMessage();
			Log.e(AmusementDetailsPage.class.getSimpleName(), des);
			showToast(des);
		}
	}
	
	/**
	 * 释放资源。
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any toast still on screen so it does not outlive the activity.
		if (toast != null) toast.cancel();
	}
}

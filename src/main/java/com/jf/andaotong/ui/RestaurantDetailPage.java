/*
 * Hosts a RestaurantDetailFragment in fragmentContainer. It passes the Id, SpecFood and Key extras
 * from the launching intent, plus the global device id, to the fragment. A fresh start creates and
 * commits a new fragment. A restore finds the existing fragment and sets the same values on it
 * again. Creation errors are logged and shown in a toast.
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

public class RestaurantDetailPage extends FragmentActivity {
	private Toast toast;
	
	public RestaurantDetailPage() {
		super();
		this.toast = null;
	}
	
	/**
	 * Reuses one Toast, so a new message replaces the text of the one on screen.
	 */
	private void showToast(String text) {
		if (this.toast == null)
			this.toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
		else
			this.toast.setText(text);
		this.toast.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.activity_restaurant_detail);
			RelativeLayout backLayout = (RelativeLayout)this.findViewById(R.id.merchantDetailMain);
			backLayout.setOnClickListener(new RestaurantDetailCloseListener(this));
			LinearLayout confirmLayout = (LinearLayout)this.findViewById(R.id.confirmLayout);
			confirmLayout.setOnClickListener(new RestaurantDetailConfirmListener(this));
			FragmentManager fm = this.getSupportFragmentManager();
			RestaurantDetailFragment fragment = null;
			FragmentTransaction transaction;
			// The setters run before the commit, so the fragment's fields are filled when its
			// initialMerchantClient reads them.
			if (savedInstanceState == null) {
				fragment = new RestaurantDetailFragment();
				Bundle arguments = null;
				Intent intent = this.getIntent();
				if (intent != null)
					arguments = intent.getExtras();
				if (arguments != null) {
					long merchantId = arguments.getLong("Id");
					String specFood = arguments.getString("SpecFood");
					String key = arguments.getString("Key");
					fragment.setMerchantId(merchantId);
					fragment.setDeviceId(GlobalVar.deviceId);
					fragment.setSpecFood(specFood);
					fragment.setKey(key);
				}
				transaction = fm.beginTransaction();
				transaction.replace(R.id.fragmentContainer, fragment);
				transaction.commit();
			} else {
				fragment = (RestaurantDetailFragment)fm.findFragmentById(R.id.fragmentContainer);
				// Starts from the saved state but is replaced by the intent extras whenever an
				// intent is present.
				Bundle arguments = savedInstanceState;
				Intent intent = this.getIntent();
				if (intent != null)
					arguments = intent.getExtras();
				if (arguments != null) {
					long merchantId = arguments.getLong("Id");
					String specFood = arguments.getString("SpecFood");
					String key = arguments.getString("Key");
					fragment.setMerchantId(merchantId);
					fragment.setDeviceId(GlobalVar.deviceId);
					fragment.setSpecFood(specFood);
					fragment.setKey(key);
				}
			}
		} catch (Exception e) {
			String errorStr  = "创建RestaurantDetailPage失败，" + e.getMessage(); 
			Log.e("RestaurantDetailPage",errorStr);
			this.showToast(errorStr);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancelled before super.onDestroy so the message does not outlive the page.
		if (this.toast != null)
			this.toast.cancel();
		super.onDestroy();
	}
}

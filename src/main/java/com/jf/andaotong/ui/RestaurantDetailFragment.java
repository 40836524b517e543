/*
 * Restaurant variant of the merchant detail fragment. It supplies restaurant loading and error
 * texts, reports no service images (-1), and builds a RestaurantClient for the merchant id along
 * with a RestaurantCallReceiver carrying the device id, speciality food, key and restaurant. The
 * values come from setters or fragment arguments on first creation and from saved state on
 * restore, and onSaveInstanceState writes them back.
 */
package com.jf.andaotong.ui;

import android.content.res.Resources;
import android.os.Bundle;

import com.jf.andaotong.R;
import com.jf.andaotong.broadcastreceiver.MerchantCallReceiver;
import com.jf.andaotong.broadcastreceiver.RestaurantCallReceiver;
import com.jf.andaotong.entity.Merchant;
import com.jf.andaotong.entity.MerchantClient;
import com.jf.andaotong.entity.Restaurant;
import com.jf.andaotong.entity.RestaurantClient;

public class RestaurantDetailFragment extends MerchantDetailFragment {
	/**
	 * -1 means unset; a negative id makes initialMerchantClient return null.
	 */
	private long merchantId;
	private String specFood;
	private String key;
	private String deviceId;
	
	public RestaurantDetailFragment() {
		super();
		this.merchantId = -1;
		this.deviceId = null;
		this.specFood = null;
		this.key = null;
	}
	
	@Override
	protected int getAgencyServiceImgId() {
		return -1;
	}
	
	/**
	 * Returns empty text while the fragment is not added, since resources are read through its
	 * activity; the three methods below follow the same rule.
	 */
	@Override
	protected String getLoadingDes() {
		String loadingDes = "";
		if(this.isAdded()) {
			Resources res = this.getResources();
			loadingDes = res.getString(R.string.loadMerchantDetail);
		}
		return loadingDes;
	}
	
	@Override
	protected String getLoadingFailedDes() {
		String loadingFailedDes = "";
		if(this.isAdded()) {
			Resources res = this.getResources();
			loadingFailedDes = res.getString(R.string.loadMerchantDetailFailed);
		}
		return loadingFailedDes;	
	}
	
	@Override
	protected String getLoadingWithConnectEx() {
		String loadingWithConnectEx = "";
		if(this.isAdded()) {
			Resources res = this.getResources();
			loadingWithConnectEx = res.getString(R.string.loadMerchantDetailWithConnectEx);
		}
		return loadingWithConnectEx;
	}

	@Override
	protected String getLoadingWithConnectTimeoutEx() {
		String loadingWithConnectTimeoutEx = "";
		if(this.isAdded()) {
			Resources res = this.getResources();
			loadingWithConnectTimeoutEx = res.getString(R.string.loadMerchantDetailWithTimeoutEx);
		}
		return loadingWithConnectTimeoutEx;
	}
	
	@Override
	protected int getReceptionistServiceImgId() {
		return -1;
	}

	@Override
	protected MerchantCallReceiver initialMerchantCallReceiver(
			Merchant merchant) {
		// Casts to Restaurant, so any other Merchant type throws ClassCastException.
		return initialMerchantCallReceiver((Restaurant)merchant);
	}
	
	protected MerchantCallReceiver initialMerchantCallReceiver(Restaurant restaurant) {
		RestaurantCallReceiver restaurantCallReceiver = new RestaurantCallReceiver();
		restaurantCallReceiver.setDeviceId(this.deviceId);
		restaurantCallReceiver.setSpecFood(specFood);
		restaurantCallReceiver.setKey(key);
		restaurantCallReceiver.setRestaurant(restaurant);
		return restaurantCallReceiver;
	}

	@Override
	protected MerchantClient initialMerchantClient(Bundle savedInstanceState) {
		// On first creation, values already given through setters win, and the arguments fill in
		// only a negative id or a null or empty string.
		if (savedInstanceState == null) {
			if (this.merchantId < 0) {
				Bundle arguments = this.getArguments();
				if (arguments != null) 
					this.merchantId = arguments.getLong("Id");
			}
			if (this.deviceId == null || this.deviceId.length() <= 0) {
				Bundle arguments = this.getArguments();
				if (arguments != null) 
					this.deviceId = arguments.getString("DeviceId");
			}
			if (this.specFood == null || this.specFood.length() <= 0) {
				Bundle arguments = this.getArguments();
				if (arguments != null) 
					this.specFood = arguments.getString("SpecFood");	
			}
			if (this.key == null || this.key.length() <= 0) {
				Bundle arguments = this.getArguments();
				if (arguments != null) 
					this.key = arguments.getString("Key");	
			}
		} else {
			// On restore, the saved state replaces every field. A missing "Id" reads as 0 rather
			// than -1, so a client is still built.
			this.merchantId = savedInstanceState.getLong("Id");
			this.deviceId = savedInstanceState.getString("DeviceId");
			this.specFood = savedInstanceState.getString("SpecFood");
			this.key = savedInstanceState.getString("Key");	
		}
		// For example, an id of -1 returns null and an id of 42 returns RestaurantClient(42).
		if (this.merchantId < 0) 
			return null;
		else {
			return new RestaurantClient(this.merchantId);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putLong("Id", this.merchantId);
			outState.putString("DeviceId", this.deviceId);
			outState.putString("SpecFood", this.specFood);
			outState.putString("Key",this.key);
		}
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	public void setKey(String key) {
		this.key = key;
	}
	
	public void setMerchantId(long merchantId) {
		this.merchantId = merchantId;
	}
	
	public void  setSpecFood(String specFood) {
		this.specFood = specFood;
	}

}

/*
 * Creates the call-recording client for a restaurant from the device ID, an optional specified
 * food ID, a key and the restaurant. The base class load() calls initialMerchantCallClient once,
 * so the setters have to be called before it.
 */
package com.jf.andaotong.broadcastreceiver;

import com.jf.andaotong.entity.MerchantCallClient;
import com.jf.andaotong.entity.Restaurant;
import com.jf.andaotong.entity.RestaurantCallClient;

public class RestaurantCallReceiver extends MerchantCallReceiver {
	
	private String deviceId = null; // 设备ID
	private String specFood = null; // 指定的餐厅美食ID
	private String key = null; // key值
	private Restaurant restaurant = null; // 当前餐厅
	
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	public void setSpecFood(String specFood) {
		this.specFood = specFood;
	}
	
	public void setKey(String key) {
		this.key = key;
	}
	
	public void setRestaurant(Restaurant restaurant) {
		this.restaurant = restaurant;
	}
	
	@Override
	protected MerchantCallClient initialMerchantCallClient() {
		// A non-empty food ID replaces the key as the second constructor argument. A null or empty
		// one uses the key instead.
		if (specFood != null && specFood.length() > 0) { // 如果指定了餐厅美食ID
			return new RestaurantCallClient(deviceId, specFood, restaurant);
		}
		return new RestaurantCallClient(deviceId, key, restaurant);
	}

}

/*
 * Supplies the base call receiver with a StoreCallClient built from the device ID, an optional
 * specified shopping-item ID, a key and the store. These are read only when load() runs, so the
 * setters must come first.
 */
package com.jf.andaotong.broadcastreceiver;

import com.jf.andaotong.entity.MerchantCallClient;
import com.jf.andaotong.entity.Store;
import com.jf.andaotong.entity.StoreCallClient;

public class StoreCallReceiver extends MerchantCallReceiver {
	
	private String deviceId = null; // 设备ID
	private String specShopping = null; // 指定的购物项ID
	private String key = null; // key值
	private Store store = null; // 当前商店
	
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	public void setSpecShopping(String specShopping) {
		this.specShopping = specShopping;
	}
	
	public void setKey(String key) {
		this.key = key;
	}
	
	public void setStore(Store store) {
		this.store = store;
	}
	
	@Override
	protected MerchantCallClient initialMerchantCallClient() {
		// A non-empty shopping-item ID takes the key's place as the second argument. A null or
		// empty one leaves the key in use.
		if (specShopping != null && specShopping.length() > 0) { // 如果指定了购物项ID
			return new StoreCallClient(deviceId, specShopping, store);
		}
		return new StoreCallClient(deviceId, key, store);
	}

}

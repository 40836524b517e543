/*
 * Builds the call-recording client for an amusement place. The setters store a device ID, an
 * optional specified amusement ID, a key and the place. The base class load() then calls
 * initialMerchantCallClient, so all setters must run before load().
 */
package com.jf.andaotong.broadcastreceiver;

import com.jf.andaotong.entity.AmusementPlace;
import com.jf.andaotong.entity.AmusementPlaceCallClient;
import com.jf.andaotong.entity.MerchantCallClient;

public class AmusementPlaceCallReceiver extends MerchantCallReceiver {
	
	private String deviceId = null; // 设备ID
	private String specAmusement = null; // 指定的娱乐项目ID
	private String key = null; // key值
	private AmusementPlace amusementPlace = null; // 当前娱乐场所
	
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	public void setSpecAmusement(String specAmusement) {
		this.specAmusement = specAmusement;
	}
	
	public void setKey(String key) {
		this.key = key;
	}
	
	public void setAmusementPlace(AmusementPlace amusementPlace) {
		this.amusementPlace = amusementPlace;
	}
	
	@Override
	protected MerchantCallClient initialMerchantCallClient() {
		// A non-empty specified amusement ID is passed in the key's position. A null or empty one
		// falls back to the key, so the constructor always gets one of the two.
		if (specAmusement != null && specAmusement.length() > 0) { // 如果指定了娱乐项目ID
			return new AmusementPlaceCallClient(deviceId, specAmusement, amusementPlace);
		}
		return new AmusementPlaceCallClient(deviceId, key, amusementPlace);
	}

}

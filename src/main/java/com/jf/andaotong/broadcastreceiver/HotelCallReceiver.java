/*
 * Builds the call-recording client for a hotel from the device ID, an optional specified
 * accommodation ID, a key and the hotel. The base class load() calls initialMerchantCallClient
 * once, so the setters must be called before it.
 */
package com.jf.andaotong.broadcastreceiver;

import com.jf.andaotong.entity.Hotel;
import com.jf.andaotong.entity.HotelCallClient;
import com.jf.andaotong.entity.MerchantCallClient;

public class HotelCallReceiver extends MerchantCallReceiver {
	
	private String deviceId = null; // 设备ID
	private String specAccommodation = null; // 指定的住宿ID
	private String key = null; // key值
	private Hotel hotel = null; // 当前酒店
	
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	public void setSpecAccommodation(String specAccommodation) {
		this.specAccommodation = specAccommodation;
	}
	
	public void setKey(String key) {
		this.key = key;
	}
	
	public void setHotel(Hotel hotel) {
		this.hotel = hotel;
	}

	@Override
	protected MerchantCallClient initialMerchantCallClient() {
		// When a non-empty accommodation ID is set, it goes into the second constructor argument
		// instead of the key. A null or empty ID uses the key.
		if (specAccommodation != null && specAccommodation.length() > 0) { // 如果指定了住宿ID
			return new HotelCallClient(deviceId, specAccommodation, hotel);
		}
		return new HotelCallClient(deviceId, key, hotel);
	}

}

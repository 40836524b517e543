/*
 * Gives the booking receiver a HotelBookingClient for the stored device ID and hotel. setDeviceId
 * and setHotel must run before the base class load() calls initialMerchantBookingClient.
 */
package com.jf.andaotong.broadcastreceiver;

import com.jf.andaotong.entity.Hotel;
import com.jf.andaotong.entity.HotelBookingClient;
import com.jf.andaotong.entity.MerchantBookingClient;

public class HotelBookingReceiver extends MerchantBookingReceiver {
	
	private String deviceId = null; // 设备ID
	private Hotel hotel = null; // 当前酒店
	
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	public void setHotel(Hotel hotel) {
		this.hotel = hotel;
	}

	@Override
	protected MerchantBookingClient initialMerchantBookingClient() {
		return new HotelBookingClient(deviceId, hotel);
	}

}

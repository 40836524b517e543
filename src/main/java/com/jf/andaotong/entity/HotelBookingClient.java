/*
 * Reports a booking call for a hotel; it only narrows the merchant type.
 */
package com.jf.andaotong.entity;

public class HotelBookingClient extends MerchantBookingClient {

	public HotelBookingClient(String deviceId, Hotel hotel) {
		
		super(deviceId, hotel);
	}

}

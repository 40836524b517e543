/*
 * Reports a call to a hotel; it only narrows the merchant type to Hotel.
 */
package com.jf.andaotong.entity;

public class HotelCallClient extends MerchantCallClient {

	public HotelCallClient(String deviceId, String reason, Hotel merchant) {
		
		super(deviceId, reason, merchant);
	}

}

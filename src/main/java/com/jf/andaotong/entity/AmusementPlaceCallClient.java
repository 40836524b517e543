/*
 * A MerchantCallClient typed to AmusementPlace; the device ID, reason and merchant pass straight
 * to the base.
 */
package com.jf.andaotong.entity;

public class AmusementPlaceCallClient extends MerchantCallClient {

	public AmusementPlaceCallClient(String deviceId, String reason, AmusementPlace merchant) {
		
		super(deviceId, reason, merchant);
	}

}

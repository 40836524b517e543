/*
 * Records a booking call by posting the merchant's category as c and its id as id. The constructor
 * checks the merchant, so recordBooking always has one.
 */
package com.jf.andaotong.entity;

//**************************************************
// 商家预订电话记录客户端
//**************************************************

/**
 * Reports one booking call to a merchant.
 */
public class MerchantBookingClient extends BackendClient {

	private Merchant merchant = null;

	public MerchantBookingClient(String deviceId, Merchant merchant) {
		super();
		if (merchant == null) {
			throw new NullPointerException("Merchant无效");
		}
		// deviceId is not declared here; it comes from BackendClient.
		this.deviceId = deviceId;
		this.merchant = merchant;
	}

	public void recordBooking() throws Exception {
		post("Merchant/RecordBookingMethod", "c", merchant.getCategory(), "id",
				String.valueOf(merchant.getMerchantId()));
	}
}

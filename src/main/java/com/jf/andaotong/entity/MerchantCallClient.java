package com.jf.andaotong.entity;

//**************************************************
// 商家电话拨打记录客户端
//**************************************************

/**
 * Reports one call to a merchant. reason is the spec service the merchant was found under, or
 * the search key.
 */
public class MerchantCallClient extends BackendClient {

	private String reason = null;
	private Merchant merchant = null;

	public MerchantCallClient(String deviceId, String reason, Merchant merchant) {
		super();
		if (merchant == null) {
			throw new NullPointerException("Merchant无效");
		}
		this.deviceId = deviceId;
		this.reason = reason;
		this.merchant = merchant;
	}

	public void recordMerchantCall() throws Exception {
		post("Merchant/RecordMerchantCallMethod", "c", merchant.getCategory(), "id",
				String.valueOf(merchant.getMerchantId()), "rs", reason);
	}
}

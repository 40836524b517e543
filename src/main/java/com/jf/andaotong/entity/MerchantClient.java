package com.jf.andaotong.entity;

import org.json.JSONObject;

//**************************************************
// 商家详细信息客户端
//**************************************************

/**
 * Fetches the detail of the merchant with loadId(). Failures are rethrown unchecked, server
 * errors as ResponseException.
 */
public abstract class MerchantClient extends BackendClient {

	public MerchantClient() {
		super();
	}

	protected abstract Merchant initialMerchant();

	protected abstract long loadId();

	protected abstract String loadCategory();

	public Merchant getMerchantDetail() {
		try {
			JSONObject info = (JSONObject) post("Merchant/GetMerchantDetailMethod", "c",
					loadCategory(), "id", String.valueOf(loadId()));
			if (info == null) {
				return null;
			}
			Merchant merchant = initialMerchant();
			merchant.load(info);
			return merchant;
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}
}

package com.jf.andaotong.entity;

/**
 * Searches all categories: no category or spec service is sent, and each merchant takes its
 * category from the server's data.
 */
public class CommonMerchantsClient extends MerchantsClient {

	public CommonMerchantsClient() {
		super();
	}

	@Override
	protected Merchant initialMerchant() {
		
		return new Merchant();
	}

	@Override
	protected String loadSpecService() {
		
		return null;
	}

	@Override
	protected String loadCategory() {
		
		return null;
	}
}

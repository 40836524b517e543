package com.jf.andaotong.entity;

/**
 * The category is not known beforehand; the merchant takes it from the server's data.
 */
public class CommonMerchantClient extends MerchantClient {
	
	private long id = -1;
	
	public CommonMerchantClient(long id) {
		
		super();
		this.id = id;
	}

	@Override
	protected Merchant initialMerchant() {
		
		return new Merchant();
	}

	@Override
	protected long loadId() {
		
		return id;
	}

	@Override
	protected String loadCategory() {
		
		return null;
	}
	
}

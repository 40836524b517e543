/*
 * MerchantClient variant for a single store. Its overrides return a new Store, the constructor's
 * id, and CATEGORY_SHOPPING.
 */
package com.jf.andaotong.entity;

public class StoreClient extends MerchantClient {
	
	private final String category = Store.CATEGORY_SHOPPING;
	private long id = -1;
	
	public StoreClient(long id) {
		
		super();		
		this.id = id;
	}

	@Override
	protected Store initialMerchant() {
		
		return new Store();
	}

	@Override
	protected long loadId() {
		
		return id;
	}

	@Override
	protected String loadCategory() {
		
		return category;
	}
	
}

/*
 * MerchantsClient variant for CATEGORY_SHOPPING. Its overrides return a new Store, that category,
 * and the constructor's specService, which may be null.
 */
package com.jf.andaotong.entity;

public class StoresClient extends MerchantsClient {
	
	private final String category = Store.CATEGORY_SHOPPING;
	private String specService = null;
	
	public StoresClient(String specService) {
		super();
		this.specService = specService;
	}

	@Override
	protected Store initialMerchant() {
		
		return new Store();
	}

	@Override
	protected String loadSpecService() {
		
		return specService;
	}

	@Override
	protected String loadCategory() {
		
		return category;
	}
}

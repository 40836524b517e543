/*
 * MerchantsClient variant for CATEGORY_FOOD. Its overrides return a new Restaurant, that category,
 * and the specService string passed to the constructor.
 */
package com.jf.andaotong.entity;

public class RestaurantsClient extends MerchantsClient {
	
	private final String category = Restaurant.CATEGORY_FOOD;
	/**
	 * Holds whatever the constructor receives, null included, and loadSpecService returns it
	 * unchanged.
	 */
	private String specService = null;
	
	public RestaurantsClient(String specService) {
		
		super();
		this.specService = specService;
	}

	@Override
	protected Restaurant initialMerchant() {
		
		return new Restaurant();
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

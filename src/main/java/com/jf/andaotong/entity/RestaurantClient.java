/*
 * MerchantClient variant for a single restaurant. Its overrides return a new Restaurant, the id
 * given to the constructor, and CATEGORY_FOOD as the category.
 */
package com.jf.andaotong.entity;

public class RestaurantClient extends MerchantClient {
	
	private final String category = Restaurant.CATEGORY_FOOD;
	private long id = -1;
	
	public RestaurantClient(long id) {
		
		super();
		this.id = id;
	}

	@Override
	protected Restaurant initialMerchant() {
		
		return new Restaurant();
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

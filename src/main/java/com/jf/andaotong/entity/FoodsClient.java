/*
 * Fetches the spec services of the food category and returns them as Food objects.
 */
package com.jf.andaotong.entity;

public class FoodsClient extends EntertainmentServicesClient {

	private final String category = Restaurant.CATEGORY_FOOD;
	
	public FoodsClient() {
		
		super();
	}
	
	@Override
	protected Food initialEntertainmentService() {
		
		return new Food();
	}

	@Override
	protected String loadCategory() {
		
		return category;
	}

}

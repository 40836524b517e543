/*
 * EntertainmentServicesClient variant whose two overrides return a new RestaurantSpec and a fixed
 * category literal.
 */
package com.jf.andaotong.entity;

public class RestaurantSpecsClient extends EntertainmentServicesClient {

	private final String category = "特色餐厅";
	
	public RestaurantSpecsClient() {
		
		super();
	}

	@Override
	protected RestaurantSpec initialEntertainmentService() {
		
		return new RestaurantSpec();
	}

	@Override
	protected String loadCategory() {
		
		return category;
	}

}

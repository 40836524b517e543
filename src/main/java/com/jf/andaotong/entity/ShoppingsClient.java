/*
 * EntertainmentServicesClient variant that returns a new Shopping and a category literal equal to
 * Store.CATEGORY_SHOPPING.
 */
package com.jf.andaotong.entity;

public class ShoppingsClient extends EntertainmentServicesClient {

	private final String category = "购物";
	
	public ShoppingsClient() {
		
		super();
	}
	
	@Override
	protected Shopping initialEntertainmentService() {
		
		return new Shopping();
	}

	@Override
	protected String loadCategory() {
		
		return category;
	}

}

/*
 * Feeds EntertainmentServicesClient the accommodation category taken from Hotel, and Accommodation
 * as the item type it creates.
 */
package com.jf.andaotong.entity;

public class AccommodationsClient extends EntertainmentServicesClient {

	private final String category = Hotel.CATEGORY_ACCOMMODATION;
	
	public AccommodationsClient() {
		
		super();
	}
	
	@Override
	protected Accommodation initialEntertainmentService() {
		
		return new Accommodation();
	}

	@Override
	protected String loadCategory() {
		
		return category;
	}

}

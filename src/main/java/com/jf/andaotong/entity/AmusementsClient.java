/*
 * Feeds EntertainmentServicesClient the category defined on AmusementPlace, and new Amusement
 * objects as its items.
 */
package com.jf.andaotong.entity;

public class AmusementsClient extends EntertainmentServicesClient {

	private final String category = AmusementPlace.CATEGORY_AMUSEMENT;
	
	public AmusementsClient() {
		
		super();
	}
	
	@Override
	protected Amusement initialEntertainmentService() {
		
		return new Amusement();
	}

	@Override
	protected String loadCategory() {
		
		return category;
	}

}

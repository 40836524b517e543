/*
 * A MerchantsClient for the amusement category, filtered by the specService given at construction;
 * a null specService is passed on as it is. It creates AmusementPlace objects for the base class.
 */
package com.jf.andaotong.entity;

public class AmusementPlacesClient extends MerchantsClient {
	
	private final String category = AmusementPlace.CATEGORY_AMUSEMENT;
	private String specService = null;
	
	public AmusementPlacesClient(String specService) {
		super();
		this.specService = specService;
	}

	@Override
	protected AmusementPlace initialMerchant() {
		
		return new AmusementPlace();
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

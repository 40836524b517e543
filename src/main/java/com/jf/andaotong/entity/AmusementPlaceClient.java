/*
 * A MerchantClient for one amusement place: it supplies the base class with the id given at
 * construction, the amusement category and new AmusementPlace objects.
 */
package com.jf.andaotong.entity;

public class AmusementPlaceClient extends MerchantClient {
	
	private final String category = AmusementPlace.CATEGORY_AMUSEMENT;
	private long id = -1;
	
	public AmusementPlaceClient(long id) {
		
		super();
		this.id = id;
	}

	@Override
	protected AmusementPlace initialMerchant() {
		
		return new AmusementPlace();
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

/*
 * Fetches one hotel's detail by id, always asking under the accommodation category and returning a
 * Hotel.
 */
package com.jf.andaotong.entity;

public class HotelClient extends MerchantClient {
	
	private final String category = Hotel.CATEGORY_ACCOMMODATION;
	private long id = -1;
	
	public HotelClient(long id) {
		
		super();
		this.id = id;
	}

	@Override
	protected Hotel initialMerchant() {
		
		return new Hotel();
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

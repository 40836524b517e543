/*
 * Lists hotels page by page under the accommodation category and the spec service passed to the
 * constructor, which is sent as given, even when null.
 */
package com.jf.andaotong.entity;

public class HotelsClient extends MerchantsClient {
	
	private final String category = Hotel.CATEGORY_ACCOMMODATION;
	private String specService = null;
	
	public HotelsClient(String specService) {
		super();
		this.specService = specService;
	}

	@Override
	protected Hotel initialMerchant() {
		
		return new Hotel();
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

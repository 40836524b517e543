/*
 * Passes url, reason and a Store team to MerchantCallClient unchanged.
 */
package com.jf.andaotong.entity;

public class StoreCallClient extends MerchantCallClient {

	public StoreCallClient(String url, String reason, Store team) {
		
		super(url, reason, team);
	}

}

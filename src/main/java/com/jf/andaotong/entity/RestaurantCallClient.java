/*
 * Passes url, reason and team to MerchantCallClient unchanged, but only accepts a Restaurant as
 * the team.
 */
package com.jf.andaotong.entity;

public class RestaurantCallClient extends MerchantCallClient {

	public RestaurantCallClient(String url, String reason, Restaurant team) {
		
		super(url, reason, team);
	}

}

/*
 * Merchant subtype whose constructor sets the inherited mCategory to CATEGORY_SHOPPING once
 * super() has returned.
 */
package com.jf.andaotong.entity;

public class Store extends Merchant {
	

	public final static String CATEGORY_SHOPPING = "购物";

	public Store() {
		super();
		mCategory = CATEGORY_SHOPPING;
	}

}

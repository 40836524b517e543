/*
 * Merchant subtype whose constructor sets the inherited mCategory to CATEGORY_FOOD once super()
 * has returned.
 */
package com.jf.andaotong.entity;

public class Restaurant extends Merchant {

	public final static String CATEGORY_FOOD = "美食";

	public Restaurant() {
		super();
		mCategory = CATEGORY_FOOD;
	}

}

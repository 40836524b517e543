/*
 * A merchant whose category starts as accommodation until the server's data replaces it.
 */
package com.jf.andaotong.entity;

public class Hotel extends Merchant {

	public final static String CATEGORY_ACCOMMODATION = "住宿";

	public Hotel() {
		super();
		mCategory = CATEGORY_ACCOMMODATION;
	}

}

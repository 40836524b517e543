/*
 * A merchant whose category is set to the amusement string on construction.
 */
package com.jf.andaotong.entity;

public class AmusementPlace extends Merchant {

	public final static String CATEGORY_AMUSEMENT = "娱乐";

	public AmusementPlace() {
		super();
		mCategory = CATEGORY_AMUSEMENT;
	}

}

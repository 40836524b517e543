/*
 * Opens CouponPage for the fragment's merchant, passing its name and coupon as the MerchantName
 * and Coupon extras.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.view.View;

class CouponClickListener implements View.OnClickListener
{
	final MerchantDetailFragment fragment;

	CouponClickListener(MerchantDetailFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onClick(View v)
	{
		Intent intent = new Intent(v.getContext(), CouponPage.class);
		// Requires fragment.merchant to be set before the click.
		intent.putExtra("MerchantName", fragment.merchant.getMerchant());
		intent.putExtra("Coupon", fragment.merchant.getCoupon());
		fragment.startActivity(intent);
	}
}

/*
 * Receives the result of a merchant detail request. It stores the Merchant on the fragment, shows
 * its details and distance, then notifies the fragment's merchant listener if one is set. Any
 * exception while showing goes to onGettingFailed, which logs it and shows the failure view.
 */
package com.jf.andaotong.ui;

import android.util.Log;

import com.jf.andaotong.entity.Merchant;
import com.jf.andaotong.util.AccessHandler;

class MerchantDetailLoadHandler extends AccessHandler
{
	final MerchantDetailFragment fragment;

	MerchantDetailLoadHandler(MerchantDetailFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onGot(Object result)
	{
		// The delivered result is cast to Merchant.
		loadMerchant((Merchant) result);
	}

	public void loadMerchant(Merchant detail)
	{
		try
		{
			fragment.merchant = detail;

			fragment.showMerchantDetail(fragment.merchant);
			fragment.showDistance();

			if (fragment.merchantListener != null)
				fragment.merchantListener.onMerchantLoaded(fragment.merchant);
		}
		catch (Exception e)
		{
			onGettingFailed(e);
		}
	}

	public void onGettingFailed(Exception e)
	{
		String msg = "获取商家详情失败，" + e.getMessage();
		Log.e("MerchantDetailFragment", msg);

		fragment.showMerchantDetailLoadingFailed(e);
	}
}

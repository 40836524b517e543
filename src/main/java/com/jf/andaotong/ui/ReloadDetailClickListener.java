/*
 * Retries loading the merchant detail when clicked. If loadMerchantDetail throws, the error is
 * logged and the fragment's failure view is shown again.
 */
package com.jf.andaotong.ui;

import android.util.Log;
import android.view.View;

class ReloadDetailClickListener implements View.OnClickListener
{
	final MerchantDetailFragment fragment;

	ReloadDetailClickListener(MerchantDetailFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onClick(View v)
	{
		try
		{
			fragment.loadMerchantDetail();
		}
		catch (Exception e)
		{
			String msg = "加载商家详情失败，" + e.getMessage();
			Log.e("MerchantDetailFragment", msg);

			fragment.showMerchantDetailLoadingFailed(e);
		}
	}
}

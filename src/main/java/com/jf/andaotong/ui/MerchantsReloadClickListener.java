/*
 * Reload handler: it resets the fragment's pageNumber to 1 and calls loadMerchants, logging any
 * exception and showing it through the fragment.
 */
package com.jf.andaotong.ui;

import android.util.Log;
import android.view.View;

/**
 * 商家列表重新加载单击监听器
 * 
 */
class MerchantsReloadClickListener implements View.OnClickListener
{
	final KeyMerchantsFragment fragment;

	MerchantsReloadClickListener(KeyMerchantsFragment pFragment)
	{
		fragment = pFragment;
	}

	/** 单击响应 */
	public void onClick(View v)
	{
		try
		{
			// 加载第一页
			fragment.pageNumber = 1;
			fragment.loadMerchants();
		}
		catch (Exception e)
		{
			Log.e("MerchantsFragment", "加载商家列表失败，" + e.getMessage());
			fragment.showError(e);
		}
	}
}

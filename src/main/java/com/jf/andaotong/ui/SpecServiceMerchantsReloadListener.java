/*
 * On tap after a failed load, asks the fragment for its next page. If starting that load throws,
 * the error is logged and the failure view is shown again.
 */
package com.jf.andaotong.ui;

import android.util.Log;
import android.view.View;

/**
 * 服务商家重新加载事件处理
 */
class SpecServiceMerchantsReloadListener implements View.OnClickListener
{
	final SpecServiceMerchantsFragment fragment;

	SpecServiceMerchantsReloadListener(SpecServiceMerchantsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			fragment.loadNextPage();
		}
		catch (Exception e)
		{
			Log.e("MerchantsFragment", "加载商家列表页失败，" + e.getMessage());
			fragment.showFailure(e);
		}
	}
}

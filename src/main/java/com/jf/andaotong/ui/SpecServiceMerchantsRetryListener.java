/*
 * Restarts merchant loading from scratch on tap. pageNumber is reset to 1 before the first page
 * loads, and a throw while starting is logged and shown.
 */
package com.jf.andaotong.ui;

import android.util.Log;
import android.view.View;

/**
 * 服务商家加载重试事件处理
 */
class SpecServiceMerchantsRetryListener implements View.OnClickListener
{
	final SpecServiceMerchantsFragment fragment;

	SpecServiceMerchantsRetryListener(SpecServiceMerchantsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			fragment.pageNumber = 1;
			fragment.loadFirstPage();
		}
		catch (Exception e)
		{
			Log.e("MerchantsFragment", "加载商家列表失败，" + e.getMessage());
			fragment.showFailure(e);
		}
	}
}

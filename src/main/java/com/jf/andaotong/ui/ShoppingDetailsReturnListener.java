/*
 * Handles a child page's return code. On RESULT_OK the shopping details page finishes without
 * passing a result on; other codes leave it open.
 */
package com.jf.andaotong.ui;

import android.app.Activity;

/**
 * 购物明细页返回监听器
 */
class ShoppingDetailsReturnListener implements OnReturnListener
{
	final ShoppingDetailsPage page;

	ShoppingDetailsReturnListener(ShoppingDetailsPage page)
	{
		this.page = page;
	}

	@Override
	public void onReturn(int resultCode)
	{
		switch (resultCode)
		{
			case Activity.RESULT_OK:
			{
				page.finish();
				break;
			}
			default:
			{
				break;
			}
		}
	}

}

/*
 * On RESULT_OK from a child page, the shopping details page finishes without setting a result of
 * its own; other codes keep it open.
 */
package com.jf.andaotong.ui;

import android.app.Activity;

class ShoppingDetailsResultListener implements OnReturnListener
{
	final ShoppingDetailsPage page;

	ShoppingDetailsResultListener(ShoppingDetailsPage page)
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

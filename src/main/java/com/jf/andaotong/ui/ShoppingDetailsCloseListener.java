/*
 * Closes the shopping details page on tap without setting a result.
 */
package com.jf.andaotong.ui;

import android.view.View;

/**
 * 购物明细页返回操作类
 */
class ShoppingDetailsCloseListener implements View.OnClickListener
{
	final ShoppingDetailsPage page;

	ShoppingDetailsCloseListener(ShoppingDetailsPage page)
	{
		this.page = page;
	}

	@Override
	public void onClick(View view)
	{
		page.finish();
	}
}

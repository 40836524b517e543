/*
 * Opens the merchant search page with startActivityForResult and request code 0, so the details
 * page receives that page's result when it closes.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.view.View;

/**
 * 购物明细点击查询操作类
 */
class ShoppingDetailsSearchClickListener implements
		View.OnClickListener
{
	final ShoppingDetailsPage page;

	ShoppingDetailsSearchClickListener(ShoppingDetailsPage page)
	{
		this.page = page;
	}

	@Override
	public void onClick(View view)
	{
		Intent intent = new Intent(view.getContext(),
				SearchedMerchantsPage.class);
		page.startActivityForResult(intent, 0);
	}
}

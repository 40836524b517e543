/*
 * Back button handler that finishes the store detail page without setting any result code.
 */
package com.jf.andaotong.ui;

import android.view.View;

class StoreDetailBackListener implements View.OnClickListener
{
	final StoreDetailPage page;

	StoreDetailBackListener(StoreDetailPage storeDetailPage)
	{
		super();
		this.page = storeDetailPage;
	}

	@Override
	public void onClick(View v)
	{
		page.finish();
	}
}

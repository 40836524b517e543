/*
 * Back button handler that finishes the stores page without setting a result.
 */
package com.jf.andaotong.ui;

import android.view.View;

class StoresBackListener implements View.OnClickListener
{
	final StoresPage page;

	StoresBackListener(StoresPage storesPage)
	{
		super();
		this.page = storesPage;
	}

	@Override
	public void onClick(View v)
	{
		page.finish();
	}
}

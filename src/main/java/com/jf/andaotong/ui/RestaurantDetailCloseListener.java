/*
 * Closes the restaurant detail page on tap without setting a result.
 */
package com.jf.andaotong.ui;

import android.view.View;

class RestaurantDetailCloseListener implements View.OnClickListener
{
	final RestaurantDetailPage page;

	RestaurantDetailCloseListener(RestaurantDetailPage page)
	{
		this.page = page;
	}

	@Override
	public void onClick(View view)
	{
		page.finish();
	}
}

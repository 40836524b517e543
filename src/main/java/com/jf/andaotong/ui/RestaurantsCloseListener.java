/*
 * Closes the restaurants page when the attached view is tapped.
 */
package com.jf.andaotong.ui;

import android.view.View;

class RestaurantsCloseListener implements View.OnClickListener
{
	final RestaurantsPage page;

	RestaurantsCloseListener(RestaurantsPage page)
	{
		this.page = page;
	}

	@Override
	public void onClick(View view)
	{
		page.finish();
	}
}

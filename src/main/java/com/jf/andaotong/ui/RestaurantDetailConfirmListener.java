/*
 * Confirms the restaurant detail page on tap by returning RESULT_OK to the caller and finishing.
 */
package com.jf.andaotong.ui;

import android.app.Activity;
import android.view.View;

class RestaurantDetailConfirmListener implements View.OnClickListener
{
	final RestaurantDetailPage page;

	RestaurantDetailConfirmListener(RestaurantDetailPage page)
	{
		this.page = page;
	}

	@Override
	public void onClick(View view)
	{
		page.setResult(Activity.RESULT_OK);
		page.finish();
	}
}

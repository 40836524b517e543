/*
 * Handles a child page's return code. On RESULT_OK the restaurants page passes RESULT_OK on and
 * finishes; other codes leave the page open.
 */
package com.jf.andaotong.ui;

import android.app.Activity;

class RestaurantsReturnListener implements OnReturnListener
{
	final RestaurantsPage page;

	RestaurantsReturnListener(RestaurantsPage page)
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
				page.setResult(Activity.RESULT_OK);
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

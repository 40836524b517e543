/*
 * Handles a child page's return code. On RESULT_OK the search page passes RESULT_OK back to its
 * caller and finishes; other codes keep it open.
 */
package com.jf.andaotong.ui;

import android.app.Activity;

class SearchedMerchantsResultListener implements OnReturnListener
{
	final SearchedMerchantsPage page;

	SearchedMerchantsResultListener(SearchedMerchantsPage page)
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

/*
 * Closes the merchant search page when the attached view is tapped.
 */
package com.jf.andaotong.ui;

import android.view.View;

class SearchedMerchantsCloseListener implements View.OnClickListener
{
	final SearchedMerchantsPage page;

	SearchedMerchantsCloseListener(SearchedMerchantsPage page)
	{
		this.page = page;
	}

	@Override
	public void onClick(View view)
	{
		page.finish();
	}
}

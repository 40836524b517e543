/*
 * On tap, empties the search box and hides the clear button.
 */
package com.jf.andaotong.ui;

import android.view.View;

class SearchedMerchantsClearListener implements View.OnClickListener
{
	final SearchedMerchantsPage page;

	SearchedMerchantsClearListener(SearchedMerchantsPage page)
	{
		this.page = page;
	}

	@Override
	public void onClick(View view)
	{
		page.searchEditText.setText("");
		page.clearButton.setVisibility(View.GONE);
	}
}

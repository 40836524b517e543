package com.jf.andaotong.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button while the search box holds text and hides it when the box is empty.
 */
class SearchTextWatcher implements TextWatcher
{
	final SearchedMerchantsPage page;

	SearchTextWatcher(SearchedMerchantsPage page)
	{
		this.page = page;
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		page.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
}

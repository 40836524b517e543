/*
 * Scroll listener for the merchants list that asks the fragment to load its next page once the
 * last item is on screen, unless the fragment reports it is already on the last page.
 */
package com.jf.andaotong.ui;

import android.util.Log;
import android.widget.AbsListView;

class MerchantsScrollListener implements AbsListView.OnScrollListener
{
	final SpecServiceMerchantsFragment fragment;

	MerchantsScrollListener(
			SpecServiceMerchantsFragment specServiceMerchantsFragment)
	{
		super();
		this.fragment = specServiceMerchantsFragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
		try
		{
			// Example: first visible 10, 10 visible, 20 total gives 20 >= 20, so the end is
			// reached.
			if (firstVisibleItem + visibleItemCount >= totalItemCount)
			{
				if (!fragment.isLastPage)
					fragment.loadNextPage();
			}
		}
		catch (Exception e)
		{
			// Failures are only logged, so a loading error never escapes the scroll callback.
			Log.e("MerchantsFragment", "加载商家失败，" + e.getMessage());
		}
	}
}

/*
 * Pages the fragment's merchant list as it scrolls: once the last visible row reaches
 * totalItemCount and lastPage is false, loadNextPage is called. For example, first 10, visible 5
 * and total 15 triggers a load. Failures are only logged.
 */
package com.jf.andaotong.ui;

import android.util.Log;
import android.widget.AbsListView;

/**
 * 商家滚动侦听器
 * 
 * 
 */
class MerchantScrollListener implements AbsListView.OnScrollListener
{
	final KeyMerchantsFragment fragment;

	MerchantScrollListener(KeyMerchantsFragment pFragment)
	{
		fragment = pFragment;
	}

	/** 滚动状态变化 */
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}

	/** 正在滚动 */
	public void onScroll(AbsListView pView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
		try
		{
			if (firstVisibleItem + visibleItemCount >= totalItemCount
					&& !fragment.lastPage)
				fragment.loadNextPage();
		}
		catch (Exception e)
		{
			Log.e("MerchantsFragment", "加载商家失败，" + e.getMessage());
		}
	}
}

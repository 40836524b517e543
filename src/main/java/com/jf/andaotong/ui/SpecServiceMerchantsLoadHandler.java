/*
 * Takes a background merchant fetch result, cast to PagedList, into the fragment. A non-empty list
 * replaces pagedList, is drawn, and has its distances computed. A null or empty list goes to
 * onGettingFailed, which logs the problem and shows the failure.
 */
package com.jf.andaotong.ui;

import android.util.Log;

import com.jf.andaotong.util.AccessHandler;
import com.jf.andaotong.util.PagedList;

/**
 * 加载服务商家数据事件处理
 */
class SpecServiceMerchantsLoadHandler extends AccessHandler
{
	final SpecServiceMerchantsFragment fragment;

	SpecServiceMerchantsLoadHandler(SpecServiceMerchantsFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onMerchantsLoaded(PagedList items)
	{
		if (items != null && items.getCount() > 0)
		{
			fragment.pagedList = items;
			fragment.addMerchantViews(fragment.pagedList);
			fragment.computeDistances();
			// requested is cleared on every path, so the fragment can issue another request.
			fragment.requested = false;
		}
		else
		{
			onGettingFailed(new IllegalArgumentException("获取到的商家列表无效"));
			fragment.requested = false;
		}
	}

	@Override
	public void onGot(Object got)
	{
		onMerchantsLoaded(PagedList.class.cast(got));
	};

	@Override
	public void onGettingFailed(Exception e)
	{
		Log.e("MerchantsFragment", "获取商家列表失败，" + e.getMessage());
		fragment.showFailure(e);
		fragment.requested = false;
	}
}

/*
 * A pager adapter whose pages are AmusementDetailFragment instances. Each page is handed the same
 * return listener, which was given at construction, whenever it is instantiated.
 */
package com.jf.andaotong.ui;

import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * 娱乐服务详情页面的页面适配器（AmusementDetailPagerAdapter）
 */

public class AmusementDetailPagerAdapter extends EntertainmentServiceDetailPagerAdapter {
	/**
	 * 返回通知器。
	 */
	private OnReturnListener returnListener = null;
	
	/**
	 * 构造函数。
	 * @param fragmentManager 片断管理器。
	 * @param list 娱乐服务列表。
	 * @param executorService 执行器服务。
	 * @param returnListener 返回通知器。
	 */
	public AmusementDetailPagerAdapter(FragmentManager fragmentManager, List list,
			ExecutorService executorService, Map imageViewMap,
			OnReturnListener returnListener) {
		super(fragmentManager);
		this.returnListener = returnListener;
		initial(list, executorService, imageViewMap);
	}

	/**
	 * 实例化一个页面视图。
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		// The superclass may return a fragment the manager restored rather than a new one, so the
		// listener is reattached on each call. Doing so also delivers any result that fragment
		// stored while it had no listener.
		AmusementDetailFragment fragment = (AmusementDetailFragment)super.instantiateItem(container, position);
		if (fragment != null) {
			fragment.setOnReturnListener(returnListener);
		}
		
		return fragment;
	}
	
	/**
	 * 加载娱乐服务详情单个视图控制器。
	 */
	@Override
	protected EntertainmentServiceDetailFragment loadEntertainmentServiceDetailFragment() {
		return new AmusementDetailFragment();
	}
	
}

/*
 * The food version of the detail pager adapter. Each page is a FoodDetailFragment, and every
 * instantiated page also receives the return listener given to the constructor. The constructor
 * calls initial itself, so the adapter is ready as soon as it is set on a pager.
 */
package com.jf.andaotong.ui;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.jf.andaotong.entity.EntertainmentService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * 美食细节页面Fragment页面切换适配器<br>
 * 
 * 该适配器用于控制美食细节页面Fragment页面的滑动切换，<br>
 * 如查找相关商户事件操作响应等。
 * 
 */

public class FoodDetailPagerAdapter extends EntertainmentServiceDetailPagerAdapter {

	/**
	 * 返回响应监听器
	 */
	private OnReturnListener returnListener = null;
	/**
	 * 构造函数
	 * @param fm Activity的Fragment管理器
	 * @param services Fragment所需数据项目集合
	 * @param executor 异步任务执行器
	 * @param imageCache 图像缓存映射
	 * @param returnListener 返回监听<br>
	 * 
	 * 返回监听器设置到每个美食细节Fragment，
	 * 用于相关商户查找页面返回时的跨Fragment消息响应。
	 */
	public FoodDetailPagerAdapter(FragmentManager fm, List<EntertainmentService> services,
			ExecutorService executor, Map<EntertainmentService, BitmapDrawable> imageCache, OnReturnListener returnListener) {
		super(fm);
		this.returnListener = returnListener;
		// initial throws IllegalArgumentException for a null or empty service list, so
		// construction fails in that case.
		initial(services, executor, imageCache);
	}

	/**
	 * 为Fragment添加返回响应<br>
	 * 
	 * 复写该响应只是为添加Fragment返回响应时对其
	 * 进行扩展添加
	 */
	@Override
	public Object instantiateItem(ViewGroup container,int pos) {
		// The base class binds the service first; the cast relies on the factory below creating
		// only FoodDetailFragment.
		FoodDetailFragment fragment = (FoodDetailFragment)super.instantiateItem(container, pos);
		if(fragment != null) {
			fragment.setOnReturnListener(returnListener);
		}
		return fragment;
	}

	@Override
	protected EntertainmentServiceDetailFragment loadEntertainmentServiceDetailFragment() {
		return new FoodDetailFragment();
	}
	
}

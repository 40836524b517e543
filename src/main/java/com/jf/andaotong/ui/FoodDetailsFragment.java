/*
 * The food version of the pages fragment. It supplies FoodsClient for fetching, food string
 * resources for the status texts, and FoodDetailPagerAdapter for the pager. The listener set
 * through setOnReturnListener is read only when the adapter is built in pagingServices. It must
 * therefore be set before the list arrives, or before the view is recreated, for the pages to
 * receive it.
 */
package com.jf.andaotong.ui;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentManager;

import com.jf.andaotong.R;
import com.jf.andaotong.entity.EntertainmentService;
import com.jf.andaotong.entity.EntertainmentServicesClient;
import com.jf.andaotong.entity.FoodsClient;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * 美食细图列表页面Fragment<br>
 * 
 * 该Fragment为吃住娱购美食服务的详细图列表的滑动页面。
 * 
 */

public class FoodDetailsFragment extends EntertainmentServiceDetailPagesFragment {

	/**
	 * 返回响应监听器，传递给各美食细节Fragment，<br>
	 * 用于响应美食查找相关商户页面的返回事件。
	 */
	private OnReturnListener returnListener = null;
	
	@Override
	protected String getLoadingDes() {
		// Resources are read only while the fragment is attached; when detached it returns an
		// empty string, because getResources would throw IllegalStateException.
		if(isAdded()) {
			return getResources().getString(R.string.foods_loading);
		}else {
			return "";
		}
	}

	@Override
	protected String getLoadingFailedDes() {
		if(isAdded()) {
			return getResources().getString(R.string.foods_loading_failed);
		}else {
			return "";
		}
	}

	@Override
	protected String getLoadingWithConnectEx() {
		if(isAdded()) {
			return getResources().getString(R.string.foods_loading_with_connect_ex);
		}else {
			return "";
		}
	}

	@Override
	protected String getLoadingWithConnectTimeoutEx() {
		if(isAdded()) {
			return getResources().getString(R.string.foods_loading_with_connect_timeout_ex);
		}else {	
			return "";
		}
	}

	@Override
	protected EntertainmentServicesClient initialEntertainmentServicesClient() {
		return new FoodsClient();
	}

	@Override
	protected EntertainmentServiceDetailPagerAdapter loadEntertainmentServiceDetailPagerAdapter(FragmentManager fm,
			List<EntertainmentService> services, ExecutorService executor, Map<EntertainmentService, BitmapDrawable> imageCache) {
		// The listener is captured at construction; a later setOnReturnListener call does not
		// reach an adapter that already exists.
		return new FoodDetailPagerAdapter(fm, services, executor, imageCache, returnListener);
	}
	
	/**
	 * 设置监听器对Activity行为进行处理
	 * @param listener 监听器
	 * @see FoodDetailFragment#onActivityResult
	 */
	public void setOnReturnListener(OnReturnListener listener){
		returnListener = listener;
	}
}

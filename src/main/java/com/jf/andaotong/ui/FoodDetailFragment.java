/*
 * The food page of the detail pager. Its merchant-search action opens RestaurantsPage for a result
 * with request code 0, and that request's result code is passed to an OnReturnListener. The result
 * can arrive before a listener is set, so onActivityResult stores the codes and
 * setOnReturnListener delivers any pending result. requestCode is reset to -2 after delivery, so
 * each result is delivered once.
 */
package com.jf.andaotong.ui;

import android.content.Intent;

import com.jf.andaotong.R;
import com.jf.andaotong.entity.EntertainmentService;
import com.jf.andaotong.entity.Food;

public class FoodDetailFragment extends EntertainmentServiceDetailFragment {

	/**
	 * Fragment类型
	 */
	private final int fragmentType = 0;
	
	/**
	 * 请求编码<br>
	 * 
	 * 最近一次返回结果的请求编码
	 */
	private int requestCode = -2;
	
	/**
	 * 响应编码<br>
	 * 
	 * 最近一次返回结果的响应编码
	 */
	private int resultCode = -2;
	
	/**
	 * 返回响应监听器<br>
	 * 
	 * 查找相关商户页面返回时，将响应编码通知给承载Fragment的Activity。
	 */
	private OnReturnListener returnListener = null;
	
	@Override
	protected String getMerchantsSearchingText() {
		return getResources().getString(R.string.where_can_eating);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		// Without a listener, requestCode stays 0 so that setOnReturnListener can deliver the
		// result later.
		switch(this.requestCode) {
			case 0:
				if(returnListener != null) {
					returnListener.onReturn(this.resultCode);
					this.requestCode = -2;
				}
				break;
		}
	}

	@Override
	protected void onMerchantsSearching(EntertainmentService service){
		// The cast assumes every service in a food pager is a Food; any other type throws
		// ClassCastException.
		onMerchantsSearching((Food)service);
	}
	
	/**
	 * 查找相关商户操作触发事件监听
	 * @param food 美食
	 */
	protected void onMerchantsSearching(Food food)
	{
		Intent intent = new Intent(mContext,RestaurantsPage.class);
		intent.putExtra("SpecFood", food.getSpecService());
		startActivityForResult(intent,0);
	}
	
	/**
	 * 设置返回响应监听器
	 * @param listener 返回响应监听器
	 */
	public void setOnReturnListener(OnReturnListener listener){
		returnListener = listener;
		// Delivers a result that arrived before this listener was set.
		switch(requestCode) {
		case 0:
			returnListener.onReturn(resultCode);
			requestCode = -2;
			break;
		}
	}
}

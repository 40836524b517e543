/*
 * A detail page for one amusement that opens AmusementPlacesPage for a result with request code 0
 * and passes the result code to an OnReturnListener. A result can arrive before any listener is
 * attached, for example after the fragment is recreated. For that reason onActivityResult stores
 * the codes, and setOnReturnListener delivers a pending one. A request code of -2 means nothing is
 * pending.
 */
package com.jf.andaotong.ui;

import android.content.Intent;

import com.jf.andaotong.R;
import com.jf.andaotong.entity.Amusement;
import com.jf.andaotong.entity.EntertainmentService;

/**
 * 娱乐服务详情页面的单个视图控制器（AmusementDetailFragment）
 */

public class AmusementDetailFragment extends EntertainmentServiceDetailFragment {
	/**
	 * 初始化代码。
	 */
	private final int initialCode = 0;
	/**
	 * 请求代码。
	 */
	private int requestCode = -2;
	/**
	 * 结果代码。
	 */
	private int resultCode = -2;
	/**
	 * 返回通知器。
	 */
	private OnReturnListener returnListener = null;
	
	/**
	 * 构造函数。
	 */
	public AmusementDetailFragment() {
	}
	
	/**
	 * 获取商家搜索提示文本。
	 */
	@Override
	protected String getMerchantsSearchingText() {
		return getResources().getString(R.string.amusement);
	}

	/**
	 * 处理商家搜索之结果。
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		switch(this.requestCode) {
		case initialCode:
			if (returnListener != null) {
				returnListener.onReturn(this.resultCode);
				// The code is reset only once it has been delivered; with no listener it stays 0
				// and is delivered later by setOnReturnListener.
				this.requestCode = -2;
			}
			break;
		}
	}
	
	/**
	 * 商家搜索。
	 * @param amusement 娱乐服务。
	 */
	protected void onMerchantsSearching(Amusement amusement) {
		Intent intent = new Intent(this.mContext, AmusementPlacesPage.class);
		intent.putExtra("SpecAmusement", amusement.getSpecService());
		startActivityForResult(intent, initialCode);
	}
	
	/**
	 * 商家搜索。
	 * @param entertainmentService 娱乐服务。
	 */
	@Override
	protected void onMerchantsSearching(EntertainmentService entertainmentService) {
		onMerchantsSearching((Amusement)entertainmentService);
	}
	
	/**
	 * 设置返回通知器。
	 */
	public void setOnReturnListener(OnReturnListener returnListener) {
		this.returnListener = returnListener;
		// Replays a stored result; for example, with requestCode 0 and resultCode -1 this calls
		// onReturn(-1) at once and clears the pending state.
		switch(requestCode) {
		case initialCode:
			this.returnListener.onReturn(resultCode);
			requestCode = -2;
			break;
		}
	}

}

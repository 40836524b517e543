/*
 * Paged amusement details. It supplies the loading and error texts, an AmusementsClient and an
 * AmusementDetailPagerAdapter to the base class. The return listener is passed by value into the
 * adapter when that adapter is built, so setOnReturnListener has to run before the base class
 * loads the adapter.
 */
package com.jf.andaotong.ui;

import android.support.v4.app.FragmentManager;

import com.jf.andaotong.R;
import com.jf.andaotong.entity.AmusementsClient;
import com.jf.andaotong.entity.EntertainmentServicesClient;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * 娱乐服务详情分页视图控制器（AmusementDetailsFragment）
 */

public class AmusementDetailsFragment extends EntertainmentServiceDetailPagesFragment {
	/**
	 * 返回通知器。
	 */
	private OnReturnListener returnListener = null;
	
	/**
	 * 构造函数。
	 */
	public AmusementDetailsFragment() {
	}
	
	/**
	 * 获取加载中的文本描述。
	 */
	@Override
	protected String getLoadingDes() {
		// Fragment.getResources throws while the fragment is not attached to an activity, so an
		// empty string is returned instead.
		if (!isAdded()) return "";
		return getResources().getString(R.string.amusementloading);
	}

	/**
	 * 获取加载失败的文本描述。
	 */
	@Override
	protected String getLoadingFailedDes() {
		if (!isAdded()) return "";
		return getResources().getString(R.string.loadingamusementfailed);
	}
	
	/**
	 * 获取带连接异常的加载文本描述。
	 */
	@Override
	protected String getLoadingWithConnectEx() {
		if (!isAdded()) return "";
		return getResources().getString(R.string.exontheconnectamusement);
	}
	
	/**
	 * 获取带连接超时异常的加载文本描述。
	 */
	@Override
	protected String getLoadingWithConnectTimeoutEx() {
		if (!isAdded()) return "";
		return getResources().getString(R.string.connecttimeoutamusement);
	}
	
	/**
	 * 初始化娱乐服务客户端。 
	 */
	@Override
	protected EntertainmentServicesClient initialEntertainmentServicesClient() {
		return (new AmusementsClient());
	}

	/**
	 * 加载娱乐服务详情视图控制器之页面适配器。
	 */
	@Override
	protected EntertainmentServiceDetailPagerAdapter loadEntertainmentServiceDetailPagerAdapter(
			FragmentManager fragmentManager, List list,
			ExecutorService executorService, Map imageViewMap) {
		// The current listener is copied into the adapter here; setting a new one later does not
		// reach an adapter that already exists.
		return (new AmusementDetailPagerAdapter(fragmentManager, list, executorService,
				imageViewMap, this.returnListener));
	}
	
	/**
	 * 设置返回通知器。
	 */
	public void setOnReturnListener(OnReturnListener returnListener) {
		this.returnListener = returnListener;
	}

}

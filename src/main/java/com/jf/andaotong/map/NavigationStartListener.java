/*
 * Responds to the navigation SDK's start events: a download request is ignored, while a navigator
 * request opens BNavigatorActivity from the map activity, passing along every extra from the given
 * bundle.
 */
package com.jf.andaotong.map;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.navisdk.BaiduNaviManager.OnStartNavigationListener;

class NavigationStartListener implements OnStartNavigationListener
{

	final BaiduMapActivity baiduMapActivity;

	NavigationStartListener(BaiduMapActivity activity)
	{
		super();
		baiduMapActivity = activity;
	}

	/*
	 * 跳转到下载
	 */
	public void onJumpToDownloader()
	{
	}

	/*
	 * 跳转到导航页面
	 * @param bundle 导航参数
	 */
	public void onJumpToNavigator(Bundle bundle)
	{
		Intent intent = new Intent(baiduMapActivity, BNavigatorActivity.class);
		intent.putExtras(bundle);
		baiduMapActivity.startActivity(intent);
	}

}

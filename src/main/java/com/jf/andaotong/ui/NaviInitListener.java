/*
 * Navigation engine init callback that only records success, by setting the activity's
 * engineInitSuccess flag. Start and failure leave the flag untouched.
 */
package com.jf.andaotong.ui;

import com.baidu.navisdk.BNaviEngineManager.NaviEngineInitListener;

class NaviInitListener implements NaviEngineInitListener {
	NaviInitListener(MainActivity activity) {
		this.activity = activity;
	}

	public void engineInitSuccess() {
		// 以这个标志来识别引擎是否初始化成功
		activity.engineInitSuccess = true;
	}
	
	public void engineInitStart() {
	}
	
	public void engineInitFail() {
	}
	
	final MainActivity activity;
}

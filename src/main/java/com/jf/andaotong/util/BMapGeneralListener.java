package com.jf.andaotong.util;

import com.baidu.mapapi.MKGeneralListener;

/**
 * Tells the user when the map engine reports a network or key authorisation error.
 */
class BMapGeneralListener implements MKGeneralListener {

	private CustomApp app;

	BMapGeneralListener(CustomApp app) {
		this.app = app;
	}

	@Override
	public void onGetNetworkState(int error) {
		if (error != 0) {
			app.showTips("网络出错，地图服务暂不可用（" + error + "）");
		}
	}

	@Override
	public void onGetPermissionState(int error) {
		if (error != 0) {
			app.showTips("地图授权验证失败（" + error + "）");
		}
	}
}

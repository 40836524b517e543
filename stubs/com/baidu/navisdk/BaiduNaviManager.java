// Stand-in for the Baidu navigation manager: engine start, and a launch that opens the guidance page.
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;

public class BaiduNaviManager {
	private static final BaiduNaviManager instance = new BaiduNaviManager();

	public interface OnStartNavigationListener {
		void onJumpToNavigator(Bundle bundle);

		void onJumpToDownloader();
	}

	public static BaiduNaviManager getInstance() {
		return instance;
	}

	/**
	 * Fails only on a null sdcardPath; key and authListener are ignored.
	 */
	public void initEngine(Activity activity, String sdcardPath, BNaviEngineManager.NaviEngineInitListener listener,
			String key, Object authListener) {
		listener.engineInitStart();
		if (sdcardPath == null) {
			listener.engineInitFail();
		} else {
			listener.engineInitSuccess();
		}
	}

	/**
	 * Plans no route; gpsNavigation and strategy are ignored.
	 */
	public void launchNavigator(Activity activity, double startLat, double startLng, String startName, double endLat,
			double endLng, String endName, int calcMode, boolean gpsNavigation, int strategy,
			OnStartNavigationListener listener) {
		BNRoutePlaner.getInstance().calcMode = calcMode;
		Bundle bundle = new Bundle();
		bundle.putInt("start_x", (int) (startLng * 1E6));
		bundle.putInt("start_y", (int) (startLat * 1E6));
		bundle.putInt("end_x", (int) (endLng * 1E6));
		bundle.putInt("end_y", (int) (endLat * 1E6));
		bundle.putString("start_name", startName);
		bundle.putString("end_name", endName);
		listener.onJumpToNavigator(bundle);
	}

	public void dismissWaitProgressDialog() {
	}
}

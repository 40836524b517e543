// Stand-in for the Baidu guidance page: the route's two ends and the distance between them.
package com.baidu.navisdk.ui.routeguide;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.navisdk.comapi.tts.BNavigatorTTSPlayer;

/**
 * Starting speaks the destination; Back ends the guidance (page jump 1).
 */
public class BNavigator {
	private static final BNavigator instance = new BNavigator();
	private IBNavigatorListener listener;
	private String endName;

	public static BNavigator getInstance() {
		return instance;
	}

	/**
	 * Returns a plain TextView naming both ends and their straight-line distance, not the SDK's
	 * guidance view, and reads only the bundle's names and coordinates.
	 */
	public View init(Activity activity, Bundle bundle) {
		endName = bundle.getString("end_name");
		float[] distance = new float[1];
		Location.distanceBetween(bundle.getInt("start_y") / 1E6, bundle.getInt("start_x") / 1E6,
				bundle.getInt("end_y") / 1E6, bundle.getInt("end_x") / 1E6, distance);
		TextView view = new TextView(activity);
		view.setTextSize(20);
		view.setText(bundle.getString("start_name") + " → " + endName + "\n" + Math.round(distance[0]) + " m");
		return view;
	}

	public void setListener(IBNavigatorListener listener) {
		this.listener = listener;
	}

	public void startNav() {
		listener.notifyStartNav();
		BNavigatorTTSPlayer.playTTSText("开始导航，前往" + endName);
	}

	public void onBackPressed() {
		listener.onPageJump(1, null);
	}

	public void destroy() {
		listener = null;
	}
}

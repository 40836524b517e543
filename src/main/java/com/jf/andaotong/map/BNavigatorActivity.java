package com.jf.andaotong.map;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.tts.BNavigatorTTSPlayer;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;

/**
 * Turn-by-turn guidance for the route in the navigation bundle of the intent. The guidance page
 * comes from the navigation SDK; this screen registers its listeners and passes Back on to it.
 */
public class BNavigatorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(BNavigator.getInstance().init(this, getIntent().getExtras()));
		BNavigator.getInstance().setListener(new BNavigatorListener(this));
		BNavigatorTTSPlayer.setTTSPlayerListener(new TtsPlayerListener(this));
		BNRoutePlaner.getInstance().setObserver(new RoutePlanObserver(this, new RoutePlanDownloadListener(this)));
		BNavigator.getInstance().startNav();
	}

	@Override
	public void onBackPressed() {
		BNavigator.getInstance().onBackPressed();
	}

	@Override
	protected void onDestroy() {
		BNavigator.getInstance().destroy();
		super.onDestroy();
	}
}

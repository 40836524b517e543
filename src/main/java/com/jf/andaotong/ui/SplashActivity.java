package com.jf.andaotong.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;

/**
 * Launcher: shows the splash while SplashInitTask prepares the data folder, the data pack, the
 * region document and the database, then hands over to the next page or closes on failure.
 */
public class SplashActivity extends Activity {
	/**
	 * Set by the task once the next page has been started; until then leaving the splash cancels
	 * the initialisation.
	 */
	boolean released = false;
	private SplashInitTask initTask = null;

	void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	void closeActivity() {
		finish();
	}

	/**
	 * The next page is up, so the splash is not needed any more.
	 */
	void releaseCondition() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);

		// Screen size for the pages that lay themselves out from GlobalVar (the intro video, the
		// routes pages).
		DisplayMetrics dm = getResources().getDisplayMetrics();
		GlobalVar.widthPixels = dm.widthPixels;
		GlobalVar.heightPixels = dm.heightPixels;
		GlobalVar.density = dm.density;

		initTask = new SplashInitTask(this, 0, getApplicationContext());
		initTask.execute("init");
	}

	@Override
	protected void onDestroy() {
		if (!released)
			initTask.cancelInit();
		super.onDestroy();
	}
}

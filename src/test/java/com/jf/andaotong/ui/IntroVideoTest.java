package com.jf.andaotong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.VideoView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;
import com.jf.andaotong.util.ADTFolder;

/** The intro video of the first start (StartActivity): played on a tap, skipped, or absent. */
@RunWith(RobolectricTestRunner.class)
public class IntroVideoTest {

	/** The splash unpacks the data pack (the video with it) and starts the intro. */
	private static Intent intro() throws Exception {
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent next = AppRun.nextStarted(20000);
		assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void introPlaysOnTapAndGoesOnToTheMainScreen() throws Exception {
		AppRun.standIns();
		StartActivity intro = AppRun.launch(StartActivity.class, intro());
		ShadowVideoView video = shadowOf((VideoView) intro.findViewById(R.id.StartVideoview_Start));
		File file = new File(ADTFolder.getInstance(intro).getRegionVideoPath("qszy_js.mp4"));
		assertEquals(file.getPath(), video.getVideoURIString());
		intro.findViewById(R.id.View_Start).performClick();
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertEquals(View.INVISIBLE, intro.findViewById(R.id.View_Start).getVisibility());

		// Skipped: the main screen, and the intro is not shown again.
		intro.findViewById(R.id.ImageButton_Start).performClick();
		assertTrue(intro.isFinishing());
		assertEquals(MainActivity.class.getName(), AppRun.nextStarted(1000).getComponent().getClassName());
		SharedPreferences prefs = intro.getSharedPreferences(intro.getPackageName(), 0);
		assertTrue(prefs.getBoolean("CartoonStarted", false));

		// With no video in the region's folder, the main screen comes straight on.
		prefs.edit().remove("CartoonStarted").commit();
		Intent next = intro();
		File away = new File(file.getPath() + ".away");
		assertTrue(file.renameTo(away));
		try {
			assertTrue(AppRun.launch(StartActivity.class, next).isFinishing());
			assertEquals(MainActivity.class.getName(), AppRun.nextStarted(1000).getComponent().getClassName());
		} finally {
			away.renameTo(file);
		}
	}
}

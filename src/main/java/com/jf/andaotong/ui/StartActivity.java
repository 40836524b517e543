/*
 * Plays an intro video and then opens MainActivity. onCreate resolves the video through ADTFolder,
 * and when the folder or the file is unavailable it calls finish at once, so the user goes
 * straight on to MainActivity. finish is overridden, so each call to it stops playback, starts
 * MainActivity with a fade, and stores CartoonStarted as true in the package-named preferences
 * before closing. This holds whether finish is called from onCreate or from the listeners that
 * receive this activity.
 */
package com.jf.andaotong.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.jf.andaotong.R;
import com.jf.andaotong.util.ADTFolder;

import java.io.File;

public class StartActivity extends Activity {


	private final String videoFileName = "qszy_js.mp4";
	StartVideoview videoView;
	View skipView;

	private String videoPath;
	private ImageButton startButton = null;

	private void initStartButton() {
		this.startButton = (ImageButton) findViewById(R.id.ImageButton_Start);
		this.startButton.setOnClickListener(new StartSkipClickListener(this));
	}

	private void initVideoListeners() {
		this.videoView.setOnCompletionListener(new StartCompletionListener(this));
		this.videoView.setOnPreparedListener(new StartPreparedListener(this));
	}

	@Override
	public void finish() {
		// videoView is still null when finish runs from the early ADTFolder failures in onCreate,
		// hence the check.
		if (this.videoView != null) {
			this.videoView.stopPlayback();
		}
		// 启动主页面
		Intent startIntent = new Intent(this, MainActivity.class);
		startActivity(startIntent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		SharedPreferences sharedPref = getSharedPreferences(
				this.getPackageName(), Context.MODE_PRIVATE);
		if (null != sharedPref) {
			SharedPreferences.Editor editor = sharedPref.edit();
			// commit writes synchronously, so the flag is stored before the activity closes.
			editor.putBoolean("CartoonStarted", true);
			editor.commit();
		}
		super.finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.start_activity);

		ADTFolder adtFolder = null;
		try {
			adtFolder = ADTFolder.getInstance(this);
			// A null instance is handled like a thrown exception: log it and leave for
			// MainActivity.
			if (null == adtFolder) {
				Log.e("StartActivity", "启动视频播放失败，adtFolder无效");
				this.finish();
				return;
			}
		} catch (Exception e) {
			Log.e("StartActivity", "启动视频播放失败，" + e.getMessage());
			this.finish();
			return;
		}

		this.videoPath = adtFolder.getRegionVideoPath(this.videoFileName);
		this.videoView = (StartVideoview) findViewById(R.id.StartVideoview_Start);
		skipView = findViewById(R.id.View_Start);
		try {
			this.skipView.setOnClickListener(new StartPlayClickListener(this));
			// A null or empty path, or no video file there, also skips the intro, since finish
			// starts MainActivity.
			if (null == this.videoPath || this.videoPath.length() == 0 || !new File(this.videoPath).exists()) {
				Log.e("StartActivity", "启动视频播放失败，该视频不存在");
				this.finish();
			} else {
				this.videoView.setVideoURI(Uri.parse(this.videoPath));
				this.videoView.requestFocus();
				// The completion, prepared and start-button listeners are set up only when the
				// file exists; skipView's listener is set before the check either way.
				initVideoListeners();
				initStartButton();
			}
		} catch (Exception e) {

		}

	}

	@Override
	protected void onDestroy() {
		if (this.videoView != null) {
			this.videoView.stopPlayback();
		}
		super.onDestroy();
	}

}

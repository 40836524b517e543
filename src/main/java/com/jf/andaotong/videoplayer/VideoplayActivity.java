/*
 * Full-screen video player activity. It reads the video URL and start position from intent extras,
 * or from GlobalVar when there are none. When WiFi is not connected it shows a warning dialog
 * first. startPlayback sets up the video view, the player listeners, the tap gesture detector and
 * a one-second traffic timer. A controls popup is toggled by taps and auto-hidden by delayed
 * message 200 on the shared handler. Message 300 drives the position display and message 100
 * carries the speed text. Back, close and completion all go through exitAndReport, which stops
 * playback and queues a viewing report.
 */
package com.jf.andaotong.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.communal.VideoReport;
import com.jf.andaotong.ui.MyDialog;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class VideoplayActivity extends Activity implements View.OnClickListener {
	MyVideoView videoView;
	View loadingView;
	TextView timeText;
	SeekBar seekBar;

	MyDialog dialog;

	/**
	 * Playback position in milliseconds, applied before playback starts and on resume.
	 */
	private int seekPosition;
	private String fileUrl = "";
	/**
	 * Last sampled value of getUidRxBytes, in kilobytes.
	 */
	long lastRxBytes;
	long rxDelta;
	/**
	 * This stays 0 until VideoplayHandler has skipped the first speed sample.
	 */
	int speedTick = 0;
	TextView speedText;
	private ImageView playPauseButton;
	private ImageView replayButton;
	private View closeButton;
	PopupWindow controlsPopup;
	private View topOverlay;
	private View bottomOverlay;
	String title = "";
	/**
	 * The "mm:ss" total length, set in onPrepared and appended to the position text.
	 */
	String durationText;
	/**
	 * Captured in onCreate and used as the start of the watch time in the report.
	 */
	Calendar startTime;
	/**
	 * Set true by a change to portrait, so the next onResume seeks without restarting playback.
	 */
	private boolean portrait = false;
	private GestureDetector gestureDetector = null;
	private Timer speedTimer;

	/**
	 * Tells the dialog dismiss listener whether to finish the activity.
	 */
	boolean dialogConfirmed = false;

	Handler handler = new VideoplayHandler(this);
	/**
	 * This is a single task instance, and a TimerTask can be scheduled only once, so startPlayback
	 * must run at most once per activity.
	 */
	TimerTask speedTask = new TrafficSpeedTask(this);

	/**
	 * Requires bindViews to have run. With a null or empty URL it shows a toast and returns before
	 * creating the popup, gesture detector or timer, so those stay null and later code checks for
	 * that.
	 */
	final void startPlayback() {
		if (fileUrl == null || fileUrl.length() == 0) {
			Toast.makeText(getApplicationContext(), "该视频不存在",
					Toast.LENGTH_SHORT).show();
			return;
		}
		controlsPopup = initPopupwindow();

		videoView.setVideoURI(Uri.parse(fileUrl));
		videoView.requestFocus();
		// Seeks before the video is prepared, to the position taken from the extras or GlobalVar.
		videoView.seekTo(seekPosition);
		setPlayerListeners();

		gestureDetector = new GestureDetector(getApplicationContext(),
				new VideoGestureListener(this));

		speedTimer = new Timer();
		// The first sample runs after one second, then once each second.
		speedTimer.schedule(speedTask, 1000, 1000);
	}

	private void bindViews() {
		videoView = (MyVideoView) findViewById(R.id.videoplay_video);

		loadingView = findViewById(R.id.loadingLayout);
		speedText = (TextView) findViewById(R.id.loadingSpeed);

	}

	private void setPlayerListeners() {
		videoView.setOnCompletionListener(new VideoCompletionListener(this));
		videoView.setOnPreparedListener(new VideoPreparedListener(this));
	}

	/**
	 * Returns the connected WiFi SSID without the surrounding quotes the platform may add. For
	 * example, "\"Home\"" becomes Home. It returns an empty string when there is no connection
	 * info or the SSID is null.
	 */
	private String getWifiSsid() {
		String s = "";
		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm.getConnectionInfo();
		if (info != null) {
			s = info.getSSID();
			if (s == null) {
				s = "";
			} else if (s.startsWith("\"")) {
				s = s.substring(1, s.length() - 1);
			}
		}
		return s;
	}

	/**
	 * Clears the GlobalVar resume state, stops the speed timer and playback, and finishes the
	 * activity. It then queues a VideoReport with the whole seconds watched since onCreate.
	 * finish() only schedules destruction, so the report code after it still runs.
	 */
	final void exitAndReport() {
		GlobalVar.mp4mp3 = false;
		GlobalVar.mp4filename = null;
		GlobalVar.mp4time = 0;

		if (speedTask != null) {
			speedTask.cancel();
		}
		if (speedTimer != null) {
			speedTimer.cancel();
		}
		videoView.stopPlayback();
		finish();
		Calendar end = null;
		SimpleDateFormat sdf = null;
		String begin = "";
		try {
			// Both times are formatted to whole seconds and parsed back, which drops milliseconds.
			// For example, 10:00:00.900 to 10:00:05.100 gives 5 seconds.
			sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			end = Calendar.getInstance();

			begin = sdf.format(startTime.getTime());
			String endText = sdf.format(end.getTime());
			ParsePosition pos = new ParsePosition(0);
			ParsePosition endPos = new ParsePosition(0);
			Date beginDate = sdf.parse(begin, pos);
			Date endDate = sdf.parse(endText, endPos);
			long startTime = beginDate.getTime();
			long endTime = endDate.getTime();
			int second = (int) ((endTime - startTime) / 1000);

			VideoReport report = new VideoReport(31, 1, GlobalVar.deviceId);
			report.setName(fileUrl);
			report.setTitle("观看视频");
			report.setType("视频");
			report.setReadingTime(second);
			report.setMoment(Calendar.getInstance());
			report.setWiFiId(getWifiSsid());
			report.setLatitude(GlobalVar.handDevice.getLatitude());
			report.setLongitude(GlobalVar.handDevice.getLongitude());
			// The report is only added to the shared queue here; any exception above skips it
			// without notice.
			GlobalVar.sendQueue.add(report);
		} catch (Exception e) {

		}
	}

	final void dismissPopup() {
		if (controlsPopup != null && controlsPopup.isShowing()) {
			controlsPopup.dismiss();
		}
	}

	/**
	 * Message 200 makes the handler dismiss the popup after five seconds. Callers cancel first so
	 * only one hide is pending.
	 */
	final void scheduleHideControls() {
		handler.sendEmptyMessageDelayed(200, 5000);
	}

	final void cancelHideControls() {
		handler.removeMessages(200);
	}

	// Total received kilobytes, or 0 when per-uid traffic stats are unsupported
	public long getUidRxBytes() {
		PackageManager pm = getPackageManager();
		ApplicationInfo ai = null;
		try {
			ai = pm.getApplicationInfo("com.jf.andaotong",
					PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The per-uid call only chooses between 0 and the device-wide received total. That total
		// is converted to kilobytes; for example, 5242880 bytes gives 5120.
		return TrafficStats.getUidRxBytes(ai.uid) == TrafficStats.UNSUPPORTED ? 0
				: (TrafficStats.getTotalRxBytes() / 1024);

	}


	/**
	 * Inflates and wires the controls popup the first time, and reuses it on later calls. If it is
	 * showing when returned, it is dismissed and its pending auto-hide is cancelled.
	 */
	public PopupWindow initPopupwindow() {
		if (controlsPopup == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.videopopwindow, null);

			// Touches on the popup root that no child consumes dismiss the popup; the two overlay
			// listeners below consume theirs.
			view.setOnTouchListener(new VideoControlsTouchListener(this));

			seekBar = (SeekBar) view.findViewById(R.id.controller_seeker);

			playPauseButton = (ImageView) view
					.findViewById(R.id.controller_play_btn);
			replayButton = (ImageView) view.findViewById(R.id.controller_rw);
			closeButton = view.findViewById(R.id.controller_close_btn);

			timeText = (TextView) view.findViewById(R.id.controller_time);

			topOverlay = view.findViewById(R.id.controller_title_overlay);
			bottomOverlay = view.findViewById(R.id.controller_title_overlay);

			topOverlay
					.setOnTouchListener(new VideoOverlayTouchBlocker(this));
			bottomOverlay.setOnTouchListener(new VideoplayTouchBlocker(this));
			playPauseButton.setOnClickListener(this);
			replayButton.setOnClickListener(this);
			closeButton.setOnClickListener(this);
			// Seeking is applied only when a drag ends; see VideoSeekBarListener.
			seekBar.setOnSeekBarChangeListener(new VideoSeekBarListener(this));

			controlsPopup = new PopupWindow(view,
					GlobalVar.heightPixels, GlobalVar.widthPixels);
			controlsPopup.setAnimationStyle(R.style.AnimBottom);
			controlsPopup.setFocusable(true);
			controlsPopup.setBackgroundDrawable(new BitmapDrawable());
			controlsPopup.setOutsideTouchable(true);
		}
		if (controlsPopup != null && controlsPopup.isShowing()) {
			controlsPopup.dismiss();
			cancelHideControls();
		}
		return controlsPopup;
	}

	@Override
	public void onBackPressed() {
		// The popup is closed first, so it does not outlive the finishing activity.
		if (controlsPopup != null && controlsPopup.isShowing()) {
			controlsPopup.dismiss();
		}
		// If the warning dialog is open it is closed and the activity exits. Otherwise isback is
		// set before exiting.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			exitAndReport();
		} else {
			GlobalVar.isback = true;
			exitAndReport();
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		// Toggles playback and swaps the icon to match the new state, then restarts the auto-hide
		// timer.
		case R.id.controller_play_btn:
			if (videoView.isPlaying()) {
				videoView.pause();
				playPauseButton
						.setImageResource(R.drawable.video_controller_play);
			} else {
				videoView.start();
				playPauseButton
						.setImageResource(R.drawable.video_controller_pause);
			}

			cancelHideControls();
			scheduleHideControls();
			break;
		case R.id.controller_rw:
			// Rewinds to the start and resets the bar without waiting for the next progress tick.
			videoView.seekTo(0);
			seekBar.setProgress(0);
			playPauseButton.setImageResource(R.drawable.video_controller_pause);
			cancelHideControls();
			scheduleHideControls();
			break;
		case R.id.controller_close_btn:
			// The close button follows the same exit path as onBackPressed.
			if (controlsPopup != null && controlsPopup.isShowing()) {
				controlsPopup.dismiss();
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				exitAndReport();
			} else {
				GlobalVar.isback = true;
				exitAndReport();
			}
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		videoView.measure(GlobalVar.heightPixels,
				GlobalVar.widthPixels);
		// Turning to landscape relaunches this activity at the current playback position,
		// then closes this one.
		if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
			portrait = false;
			Intent intent = new Intent(getApplicationContext(),
					VideoplayActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("fileurl", fileUrl);
			// The current position in milliseconds goes under "time", which onCreate of the new
			// instance reads as its seek position.
			bundle.putInt("time", videoView.getCurrentPosition());
			intent.putExtras(bundle);
			startActivity(intent);
			if (controlsPopup != null && controlsPopup.isShowing()) {
				controlsPopup.dismiss();
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			finish();
		} else if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
			// A portrait change only sets the flag; playback continues in this instance.
			portrait = true;
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoplay);
		startTime = Calendar.getInstance();

		Intent intent = getIntent();

		Bundle bundle = intent.getExtras();
		// Extras take priority, and a missing "time" extra means starting from 0. Without extras,
		// the values saved by onPause are used.
		if (bundle != null) {
			fileUrl = bundle.getString("fileurl");
			if (bundle.containsKey("time")) {
				seekPosition = bundle.getInt("time");
			} else {
				seekPosition = 0;
			}
		} else {
			seekPosition = GlobalVar.mp4time;
			fileUrl = GlobalVar.mp4filename;
		}
		bindViews();
		// back set true makes the first onResume after creation skip its seek and start, which
		// leaves starting to onPrepared.
		GlobalVar.back = true;

		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// Without WiFi, playback waits for the dialog: confirming starts it, and any other
		// dismissal finishes the activity.
		if (!networkinfo.isConnected()) {
			dialog = new MyDialog(
					this,
					"当前不在" + "WIFI" + "状态下，建议在" + "WIFI" + "状态下观看视频",
					"依然观看", "放弃", new VideoDialogConfirmListener(this),
					new VideoDialogCancelListener(this));
			dialog.show();
			dialog.setOnDismissListener(new VideoDialogDismissListener(this));
			return;
		}

		startPlayback();
	}

	@Override
	protected void onDestroy() {
		// Message 300 re-posts itself every second, so it and any pending hide are removed before
		// the views go away.
		handler.removeMessages(200);
		handler.removeMessages(300);
		if (speedTimer != null) {
			speedTimer.cancel();
		}
		videoView.stopPlayback();
		fileUrl = null;
		super.onDestroy();
	}

	/**
	 * Updates only seekPosition and fileUrl. The video already set on the view is not changed
	 * here.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		Intent newIntent = intent;

		Bundle bundle = newIntent.getExtras();
		// The mp3mp4 flag is consumed once, and selects the GlobalVar position and file over the
		// extras.
		if (GlobalVar.mp3mp4) {
			GlobalVar.mp3mp4 = false;
			seekPosition = GlobalVar.mp4time;
			fileUrl = GlobalVar.mp4filename;
		} else {
			// back set true makes the following onResume skip its seek and clear the flag.
			GlobalVar.back = true;
			fileUrl = bundle.getString("fileurl");
			if (bundle.containsKey("time")) {
				seekPosition = bundle.getInt("time");
			} else {
				seekPosition = 0;
			}
		}
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		if (controlsPopup != null && controlsPopup.isShowing()) {
			controlsPopup.dismiss();
		}
		// The position is saved before pausing, so onResume can seek back to it.
		seekPosition = videoView.getCurrentPosition();
		if (videoView.isPlaying()) {
			videoView.pause();
			playPauseButton.setImageResource(R.drawable.video_controller_play);
		}
		// Saved so that a relaunch without extras resumes here.
		GlobalVar.mp4time = seekPosition;
		GlobalVar.mp4filename = fileUrl;
		super.onPause();
	}

	@Override
	protected void onResume() {
		// This flag is cleared again in exitAndReport.
		GlobalVar.mp4mp3 = true;
		// Each of isback and back suppresses exactly one resume: that resume skips the seek and
		// clears both flags.
		if (GlobalVar.isback==false&&GlobalVar.back == false) {
			videoView.seekTo(seekPosition);
			if (portrait == false) {
				videoView.start();
				if (playPauseButton != null) {
					playPauseButton
							.setImageResource(R.drawable.video_controller_pause);
				}
			}
			// The portrait flag lasts for one resume only.
			portrait = false;
		} else {
			GlobalVar.isback = false;
			GlobalVar.back = false;
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// No detector when playback never started (e.g. empty file url)
		if (gestureDetector == null) {
			return super.onTouchEvent(event);
		}
		// Events the detector does not report as handled go to the default Activity handling.
		boolean handled = gestureDetector.onTouchEvent(event);
		if (handled == false) {
			handled = super.onTouchEvent(event);
		}
		return handled;
	}
}

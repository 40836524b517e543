package com.jf.andaotong.videoplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;
import com.jf.andaotong.ui.MustGoRun;

/**
 * The video player, as a must-go card's video button opens it: off Wi-Fi it asks first, it plays
 * with its controls, and on leaving it queues the watch report for the socket peer.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoplayActivityTest {
	static final String URL = "http://127.0.0.1:18080/datapack/a01.mp4";

	/** The player that the first must-go card's video button starts. */
	static VideoplayActivity openFromCard() throws Exception {
		com.jf.andaotong.ui.MustGoSpots spots = MustGoRun.openMustGo(MustGoRun.start());
		spots.findViewById(R.id.videoplayerview).performClick();
		// The click only asks for the activity; launching the intent it started is what creates
		// the player under test.
		return AppRun.launch(VideoplayActivity.class, AppRun.nextStarted(2000));
	}

	/** The host's player has the video ready. */
	static ShadowVideoView prepared(VideoplayActivity player) {
		ShadowVideoView video = shadowOf((android.widget.VideoView) player.videoView);
		video.setDuration(60000);
		// Firing the player's own prepared listener is what starts playback and sizes the seek
		// bar: the 60000 ms set above becomes the bar's max and the 01:00 of the time text.
		video.getOnPreparedListener().onPrepared(new MediaPlayer());
		return video;
	}

	static void tap(VideoplayActivity player) {
		long now = SystemClock.uptimeMillis();
		// A down and an up 50 ms later at the same point make a tap rather than a drag.
		player.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		player.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		// Runs what the player posted for the next 400 ms, so the controls popup is up before the
		// caller checks it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	@Test
	public void offWifiAsksThenPlaysWithItsControlsAndReports() throws Exception {
		VideoplayActivity player = openFromCard();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertEquals(java.util.Arrays.asList("当前不在WIFI状态下，建议在WIFI状态下观看视频", "依然观看", "放弃"),
				AppRun.texts(ask.getWindow().getDecorView()));
		// No controls are built while the question is open.
		assertNull(player.controlsPopup);
		// Confirming keeps the activity alive; the cancel button finishes it, as the second test
		// shows.
		ask.findViewById(R.id.mydialog_confirm).performClick();
		assertFalse(ask.isShowing());
		assertFalse(player.isFinishing());
		ShadowVideoView video = prepared(player);
		assertEquals(URL, video.getVideoURIString());
		assertTrue(player.videoView.isPlaying());
		assertEquals(60000, player.seekBar.getMax());

		// a tap brings up the controls
		tap(player);
		assertTrue(player.controlsPopup.isShowing());
		player.controlsPopup.getContentView().findViewById(R.id.controller_play_btn).performClick();
		assertFalse(player.videoView.isPlaying());
		player.controlsPopup.getContentView().findViewById(R.id.controller_play_btn).performClick();
		assertTrue(player.videoView.isPlaying());
		// seek by the bar, then the progress shows; restart goes back to the beginning
		SeekBar bar = player.seekBar;
		SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
		// The listener is called by hand in the order a finger drag calls it: start, new progress,
		// stop.
		seek.onStartTrackingTouch(bar);
		bar.setProgress(30000);
		seek.onStopTrackingTouch(bar);
		assertEquals(30000, player.videoView.getCurrentPosition());
		// Lets the player's progress update run; 30000 of 60000 ms prints as 00:30/01:00.
		AppRun.idle(100);
		assertEquals("00:30/01:00", player.timeText.getText().toString());
		player.controlsPopup.getContentView().findViewById(R.id.controller_rw).performClick();
		assertEquals(0, player.videoView.getCurrentPosition());
		assertEquals(0, bar.getProgress());
		// the controls hide by themselves after five seconds
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertFalse(player.controlsPopup.isShowing());

		// The controls were hidden, so a new tap is needed before the close button can be reached.
		tap(player);
		player.controlsPopup.getContentView().findViewById(R.id.controller_close_btn).performClick();
		assertTrue(player.isFinishing());
		assertNotNull(MustGoRun.received(31, "观看视频," + URL + ",视频,"));
	}

	/**
	 * Counts rather than finds, so a test can take a baseline and prove how many reports one flow
	 * added.
	 */
	static int reports() throws Exception {
		int n = 0;
		for (standin.SocketPeer.Message m : AppRun.standIns().peer.received())
			if (m.type == 31 && m.data.startsWith("观看视频," + URL + ","))
				n++;
		return n;
	}

	@Test
	public void onWifiItPlaysAtOnceEndsWithAReportAndTurnsOver() throws Exception {
		com.jf.andaotong.ui.MustGoSpots spots = MustGoRun.openMustGo(MustGoRun.start());
		spots.findViewById(R.id.videoplayerview).performClick();
		// Built through Robolectric rather than AppRun.launch so the controller stays at hand for
		// pause, resume and rotation.
		ActivityController<VideoplayActivity> asking = Robolectric.buildActivity(VideoplayActivity.class,
				AppRun.nextStarted(2000)).setup();
		VideoplayActivity player = asking.get();
		// off Wi-Fi, away and back while it asks, then giving up closes the player with nothing
		// played or reported
		asking.pause().resume();
		// Baseline for the final check: the cancelled player, the rotated one and the one played
		// to its end together add exactly one report.
		int before = reports();
		ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_cancel).performClick();
		assertTrue(player.isFinishing());
		assertNull(shadowOf((android.widget.VideoView) player.videoView).getVideoURIString());

		ConnectivityManager net = (ConnectivityManager) player.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marking Wi-Fi as connected is what lets the next open skip the question.
		shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		spots.findViewById(R.id.videoplayerview).performClick();
		ActivityController<VideoplayActivity> run = Robolectric.buildActivity(VideoplayActivity.class,
				AppRun.nextStarted(2000)).setup();
		player = run.get();
		assertNull(player.dialog);
		prepared(player);
		assertTrue(player.videoView.isPlaying());
		// away and back, it goes on where it was; turning to landscape reopens it there
		player.videoView.seekTo(12000);
		run.pause().resume();
		assertTrue(player.videoView.isPlaying());
		android.content.res.Configuration landscape = new android.content.res.Configuration(player.getResources().getConfiguration());
		landscape.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
		// Rotating makes the player start a fresh copy of itself, with the URL in fileurl and the
		// position in time, and then finish.
		run.configurationChange(landscape);
		Intent turned = AppRun.nextStarted(2000);
		assertEquals(URL, turned.getStringExtra("fileurl"));
		assertEquals(12000, turned.getIntExtra("time", -1));
		assertTrue(player.isFinishing());

		// played to its end, the new one closes and reports
		player = AppRun.launch(VideoplayActivity.class, turned);
		ShadowVideoView video = prepared(player);
		assertEquals(12000, player.videoView.getCurrentPosition());
		video.getOnCompletionListener().onCompletion(new MediaPlayer());
		assertTrue(player.isFinishing());
		// The report reaches the peer asynchronously, so the count is polled for up to five
		// seconds of wall time, idling the looper between reads.
		long end = System.currentTimeMillis() + 5000;
		while (reports() < before + 1 && System.currentTimeMillis() < end)
			AppRun.idle(100);
		assertEquals(before + 1, reports());
	}
}

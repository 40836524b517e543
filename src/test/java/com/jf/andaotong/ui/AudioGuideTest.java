package com.jf.andaotong.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;
import com.jf.andaotong.communal.Encryption;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.map.SpotMapActivity;
import com.jf.andaotong.mp3player.modal.PlayListItemInfo;
import com.jf.andaotong.mp3player.service.PlayService;
import com.jf.andaotong.util.TestCustomApp;
import com.jf.andaotong.videoplayer.Mp3playActivity;

import standin.Backend;

/**
 * The audio guide: at a spot the socket peer's media notice plays the spot through PlayService
 * and opens Mp3playActivity (only for a device in its paid period): controls, photo pages, the
 * timeline of visited spots whose rows play their audio, the map button.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioGuideTest {
	Map<String, Object> device;
	MainActivity main;

	@After
	public void unpaid() throws Exception {
		// as a new process would have them: no spot, an unpaid device
		GlobalVar.currentSpotId = null;
		GlobalVar.spotId = null;
		Backend.paid = false;
		GlobalVar.isValid = false;
		if (device != null) {
			Map<String, Object> now = AppRun.standIns().store.device(TestCustomApp.IMEI);
			now.clear();
			now.putAll(device);
		}
	}

	/** Where a spot's audio file lies, its name as the region's data gives it. */
	static String audio(String name) {
		return GlobalVar.sdcardroot + "/adtapp/sample/town/A01/audios/" + Encryption.Encrypt(name) + ".mp3";
	}

	static List<String> playList(PlayService service) {
		List<String> names = new ArrayList<String>();
		for (Object item : service.getPlayList())
			names.add(new File(((PlayListItemInfo) item).getUrl()).getName());
		return names;
	}

	static String playing(PlayService service) {
		return playList(service).get(service.getCurrentIndex());
	}

	static String text(Mp3playActivity player, int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	static int shown(Mp3playActivity player, int id) {
		return player.findViewById(id).getVisibility();
	}

	/** The app from its start, in a paid period, its position fix reported, at spot A01.01. */
	Intent arrive() throws Exception {
		main = MustGoRun.start();
		// the host's player knows the area's audio files, on shared storage that ignores the case
		// of names as the phone's does
		for (File clip : new File(GlobalVar.sdcardroot + "/adtapp/sample/town/A01/audios").listFiles())
			for (String path : Arrays.asList(clip.getPath(), clip.getPath().replace(".mp3", ".MP3")))
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
		device = new HashMap<String, Object>(AppRun.standIns().store.device(TestCustomApp.IMEI));
		standin.SocketPeer peer = AppRun.standIns().peer;
		// the server knows the device passed two spots, then arrives at the viewing platform
		peer.push(TestCustomApp.IMEI, 33, "A01.03");
		peer.push(TestCustomApp.IMEI, 33, "A01.02");
		peer.push(TestCustomApp.IMEI, 7, "1,观景台导览.mp3,A01.01,EI,观景台.mp3");
		BDLocation fix = new BDLocation();
		fix.setLongitude(110.005);
		fix.setLatitude(29.014);
		LocationClient.setLocation(fix);
		for (long end = System.currentTimeMillis() + 10000; visited("A01.02") != 1 && System.currentTimeMillis() < end;)
			AppRun.idle(100);
		assertEquals(1, visited("A01.03"));
		// unpaid, the media notice is dropped
		assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
		assertEquals(0, visited("A01.01"));

		Backend.paid = true;
		MustGoRun.renew(main);
		assertTrue(GlobalVar.isValid);
		shadowOf(main.getApplication()).clearNextStartedActivities();
		peer.push(TestCustomApp.IMEI, 7, "1,观景台导览.mp3,A01.01,EI,观景台.mp3");
		LocationClient.setLocation(fix);
		return AppRun.nextStarted(10000);
	}

	static int visited(String spotId) {
		android.database.Cursor c = com.jf.andaotong.database.DBOpenHelper.getReadDatabase()
				.rawQuery("select visited from scenespots where spotId = ?", new String[] { spotId });
		try {
			return c.moveToFirst() ? c.getInt(0) : -1;
		} finally {
			c.close();
		}
	}

	@Test
	public void arrivalPlaysTheSpotWithControlsPhotosTimelineAndMap() throws Exception {
		Intent arrival = arrive();
		assertEquals(Mp3playActivity.class.getName(), arrival.getComponent().getClassName());
		PlayService service = AppRun.service(PlayService.class);
		// the spot, its guide, its follow voice and the area's music, in that order
		assertTrue(service.isPlaying());
		assertEquals(Arrays.asList(new File(audio("观景台")).getName(), new File(audio("观景台导览")).getName(),
				new File(audio("随行语音")).getName(), new File(audio("背景音乐")).getName()), playList(service));
		assertEquals(1, visited("A01.01"));

		Mp3playActivity player = AppRun.launch(Mp3playActivity.class, arrival);
		AppRun.idle(300);
		AppRun.screenshot(player, new File("target/audio-guide.png"));
		assertEquals("观景台", text(player, R.id.textview_for_jindian_mp3playActivity));
		assertEquals("示例山", text(player, R.id.textviewname));
		assertEquals("01:00", text(player, R.id.mp3play_duration_for_mp3playActivity));
		// the list page and one photo page, which shows the spot's photo
		ViewPager pages = (ViewPager) player.findViewById(R.id.vPager);
		assertEquals(2, pages.getAdapter().getCount());
		assertEquals(2, ((ViewGroup) player.findViewById(R.id.indicatorLayout)).getChildCount());
		assertNotNull(((ImageView) player.findViewById(R.id.myImage)).getDrawable());

		// pause, play, next, previous, seek; the progress follows
		assertEquals(View.VISIBLE, shown(player, R.id.pause_bt_for_mp3playActivity));
		assertFalse(player.findViewById(R.id.previous_bt_for_mp3playActivity).isEnabled());
		player.findViewById(R.id.pause_bt_for_mp3playActivity).performClick();
		assertFalse(service.isPlaying());
		assertEquals(View.VISIBLE, shown(player, R.id.play_bt_for_mp3playActivity));
		player.findViewById(R.id.play_bt_for_mp3playActivity).performClick();
		assertTrue(service.isPlaying());
		player.findViewById(R.id.next_bt_for_mp3playActivity).performClick();
		assertEquals(1, service.getCurrentIndex());
		assertTrue(player.findViewById(R.id.previous_bt_for_mp3playActivity).isEnabled());
		player.findViewById(R.id.previous_bt_for_mp3playActivity).performClick();
		assertEquals(0, service.getCurrentIndex());
		SeekBar bar = (SeekBar) player.findViewById(R.id.seekbar_for_mp3play);
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 30000, true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(text(player, R.id.currenttime_for_mp3playActivity).matches("00:3[12]"));
		assertEquals(31500, bar.getProgress(), 500);

		// the timeline: the visited spots, newest first, the current one marked
		View list = player.findViewById(R.id.container);
		for (long end = System.currentTimeMillis() + 5000; ((ViewGroup) list).getChildCount() < 3
				&& System.currentTimeMillis() < end;)
			AppRun.idle(100);
		pages.setCurrentItem(0, false);
		// the rows have faded in (the host draws no frames that would end the fade)
		((ViewGroup) player.findViewById(R.id.myScrollView)).setLayoutAnimation(null);
		((ViewGroup) player.findViewById(R.id.myScrollView)).getChildAt(0).clearAnimation();
		AppRun.screenshot(player, new File("target/audio-guide-timeline.png"));
		List<String> rows = AppRun.texts(list);
		assertEquals(6, rows.size());
		assertEquals("观景台", rows.get(1));
		assertTrue(rows.toString(), rows.containsAll(Arrays.asList("古桥", "山门")));
		assertTrue(rows.get(0).matches("\\d\\d:\\d\\d"));
		View current = ((ViewGroup) list).getChildAt(0);
		assertEquals(R.drawable.mp3list_curpointicon,
				shadowOf(((ImageView) current.findViewById(R.id.imagemp3listpointicon)).getDrawable()).getCreatedFromResId());
		// a row plays its spot's audio and shows its photo
		int bridge = rows.indexOf("古桥") / 2;
		((ViewGroup) list).getChildAt(bridge).findViewById(R.id.mp3listitemlayout).performClick();
		AppRun.idle(300);
		assertTrue(service.isPlaying());
		assertEquals(Arrays.asList(new File(audio("古桥")).getName().replace(".mp3", ".MP3")), playList(service));
		assertEquals("古桥", text(player, R.id.textview_for_jindian_mp3playActivity));
		assertEquals(2, pages.getAdapter().getCount());

		// the map of the spot; back ends the playing
		player.findViewById(R.id.map).performClick();
		Intent map = AppRun.nextStarted(1000);
		assertEquals(SpotMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("古桥", map.getStringExtra("spotName"));
		assertEquals("示例山", map.getStringExtra("sceneName"));
		player.findViewById(R.id.back_for_mp3playActivity).performClick();
		assertTrue(player.isFinishing());
		assertFalse(service.isPlaying());

		// the guide manager's row of the area the device is in opens the audio guide again
		GuideManage manage = MustGoRun.openGuideManage(main);
		ListView packs = (ListView) manage.findViewById(R.id.guidelist);
		packs.performItemClick(packs.getChildAt(0), 0, 0);
		player = AppRun.launch(Mp3playActivity.class, AppRun.nextStarted(2000));
		AppRun.idle(300);
		assertEquals(View.VISIBLE, shown(player, R.id.play_bt_for_mp3playActivity));
		player.findViewById(R.id.play_bt_for_mp3playActivity).performClick();
		assertTrue(service.isPlaying());
		assertEquals(new File(audio("古桥")).getName().replace(".mp3", ".MP3"), playing(service));
	}
}

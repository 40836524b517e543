package com.jf.andaotong.communal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.service.ServiceRun;

/**
 * The Wi-Fi test replay: the tester's broadcast puts the Wi-Fi positioning on the recorded track
 * (adtapp/track.txt), whose steps take the device from station to station; at each the spot's
 * audio guide starts as on arrival there.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiTestReplayTest {
	/** The base names of the files the app last had the player play. */
	static List<String> played() {
		List<String> names = new ArrayList<String>();
		Intent last = null;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if ("com.jf.andaotong.ACTION_PLAYER_COMMAN".equals(sent.getAction()))
				last = sent;
		for (String path : last.getStringArrayListExtra("mp3path"))
			names.add(path.substring(path.lastIndexOf('/') + 1));
		return names;
	}

	static String audio(String name) {
		return Encryption.Encrypt(name) + ".mp3";
	}

	/** The tester's step (the map's buttons send 1 back and 2 on). */
	static Intent step(int type) throws Exception {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(GlobalVar.WIFI_RECEIVE_ACTION).putExtra("Type", type));
		return AppRun.nextStarted(3000);
	}

	@Test
	public void eachStepOfTheTrackStartsItsSpotsGuide() throws Exception {
		ServiceRun.start();
		// the refused device's own Wi-Fi positioning is parked; only the tester moves it
		ServiceRun.until("Wi-Fi positioning parked", 5000, () -> !GlobalVar.WIFiScan);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(GlobalVar.WIFI_RECEIVE_ACTION).putExtra("Type", 0));
		AppRun.idle(200);
		assertTrue(TimerTaskWiFi.TESTMODE);

		// the gate (an entrance station): its spoken file and the area's background music; the
		// map shows the spot
		Intent map = step(2);
		assertEquals("com.jf.andaotong.map.SpotMapActivity", map.getComponent().getClassName());
		assertEquals("山门", map.getStringExtra("spotName"));
		assertEquals("示例山", map.getStringExtra("sceneName"));
		assertEquals(List.of(audio("山门"), audio("背景音乐")), played());
		assertEquals(List.of("1"), ServiceRun.rows("select visited from scenespots where spotId='A01.03'"));
		// the old bridge, entered from the south (from the gate): its southward guide
		assertEquals("古桥", step(2).getStringExtra("spotName"));
		assertEquals(List.of(audio("古桥"), audio("背景音乐")), played());
		// back at the gate, an entrance greets every entry: heard before, only the music plays
		assertEquals("山门", step(1).getStringExtra("spotName"));
		assertEquals(List.of(audio("背景音乐")), played());
		// on to the bridge again: a guide station plays once
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(GlobalVar.WIFI_RECEIVE_ACTION).putExtra("Type", 2));
		AppRun.idle(300);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// the platform, entered from the east: its guiding file, spoken file, follow voice and
		// music; the track's end ends the replay
		step(2);
		assertEquals(List.of(audio("观景台导览"), audio("观景台"), audio("随行语音"), audio("背景音乐")), played());
		assertFalse(TimerTaskWiFi.TESTMODE);
	}

	/** A new replay (as the nightly reset) forgets the stations entered, either way. */
	@Test
	public void clearingTheVisitsForgetsTheOutwardOnesToo() {
		ManagerBS stations = new ManagerBS();
		ConfigBS platform = new ConfigBS();
		platform.setBasestationId("ADT-A01-01");
		platform.setSpotId("A01.01");
		stations.Put(platform);
		platform.setVisited(true);
		stations.SetVisitedOut("ADT-A01-01", true);
		stations.clearStatusVisited();
		assertFalse(stations.CheckVisited("ADT-A01-01"));
		assertFalse(stations.CheckVisitedOut("ADT-A01-01"));
	}
}

package com.jf.andaotong.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.ui.MainActivity;
import com.jf.andaotong.videoplayer.Mp3playActivity;

import standin.SocketPeer;

/**
 * The notices the socket peer sends the device, each taken by the background service: stored as
 * messages, chimed and shown, spoken, played, written to the region's tables, the new-message
 * badge on the "my" tab; those whose handlers are empty only ACKed.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerNoticesTest {
	@Test
	public void eachNoticeOfThePeerDoesItsWorkAndIsAcked() throws Exception {
		SocketPeer peer = ServiceRun.peer();
		String id = ServiceRun.IMEI;
		// waiting at the peer for the device's next connection
		peer.push(id, 9, "0,闭园通知,今天十七点闭园");
		peer.push(id, 10, "1,0,集合提醒,十六点山门集合");
		peer.push(id, 10, "2,标准用语.mp3,2024-01-01 10:00");
		peer.push(id, 24, "1");
		peer.push(id, 22, "1,同伴甲,801,同伴丙,803");
		peer.push(id, 18, "801,到山门了吗,我在桥头");
		peer.push(id, 33, "A03.01");
		peer.push(id, 8, "0,1");
		peer.push(id, 11, "0,1,山门几点关闭");
		peer.push(id, 12, "0,1,问卷.mp3");
		peer.push(id, 19, "801,2024-01-01 10:00:00");
		peer.push(id, 99, "1,0,SP01,2024-01-01 08:00:00,2024-01-02 08:00:00");
		peer.push(id, 35, "805");
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		MainActivity main = ServiceRun.start();
		// the phone has speech: the main screen's check of the speech data passes
		shadowOf(main).receiveResult(new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA),
				TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
		View badge = main.findViewById(R.id.messageNewImage);
		assertEquals(View.GONE, badge.getVisibility());

		ServiceRun.until("the last notice taken", 10000, () -> "805".equals(GlobalVar.handDevice.getMobileCornet()));
		// the chimes end
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

		// announcement, guide text and short message are the device's messages, the sender named
		assertEquals(Arrays.asList("0|闭园通知|今天十七点闭园", "0|集合提醒|十六点山门集合", "801|同伴甲|到山门了吗,我在桥头"),
				ServiceRun.rows("select cornet,nickname,info from companionnews where info in (?,?,?) order by id",
						"今天十七点闭园", "十六点山门集合", "到山门了吗,我在桥头"));
		assertEquals(View.VISIBLE, badge.getVisibility());
		AppRun.screenshot(main, new File("target/new-message-badge.png"));
		// only the guide text is spoken
		assertEquals(Arrays.asList("十六点山门集合"),
				shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList());
		// after its chime each is shown; the standard phrase (in the device's language, 0) plays
		List<String> shown = new ArrayList<String>();
		List<String> phrase = null;
		for (Intent started : ServiceRun.startedActivities()) {
			if (started.getComponent().getClassName().equals(Mp3playActivity.class.getName())) {
				assertEquals("导览通知", started.getStringExtra("jingdianname"));
				phrase = started.getStringArrayListExtra("mp3path");
			} else
				shown.add(started.getComponent().getShortClassName() + " " + started.getStringExtra("scenicnoticename") + ":"
						+ started.getStringExtra("scenicnotice"));
		}
		Collections.sort(shown);
		assertEquals(Arrays.asList(".ui.Scenicnotice 闭园通知:今天十七点闭园", ".ui.Scenicnotice 集合提醒:十六点山门集合"), shown);
		assertEquals(1, phrase.size());
		assertTrue(phrase.get(0), phrase.get(0).endsWith("/adtapp/sample/town/others/标准用语0.mp3"));

		// kicked (24), the companions are gone; the new group's full list (22) is the cornet table
		assertEquals(Arrays.asList(), ServiceRun.rows("select cornet from companioninfos"));
		assertEquals(Arrays.asList("801|同伴甲", "803|同伴丙"), ServiceRun.rows("select cornet,nickname from cornetinfos order by cornet"));
		// the visited spot (33) and the device's own cornet (35)
		assertEquals("1", ServiceRun.rows("select visited from scenespots where spotId=?", "A03.01").get(0));
		assertEquals(Arrays.asList("805"), ServiceRun.rows("select mobileCornet from handDevice"));

		// the device ACKs every notice ahead of its next packet (the minute tick's)
		assertTrue(peer.pending(id) >= 13);
		ServiceRun.tick();
		ServiceRun.until("all ACKed", 5000, () -> peer.pending(id) == 0);
		// three minutes on with nothing sent, the tick sends a heartbeat: a report of position 0,0
		GlobalVar.lastHeartBeat -= 180000;
		long beat = System.currentTimeMillis();
		ServiceRun.tick();
		ServiceRun.until("heartbeat", 5000, () -> ServiceRun.sent(beat, 7, ",0.0000000,0.0000000") != null);
	}
}

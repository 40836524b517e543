/*
 * Checks that a notice reaches the screen. The test starts the background service, queues a type 9
 * announcement in GlobalVar.receiveQueue, and sends the receive broadcast. The service then starts
 * Scenicnotice, which shows only the title and the text and finishes on its back button.
 */
package com.jf.andaotong.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;
import com.jf.andaotong.communal.Announcement;
import com.jf.andaotong.communal.GlobalVar;

/** The scenic notice that the background service shows when the server sends an announcement. */
@RunWith(RobolectricTestRunner.class)
public class ScenicNoticeTest {
	@Test
	public void serviceShowsTheNoticeItIsSent() throws Exception {
		// The service must be running before the broadcast is sent, or nothing handles the queued
		// announcement.
		com.jf.andaotong.service.ServiceRun.start();
		// an announcement (type 9, "playMode,title,text") as the socket link queues it
		Announcement announcement = new Announcement(9, 0);
		// parseString splits play mode, title and text. true means the three fields were accepted.
		assertTrue(announcement.parseString("0,闭园通知,今天十七点闭园"));
		GlobalVar.receiveQueue.addLast(announcement);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(GlobalVar.COMM_RECEIVE_ACTION).putExtra("Type", 0));
		AppRun.idle(200);
		// Advances the main looper's clock by 1.5 seconds so the work posted after the broadcast
		// runs and starts the notice screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Scenicnotice notice = TicketsTest.launchNext(Scenicnotice.class);
		assertEquals(java.util.List.of("闭园通知", "今天十七点闭园"), AppRun.texts(notice.getWindow().getDecorView()));
		AppRun.screenshot(notice, new File("target/scenic-notice.png"));
		notice.findViewById(R.id.btn_scenicnotice_back).performClick();
		assertTrue(notice.isFinishing());
	}
}

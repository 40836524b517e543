package com.jf.andaotong.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;
import com.jf.andaotong.communal.Announcement;
import com.jf.andaotong.communal.GlobalVar;

@RunWith(RobolectricTestRunner.class)
public class ScenicNoticeTest {
	@Test
	public void serviceShowsTheNoticeItIsSent() throws Exception {
		// the host plays the app's chime in one second
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.jf.andaotong/" + R.raw.scenic_spot_news),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		TicketsTest.start();
		while (shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
		Announcement a = new Announcement(9, 0);
		a.parseString("0,闭园通知,今天十七点闭园");
		GlobalVar.receiveQueue.addLast(a);
		org.robolectric.RuntimeEnvironment.getApplication().sendBroadcast(new Intent(GlobalVar.COMM_RECEIVE_ACTION).putExtra("Type", 0));
		AppRun.idle(300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = AppRun.nextStarted(3000);
		System.out.println("next " + next + next.getExtras());
		Scenicnotice notice = AppRun.launch(Scenicnotice.class, next);
		System.out.println(TicketsTest.texts(notice.getWindow().getDecorView()));
		AppRun.screenshot(notice, new java.io.File("target/notice.png"));
	}
}

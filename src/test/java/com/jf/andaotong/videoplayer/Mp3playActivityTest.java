package com.jf.andaotong.videoplayer;

import static org.junit.Assert.*;

import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.ui.MainActivity;
import com.jf.andaotong.ui.MustGoRun;
import com.jf.andaotong.util.TestCustomApp;

@RunWith(RobolectricTestRunner.class)
public class Mp3playActivityTest {
	@Test
	public void explore() throws Exception {
		GlobalVar.lastMomentReport = 0;
		GlobalVar.lastHeartBeat = 0;
		AppRun.standIns().peer.push(TestCustomApp.IMEI, 7, "1,观景台导览.mp3,A01.01,EI,观景台.mp3");
		MainActivity main = MustGoRun.start();
		for (File clip : new File(GlobalVar.sdcardroot + "/adtapp/sample/town/A01/audios").listFiles())
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		long t = System.currentTimeMillis();
		for (int i = 0; i < 10; i++) { AppRun.idle(1000);
		System.out.println("RECEIVED " + AppRun.standIns().peer.received() + " pending " + AppRun.standIns().peer.pending(TestCustomApp.IMEI) + " q " + GlobalVar.receiveQueue.size() + " dl " + GlobalVar.downloadListFlag + " valid " + GlobalVar.isValid); }
		Intent arrival = AppRun.nextStarted(20000);
		System.out.println("ARRIVAL after " + (System.currentTimeMillis() - t) + " " + arrival + " " + arrival.getExtras());
		Mp3playActivity player = AppRun.launch(Mp3playActivity.class, arrival);
		AppRun.idle(1000);
		System.out.println("TEXTS " + MustGoRun.texts(player.getWindow().getDecorView()));
		System.out.println("PS " + player.playService + " " + (player.playService != null ? player.playService.isPlaying() + " " + player.playService.getPlayList() : ""));
		AppRun.screenshot(player, new File("target/mp3play.png"));
	}
}

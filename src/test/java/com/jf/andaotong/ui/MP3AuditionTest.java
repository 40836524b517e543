package com.jf.andaotong.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;
import com.jf.andaotong.communal.Encryption;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.mp3player.modal.PlayListItemInfo;

/**
 * The audition of a downloaded guide pack (guide tab, guide manager): its clips play through the
 * app's PlayService, and the same row again stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class MP3AuditionTest {

	@Test
	public void guideManagerRowPlaysAndStopsTheClips() throws Exception {
		MainActivity main = MustGoRun.start();
		// the host's player knows every audio file of the area's pack
		File audios = new File(GlobalVar.sdcardroot + "/adtapp/sample/town/A01/audios");
		for (File clip : audios.listFiles())
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
		GuideManage manage = MustGoRun.openGuideManage(main);
		ListView packs = (ListView) manage.findViewById(R.id.guidelist);
		packs.performItemClick(packs.getChildAt(0), 0, 0);
		Intent opened = AppRun.nextStarted(2000);
		assertEquals("A01", opened.getStringExtra("scenicId"));
		MP3Audition audition = AppRun.launch(MP3Audition.class, opened);
		AppRun.idle(200);
		assertEquals("示例山", ((android.widget.TextView) audition.findViewById(R.id.scenicName)).getText().toString());
		ListView clips = audition.listView;
		assertEquals("[观景台, 古桥]", AppRun.texts(clips).subList(0, 2).toString());
		AppRun.screenshot(audition, new File("target/audition.png"));

		clips.performItemClick(clips.getChildAt(0), 0, 0);
		assertNotNull(audition.playService);
		assertTrue(audition.playService.isPlaying());
		assertEquals(new File(audios, Encryption.Encrypt("观景台") + ".mp3").getPath(),
				((PlayListItemInfo) audition.playService.getPlayList().get(0)).getUrl());
		AppRun.idle(100);
		assertEquals(R.drawable.img_currplay, shadowOf(clips.getChildAt(0).findViewById(R.id.spot_indicator)
				.getBackground()).getCreatedFromResId());
		// the same row again stops it, and once more plays it again
		clips.performItemClick(clips.getChildAt(0), 0, 0);
		assertFalse(audition.playService.isPlaying());
		clips.performItemClick(clips.getChildAt(0), 0, 0);
		assertTrue(audition.playService.isPlaying());
		// another row plays its own clip; leaving stops it
		clips.performItemClick(clips.getChildAt(1), 1, 1);
		assertTrue(audition.playService.isPlaying());
		assertTrue(((PlayListItemInfo) audition.playService.getPlayList().get(0)).getUrl()
				.endsWith(Encryption.Encrypt("古桥") + ".mp3"));
		audition.findViewById(R.id.bottomLayout).performClick();
		assertTrue(audition.isFinishing());
	}
}

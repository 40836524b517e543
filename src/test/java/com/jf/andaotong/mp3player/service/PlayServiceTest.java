package com.jf.andaotong.mp3player.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.mp3player.modal.PlayListItemInfo;
import com.jf.andaotong.AppRun;
import com.jf.andaotong.ui.MustGoRun;

/**
 * PlayService, as MainActivity starts it, obeys the commands broadcast to it: play a list, add to
 * it, play an index, pause, resume, next, previous, the play mode at the end of an item, stop.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayServiceTest {
	static void command(int code, Object... extras) {
		Intent intent = new Intent(PlayService.ACTION_PLAYER_COMMAND).putExtra(PlayService.EXTRA_NAME_COMMAND_CODE, code);
		for (int i = 0; i < extras.length; i += 2) {
			if (extras[i + 1] instanceof Integer)
				intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
			else if (extras[i + 1] instanceof String)
				intent.putExtra((String) extras[i], (String) extras[i + 1]);
			else
				intent.putStringArrayListExtra((String) extras[i], (ArrayList<String>) extras[i + 1]);
		}
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String playing(PlayService service) {
		return new File(((PlayListItemInfo) service.getPlayList().get(service.getCurrentIndex())).getUrl()).getName();
	}

	@Test
	public void broadcastCommandsDriveThePlayer() throws Exception {
		MustGoRun.start();
		PlayService service = AppRun.service(PlayService.class);
		File[] clips = new File(GlobalVar.sdcardroot + "/adtapp/sample/town/A01/audios").listFiles();
		Arrays.sort(clips);
		for (File clip : clips)
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		// 1: a list to play from its start (as the media notice of a spot sends it)
		command(1, "mp3path", new ArrayList<String>(Arrays.asList(clips[0].getPath(), clips[1].getPath())));
		assertTrue(service.isPlaying());
		assertEquals(2, service.getListSize());
		assertEquals(clips[0].getName(), playing(service));
		// 8: items added as "title:path|title:path"; 7: an index
		command(8, PlayService.EXTRA_NAME_PLAY_LIST, "三:" + clips[2].getPath() + "|四:" + clips[3].getPath());
		assertEquals(4, service.getListSize());
		command(7, PlayService.EXTRA_NAME_INDEX, 2);
		assertEquals(clips[2].getName(), playing(service));
		// 2 pause, 3 resume, 5 next, 6 previous
		command(2);
		assertFalse(service.isPlaying());
		command(3);
		assertTrue(service.isPlaying());
		// headphones pulled out: the system's becoming-noisy broadcast pauses too
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(service.isPlaying());
		command(3);
		command(5);
		assertEquals(3, service.getCurrentIndex());
		command(6);
		assertEquals(2, service.getCurrentIndex());
		// at the end of an item: in order it goes on and stops after the last; 9 to cycle wraps
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(3, service.getCurrentIndex());
		assertTrue(service.isPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertFalse(service.isPlaying());
		command(9, PlayService.EXTRA_NAME_PLAY_MODE, 1);
		command(7, PlayService.EXTRA_NAME_INDEX, 3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(0, service.getCurrentIndex());
		assertTrue(service.isPlaying());
		// 4 stop (as the map screen sends it)
		command(4);
		assertFalse(service.isPlaying());
	}
}

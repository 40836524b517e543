/*
 * Exercises the guide tab's pack list in three tests: download, open, delete and cancel; a
 * recreated main screen; and a failed download that is offered again. Each test starts from
 * openGuideTab, which also runs DownloadService, and reads rows through row and texts, which idle
 * first so the list has rebound. MustGoRun.halfway and MustGoRun.runDownloads drive download
 * progress, and requests counts what the shadow DownloadManager still holds. A pack counts as
 * installed when its unpacked audio file exists and the area's status is 1.
 */
package com.jf.andaotong.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;
import com.jf.andaotong.communal.Encryption;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.entity.MustGoSpot;
import com.jf.andaotong.service.DownloadService;

/**
 * The guide tab: the region's guide packs with their state; a pack downloads from the backend
 * stand-in through DownloadService and unpacks, is deleted after asking, and a running download
 * is cancelled; the thumbnail opens the area's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideTabTest {
	/**
	 * One clip of the A03 pack, relative to the storage root; its file name is Encryption.Encrypt
	 * of the clip title, so it exists only after the pack is unpacked.
	 */
	static final File AUDIO = new File("adtapp/sample/town/A03/audios/" + Encryption.Encrypt("溪边") + ".mp3");

	/** The guide tab, opened from the main screen's second tab with DownloadService running. */
	static ListView openGuideTab() throws Exception {
		MainActivity main = MustGoRun.start();
		MustGoRun.serve(DownloadService.class);
		main.findViewById(R.id.guideButton).performClick();
		// Idles 300 ms so the tab's list is built before it is returned.
		AppRun.idle(300);
		return (ListView) main.findViewById(R.id.guide_list);
	}

	/**
	 * getChildAt indexes visible children, which match adapter positions only while the list is
	 * not scrolled; the idle first lets pending updates rebind the rows.
	 */
	static View row(ListView packs, int position) throws InterruptedException {
		AppRun.idle(100);
		return packs.getChildAt(position);
	}

	static List<String> texts(ListView packs, int position) throws InterruptedException {
		return AppRun.texts(row(packs, position));
	}

	/**
	 * Resolves AUDIO against GlobalVar.sdcardroot at call time, not once when the class loads.
	 */
	static File audio() {
		return new File(GlobalVar.sdcardroot, AUDIO.getPath());
	}

	/**
	 * Reads the shadow DownloadManager's request count, so a cancel or a failed download shows as
	 * a drop back to 0.
	 */
	static int requests() {
		return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount();
	}

	@Test
	public void packsDownloadOpenAndDeleteAfterAsking() throws Exception {
		ListView packs = openGuideTab();
		// Row 0 starts downloaded and row 1 does not, so row 1 leads with its download label.
		assertEquals("[示例山, 文件大小1M, 已下载]", texts(packs, 0).toString());
		assertEquals("[下载, 示例谷, 文件大小1M]", texts(packs, 1).toString());
		AppRun.screenshot((MainActivity) packs.getContext(), new File("target/guide-tab.png"));
		// the thumbnail opens the area's detail
		row(packs, 1).findViewById(R.id.merge_thumb_image).performClick();
		Intent detail = AppRun.nextStarted(2000);
		assertEquals(MustGoSpotDetailAct.class.getName(), detail.getComponent().getClassName());
		assertEquals("示例谷", ((MustGoSpot) detail.getSerializableExtra("Object")).getName());

		// download: progress, then the pack unpacks and counts as downloaded
		assertFalse(audio().exists());
		// A tap on mushroom_layout starts the download; the same tap on a running download cancels
		// it further down.
		row(packs, 1).findViewById(R.id.mushroom_layout).performClick();
		assertEquals(View.VISIBLE, row(packs, 1).findViewById(R.id.download_progress).getVisibility());
		// Reports the running download as half done, which the row must show as 50%.
		MustGoRun.halfway();
		assertEquals("下载:50%", ((TextView) row(packs, 1).findViewById(R.id.percent_text)).getText().toString());
		// Finishes the queued downloads and returns how many ran, here exactly one; the status
		// poll after it allows up to 10 s for unpacking.
		assertEquals(1, MustGoRun.runDownloads());
		for (long end = System.currentTimeMillis() + 10000; MustGoSpotDetailTest.status("A03") != 1
				&& System.currentTimeMillis() < end;)
			AppRun.idle(100);
		assertEquals(1, MustGoSpotDetailTest.status("A03"));
		assertTrue(audio().isFile());
		assertEquals("[示例谷, 文件大小1M, 已下载]", texts(packs, 1).toString());

		// delete asks first: "放弃" keeps the pack, "删除" removes it
		row(packs, 1).findViewById(R.id.delete_image).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您要删除示例谷景区的语音指路讲解资料吗", ((TextView) ask.findViewById(R.id.mydialog_message)).getText().toString());
		// Cancelling closes the dialog and leaves the audio file in place.
		ask.findViewById(R.id.mydialog_cancel).performClick();
		assertFalse(ask.isShowing());
		assertTrue(audio().isFile());
		row(packs, 1).findViewById(R.id.delete_image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_confirm).performClick();
		assertFalse(audio().exists());
		assertEquals(0, MustGoSpotDetailTest.status("A03"));
		assertEquals("[下载, 示例谷, 文件大小1M]", texts(packs, 1).toString());

		// start again, then cancel while it runs: nothing is left to fetch
		row(packs, 1).findViewById(R.id.mushroom_layout).performClick();
		assertEquals(1, requests());
		// The second tap on the running download removes its request, hides the progress bar and
		// leaves runDownloads nothing to run.
		row(packs, 1).findViewById(R.id.mushroom_layout).performClick();
		assertEquals(0, requests());
		assertEquals(View.INVISIBLE, row(packs, 1).findViewById(R.id.download_progress).getVisibility());
		assertEquals(0, MustGoRun.runDownloads());
	}

	@Test
	public void aTurnedScreenKeepsTheGuideItsDownloadAndItsSpeech() throws Exception {
		ListView packs = openGuideTab();
		MainActivity main = (MainActivity) packs.getContext();
		// The TTS data check is answered by hand with CHECK_VOICE_DATA_PASS, after which
		// GlobalVar.mTTS is expected to be set.
		shadowOf(main).receiveResult(new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA),
				TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
		assertNotNull(GlobalVar.mTTS);
		row(packs, 1).findViewById(R.id.mushroom_layout).performClick();
		assertEquals(1, requests());
		// recreate takes the place of a turned screen; the request count staying at 1 shows the
		// download was neither dropped nor queued again.
		MainActivity turned = (MainActivity) AppRun.launched.recreate().get();
		AppRun.idle(1100);
		assertNotNull(GlobalVar.mTTS);
		assertEquals(1, requests());
		assertEquals(View.VISIBLE, turned.findViewById(R.id.guideContainer).getVisibility());
		// back still leaves the guide for the home tab
		turned.onBackPressed();
		assertEquals(View.GONE, turned.findViewById(R.id.guideContainer).getVisibility());
		assertEquals(View.VISIBLE, turned.findViewById(R.id.introductionContainer).getVisibility());
	}

	@Test
	public void failedDownloadIsOfferedAgainAndTheListKeepsRunningDownloads() throws Exception {
		ListView packs = openGuideTab();
		MainActivity main = (MainActivity) packs.getContext();
		row(packs, 1).findViewById(R.id.mushroom_layout).performClick();
		// leaving the tab and coming back keeps the running download's row
		main.onBackPressed();
		main.findViewById(R.id.guideButton).performClick();
		assertEquals(View.VISIBLE, row(packs, 1).findViewById(R.id.download_progress).getVisibility());
		// the system reports it failed: nothing is installed and the download is offered again
		assertEquals(1, MustGoRun.runDownloads(false));
		AppRun.idle(300);
		assertEquals(0, requests());
		assertFalse(new File(GlobalVar.sdcardroot, "adtapp/A03.zip").exists());
		assertEquals("[下载, 示例谷, 文件大小1M]", texts(packs, 1).toString());
		assertEquals(0, MustGoSpotDetailTest.status("A03"));
		// A fresh tap queues a new download, which now succeeds and unpacks as in the first test.
		row(packs, 1).findViewById(R.id.mushroom_layout).performClick();
		assertEquals(1, MustGoRun.runDownloads());
		for (long end = System.currentTimeMillis() + 10000; MustGoSpotDetailTest.status("A03") != 1
				&& System.currentTimeMillis() < end;)
			AppRun.idle(100);
		assertTrue(audio().isFile());
	}
}

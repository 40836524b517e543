package com.jf.andaotong.ui;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;
import com.jf.andaotong.database.DBOpenHelper;
import com.jf.andaotong.service.DownloadService;
import com.jf.andaotong.videoplayer.VideoplayActivity;

/**
 * A must-go spot's detail, opened from its card: texts, videos, the ticket box filled
 * from the backend, the net-rule and introduction pages, the offline video and the guide pack.
 */
@RunWith(RobolectricTestRunner.class)
public class MustGoSpotDetailTest {

	/** The detail of the card on the given page, as its "查看详情" opens it. */
	static MustGoSpotDetailAct detail(MustGoSpots spots, int page) throws Exception {
		MustGoSpotsTest.card(spots, page).findViewById(R.id.spottext).performClick();
		MustGoSpotDetailAct detail = AppRun.launch(MustGoSpotDetailAct.class, AppRun.nextStarted(2000));
		long end = System.currentTimeMillis() + 5000;
		while (((TextView) detail.findViewById(R.id.detail_name)).getText().length() == 0
				&& System.currentTimeMillis() < end)
			AppRun.idle(100);
		return detail;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static int shown(View root, int id) {
		return root.findViewById(id).getVisibility();
	}

	@Test
	public void detailShowsTheSpotTicketsAndPages() throws Exception {
		MustGoSpots spots = MustGoRun.openMustGo(MustGoRun.start());
		DBOpenHelper.getWriteDatabase().execSQL("insert into scenicImages(spotId, docType, seqNo, picture, name)"
				+ " values('A01', '视频', 2, 'a01_video.png', '示例山夜景')");
		MustGoSpotDetailAct detail = detail(spots, 0);
		View root = detail.getWindow().getDecorView();
		AppRun.screenshot(detail, new File("target/mustgo-detail.png"));
		assertEquals("示例山", text(root, R.id.detail_name));
		assertEquals("1M", text(root, R.id.video_size));
		assertEquals("示例山是示例景区的主峰，山路两公里，沿途有古桥和观景台。", text(root, R.id.video_intro_brief));
		assertEquals("春季山花开放", text(root, R.id.video_spots_num));
		assertEquals("[夏季林荫清凉]", AppRun.texts(root.findViewById(R.id.paragraph_layout)).toString());
		// its videos, which play online; one without its length shows none
		assertEquals("[示例山全景, 01:00, 示例山夜景, 00:00]", AppRun.texts(root.findViewById(R.id.vedios_fragment)).toString());
		root.findViewById(R.id.vide_url).performClick();
		Intent online = AppRun.nextStarted(2000);
		assertEquals(VideoplayActivity.class.getName(), online.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18080/datapack/a01.mp4", online.getStringExtra("fileurl"));
		// the ticket from the backend: booking rule and discount over the struck-out price
		assertEquals(View.VISIBLE, shown(root, R.id.ticket_info));
		assertEquals("示例山", text(root, R.id.scenic_name));
		assertEquals(detail.getString(R.string.lead_no_booking), text(root, R.id.lead_booking));
		assertEquals(View.GONE, shown(root, R.id.free_days));
		assertEquals("100", text(root, R.id.discount_price));
		assertEquals("120", text(root, R.id.no_discount_price));
		assertTrue((((TextView) root.findViewById(R.id.no_discount_price)).getPaintFlags()
				& Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals(View.GONE, shown(root, R.id.no_discount_layout));

		// the net-rule and introduction pages come over the detail and go back
		root.findViewById(R.id.net_rule).performClick();
		AppRun.idle(200);
		assertNotNull(detail.getSupportFragmentManager().findFragmentByTag("MustGoNetFragment"));
		detail.findViewById(R.id.mustgo_net_back).performClick();
		AppRun.idle(200);
		assertNull(detail.getSupportFragmentManager().findFragmentByTag("MustGoNetFragment"));
		root.findViewById(R.id.action_intro).performClick();
		AppRun.idle(200);
		assertEquals("夏季林荫清凉", text(root, R.id.intro_text));
		detail.findViewById(R.id.intro_back).performClick();
		AppRun.idle(200);
		assertNull(detail.getSupportFragmentManager().findFragmentByTag("MustGoSpotIntroFragment"));
		root.findViewById(R.id.close_button).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void ticketBoxOfAFreeAreaAndOfAShow() throws Exception {
		MustGoSpots spots = MustGoRun.openMustGo(MustGoRun.start());
		View free = detail(spots, 1).getWindow().getDecorView();
		assertEquals("示例谷", text(free, R.id.scenic_name));
		assertEquals(View.VISIBLE, shown(free, R.id.no_discount_layout));
		assertEquals(View.GONE, shown(free, R.id.discount_layout));
		assertEquals(View.GONE, shown(free, R.id.original_price_layout));
		// a show's ticket comes in the performance form
		View show = detail(spots, 2).getWindow().getDecorView();
		assertEquals("示例演出", text(show, R.id.scenic_name));
		assertEquals("150", text(show, R.id.discount_price));
		assertEquals("180", text(show, R.id.no_discount_price));
		// a show has no pack to download and no sub-areas
		assertEquals(View.GONE, shown(show, R.id.video_layout));
		assertEquals(View.GONE, shown(show, R.id.spots_layout));
	}

	@Test
	public void offlineVideoAndGuidePackDownload() throws Exception {
		MustGoSpots spots = MustGoRun.openMustGo(MustGoRun.start());
		MustGoSpotDetailAct detail = detail(spots, 0);
		// the area's video from the pack plays offline
		File video = new File(detail.getPath("a01.mp4", "videos"));
		assertTrue(video.isFile());
		detail.findViewById(R.id.action_button).performClick();
		Intent offline = AppRun.nextStarted(2000);
		assertEquals(VideoplayActivity.class.getName(), offline.getComponent().getClassName());
		assertEquals(video.getPath(), offline.getStringExtra("fileurl"));
		// without it, the download is offered instead
		assertTrue(video.delete());
		detail.findViewById(R.id.action_button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.dialog_cancelopera_cancel).performClick();
		assertFalse(dialog.isShowing());

		// the guide pack of the area not yet downloaded goes to the guide tab, which downloads and unpacks it
		detail = detail(spots, 1);
		detail.findViewById(R.id.video_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancelopera_ok).performClick();
		assertTrue(detail.isFinishing());
		Intent guide = AppRun.nextStarted(2000);
		assertArrayEquals(new String[] { "A03" }, guide.getStringArrayExtra("spotIds"));
		MustGoRun.serve(DownloadService.class);
		AppRun.launch(MainActivity.class, guide);
		assertEquals(1, MustGoRun.runDownloads());
		File audio = GuideTabTest.audio();
		long end = System.currentTimeMillis() + 10000;
		while (status("A03") != 1 && System.currentTimeMillis() < end)
			AppRun.idle(100);
		assertEquals(1, status("A03"));
		assertTrue(audio.isFile());
	}

	static int status(String spotId) {
		Cursor c = DBOpenHelper.getReadDatabase().rawQuery(
				"SELECT downloadStatus FROM scenespots WHERE spotId = ?", new String[] { spotId });
		try {
			return c.moveToFirst() ? c.getInt(0) : -1;
		} finally {
			c.close();
		}
	}
}

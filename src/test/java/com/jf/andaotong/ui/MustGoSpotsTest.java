/*
 * Drives the must-go pager end to end under Robolectric. Each test starts the app through
 * MustGoRun, opens the pager from the home tab, then reads cards and clicks their controls. It
 * checks the intents started, the toasts shown and the packets the socket peer receives. The spots
 * come from the seeded database, and the third test inserts rows before opening the pager so that
 * the pager is built from the larger set.
 */
package com.jf.andaotong.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;
import com.jf.andaotong.database.DBOpenHelper;
import com.jf.andaotong.entity.MustGoSpot;
import com.jf.andaotong.map.BaiduMapActivity;
import com.jf.andaotong.videoplayer.VideoplayActivity;

/**
 * The must-go spots (home tab, "必去"): the pager of spot cards, the full list, and the visit
 * reports they queue for the socket peer.
 */
@RunWith(RobolectricTestRunner.class)
public class MustGoSpotsTest {

	/**
	 * Selects the page and lets the looper run before reading that page's fragment view, so the
	 * pager has shown that page when its view is read.
	 */
	static View card(MustGoSpots spots, int page) throws Exception {
		spots.viewPager.setCurrentItem(page);
		AppRun.idle(100);
		return ((Fragment) spots.fragments.get(page)).getView();
	}

	/**
	 * The detail activity gets its spot as a serializable extra under "Object", so an intent
	 * without it fails here with an exception rather than a wrong id.
	 */
	static String spotOf(Intent intent) {
		return ((MustGoSpot) intent.getSerializableExtra("Object")).getSpotId();
	}

	@Test
	public void pagerAndListOpenTheDetailAndReportTheVisit() throws Exception {
		MustGoSpots spots = MustGoRun.openMustGo(MustGoRun.start());
		AppRun.screenshot(spots, new File("target/mustgo-pager.png"));
		// the region's must-go areas, hottest first, one card and one dot each
		assertEquals(3, spots.viewPager.getAdapter().getCount());
		assertEquals(3, spots.dotViews.length);
		View first = card(spots, 0);
		assertEquals(Arrays.asList("示例山", "查看详情"), AppRun.texts(first));
		assertNotNull(((android.widget.ImageView) first.findViewById(R.id.spotIcon)).getDrawable());
		View hot = first.findViewById(R.id.addsubsight_backimage);
		View show = card(spots, 2).findViewById(R.id.addsubsight_backimage);
		assertEquals(R.drawable.addsubsight_hot, shadowOf(hot.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.addsubsight_nohot, shadowOf(show.getBackground()).getCreatedFromResId());

		// the picture opens the detail and reports the visit; the text only opens it
		card(spots, 0).findViewById(R.id.spotIcon).performClick();
		assertEquals("A01", spotOf(AppRun.nextStarted(2000)));
		// A picture click must queue a type-31 report whose data begins with the source "必玩景区",
		// the spot name, "文档" and 0.
		assertNotNull(MustGoRun.received(31, "必玩景区,示例山,文档,0,"));
		card(spots, 1).findViewById(R.id.spottext).performClick();
		assertEquals("A03", spotOf(AppRun.nextStarted(2000)));
		// A null after waiting 1500 ms means no type-31 packet for 示例谷 reached the peer in that
		// window, so a text click only opens the detail.
		assertNull(MustGoRun.received(31, "必玩景区,示例谷,", 1500));

		// "more" lists them all with distances and hot marks; a row opens and reports too
		spots.findViewById(R.id.more_button).performClick();
		AppRun.idle(300);
		ListView list = (ListView) spots.findViewById(R.id.lvTask);
		AppRun.screenshot(spots, new File("target/mustgo-list.png"));
		assertEquals(3, list.getCount());
		List<String> row = AppRun.texts(list.getChildAt(0));
		assertEquals("示例山", row.get(0));
		// A distance row reads, for example, "距离约: 123 m"; the number depends on the device's
		// location, so only its form is checked.
		assertTrue(row.get(1), row.get(1).matches("距离约: \\d+ m"));
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.type_hot).getVisibility());
		assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.type_hot).getVisibility());
		// Position 2 is the third row, 示例演出. The detail intent carries its spot B01 and the same
		// index, 2, as "detailIndex", and that click reports with the source "更多景区".
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent detail = AppRun.nextStarted(2000);
		assertEquals("B01", spotOf(detail));
		assertEquals(2, detail.getIntExtra("detailIndex", -1));
		assertNotNull(MustGoRun.received(31, "更多景区,示例演出,文档,0,"));
		// its back control shows a card again
		spots.findViewById(R.id.lly_back).performClick();
		AppRun.idle(300);
		assertTrue(AppRun.texts(spots.findViewById(R.id.v4_current_fragment)).contains("示例山"));
	}

	@Test
	public void cardButtonsPlayRouteAndDownload() throws Exception {
		MustGoSpots spots = MustGoRun.openMustGo(MustGoRun.start());
		View first = card(spots, 0);
		first.findViewById(R.id.videoplayerview).performClick();
		Intent video = AppRun.nextStarted(2000);
		assertEquals(VideoplayActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18080/datapack/a01.mp4", video.getStringExtra("fileurl"));

		// the route to the first entrance (WGS-84, converted for the map)
		first.findViewById(R.id.button_navigation).performClick();
		Intent route = AppRun.nextStarted(2000);
		assertEquals(BaiduMapActivity.class.getName(), route.getComponent().getClassName());
		JSONObject end = new JSONObject(route.getStringExtra("params")).getJSONObject("end");
		assertEquals("示例山", end.getString("name"));
		// The map end point is the stored entrance shifted by about +0.011 in longitude and +0.004
		// in latitude after the map conversion. A tolerance of 0.005 accepts any nearby result
		// rather than one exact value.
		assertEquals(110.002 + 0.011, end.getJSONObject("point").getDouble("lng"), 0.005);
		assertEquals(29.002 + 0.004, end.getJSONObject("point").getDouble("lat"), 0.005);

		// an area offers its pack for download; confirming opens the guide with it
		first.findViewById(R.id.button_download).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Cancelling only closes the dialog. The second click, confirmed, opens MainActivity with
		// the spot's id in "spotIds".
		dialog.findViewById(R.id.dialog_cancelopera_cancel).performClick();
		assertFalse(dialog.isShowing());
		first.findViewById(R.id.button_download).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancelopera_ok).performClick();
		Intent guide = AppRun.nextStarted(2000);
		assertEquals(MainActivity.class.getName(), guide.getComponent().getClassName());
		assertArrayEquals(new String[] { "A01" }, guide.getStringArrayExtra("spotIds"));

		// a spot without video or pack says so
		View show = card(spots, 2);
		show.findViewById(R.id.videoplayerview).performClick();
		assertEquals(spots.getString(R.string.mustgotoitemnovideo), ShadowToast.getTextOfLatestToast());
		show.findViewById(R.id.button_download).performClick();
		assertEquals(spots.getString(R.string.uploadnote), ShadowToast.getTextOfLatestToast());
		// Neither button of a spot without video or pack may start an activity; each shows only
		// its toast.
		assertNull(shadowOf(spots).getNextStartedActivity());
	}

	@Test
	public void eighthSpotBecomesTheMorePage() throws Exception {
		MainActivity main = MustGoRun.start();
		// Adds spots C01 to C06 in region 0001 with hotness 11 to 16 to the three seeded ones,
		// nine in all.
		for (int i = 1; i <= 6; i++)
			DBOpenHelper.getWriteDatabase().execSQL("INSERT INTO scenespots (spotId, regionId, name, spotType,"
					+ " spotReMen, xGravity, yGravity) VALUES (?, '0001', ?, '分景区', ?, 110.0, 29.0)",
					new Object[] { "C0" + i, "景区" + i, 10 + i });
		MustGoSpots spots = MustGoRun.openMustGo(main);
		// seven cards, then the "more" page instead of an eighth card
		assertEquals(8, spots.viewPager.getAdapter().getCount());
		assertEquals(8, spots.dotViews.length);
		assertTrue(spots.fragments.get(6) instanceof MustGoSpotsFragment);
		assertTrue(spots.fragments.get(7) instanceof MustGoSpotMoreFm);
		card(spots, 7).findViewById(R.id.more_list).performClick();
		AppRun.idle(300);
		assertEquals(9, ((ListView) spots.findViewById(R.id.lvTask)).getCount());
		// Moving to page 7 through card() marks its dot selected.
		assertEquals(R.drawable.dot_selected, shadowOf(spots.dotViews[7].getBackground()).getCreatedFromResId());
	}
}

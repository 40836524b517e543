package com.jf.andaotong.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;
import com.jf.andaotong.videoplayer.VideoplayActivity;

/** The region's videos, from the home tab's "视频" item: by kind, six sorts a page, played on a tap. */
@RunWith(RobolectricTestRunner.class)
public class RegionVideosPageTest {

	/** Each kind shown with its video titles, and the views that play them by title. */
	private static List<String> kinds(RegionVideosPage page, Map<String, View> players) {
		List<String> kinds = new ArrayList<String>();
		ViewGroup types = (ViewGroup) page.findViewById(R.id.types);
		for (int i = 0; i < types.getChildCount(); i++) {
			List<String> titles = new ArrayList<String>();
			ViewGroup grid = (ViewGroup) types.getChildAt(i).findViewById(R.id.catagoryGrid);
			for (int row = 0; row < grid.getChildCount(); row++)
				for (int j = 0; j < ((ViewGroup) grid.getChildAt(row)).getChildCount(); j++) {
					View item = ((ViewGroup) grid.getChildAt(row)).getChildAt(j);
					titles.add(((TextView) item.findViewById(R.id.gridItemTitle)).getText().toString());
					players.put(titles.get(titles.size() - 1), item.findViewById(R.id.gridItemImage));
				}
			kinds.add(((TextView) types.getChildAt(i).findViewById(R.id.catagoryTitle)).getText() + "=" + titles);
		}
		return kinds;
	}

	@Test
	public void videosByKindPagedBySixPlayOnTap() throws Exception {
		MainActivity main = AppRun.start();
		IntroductionFragment home = HomeTabTest.home(main);
		while (shadowOf(main).getNextStartedActivity() != null)
			;
		HomeTabTest.tap(main.getWindow().getDecorView(), home.weatherPanel.findViewById(R.id.diathesis));
		RegionVideosPage page = AppRun.launch(RegionVideosPage.class, AppRun.nextStarted(1000));
		AppRun.idle(1000);

		// The overview heads the page; the other kinds hold the videos of sorts 0 to 6.
		assertEquals("示例景区概况", ((TextView) page.findViewById(R.id.rvTitle)).getText().toString());
		assertEquals("时长 1:00", ((TextView) page.findViewById(R.id.rvDurationText)).getText().toString());
		Map<String, View> players = new LinkedHashMap<String, View>();
		assertEquals("[自然风光=[示例山风光, 示例谷溪流, 观景台日出], 人文历史=[古桥]]", kinds(page, players).toString());

		// Scrolled to the bottom, the next page (sorts 7 to 12) joins its kinds; there is no third.
		page.findViewById(R.id.courseListScroll).scrollTo(0, 10000);
		AppRun.idle(1000);
		assertEquals("[自然风光=[示例山风光, 示例谷溪流, 观景台日出], 人文历史=[古桥, 山门, 实景演出]]", kinds(page, players)
				.toString());
		assertEquals(3, page.pageNum);
		page.findViewById(R.id.pageClickView).performClick();
		AppRun.idle(500);
		assertEquals(3, page.pageNum);

		// A video without a file is still being made; a tap on another one plays it.
		players.get("实景演出").performClick();
		assertEquals("精彩视频制作中，敬请期待", ShadowToast.getTextOfLatestToast());
		players.get("观景台日出").performClick();
		Intent play = AppRun.nextStarted(1000);
		assertEquals(VideoplayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18080/datapack/scenery.mp4", play.getStringExtra("fileurl"));
	}
}

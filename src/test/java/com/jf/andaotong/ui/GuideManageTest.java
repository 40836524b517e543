/*
 * Opens the guide manager on its downloaded packs and checks the listed pack, deletion after
 * asking on a long press, the button to the recommended routes and the back button. Each dialog
 * answer is checked against the pack's folder under GlobalVar.sdcardroot. Once the pack is
 * deleted, the area's status read through MustGoSpotDetailTest must drop to 0.
 */
package com.jf.andaotong.ui;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;

/**
 * The guide manager, from the guide tab's "已下载": the downloaded packs, a pack deleted after
 * asking, the recommended routes.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideManageTest {
	@Test
	public void downloadedPacksDeleteAfterAskingAndRoutes() throws Exception {
		GuideManage manage = MustGoRun.openGuideManage(MustGoRun.start());
		ListView packs = (ListView) manage.findViewById(R.id.guidelist);
		AppRun.idle(100);
		// Writes a picture of the screen under target; nothing is asserted on it.
		AppRun.screenshot(manage, new File("target/guide-manage.png"));
		assertEquals("[示例山, 大约游览3小时]", AppRun.texts(packs).toString());
		File folder = new File(GlobalVar.sdcardroot, "adtapp/sample/town/A01");
		assertTrue(folder.isDirectory());

		// a long press asks; "放弃" keeps the pack, "删除" removes it and the list follows
		packs.getOnItemLongClickListener().onItemLongClick(packs, packs.getChildAt(0), 0, 0);
		assertEquals("您要删除示例山景区的语音指路讲解资料吗",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_message)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_cancel).performClick();
		assertTrue(folder.isDirectory());
		packs.getOnItemLongClickListener().onItemLongClick(packs, packs.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_confirm).performClick();
		// The list may empty only some time after the confirm, so it is polled in 100 ms idles for
		// up to 3000 ms; the asserts after the loop fail if it never does.
		for (long end = System.currentTimeMillis() + 3000; packs.getCount() > 0 && System.currentTimeMillis() < end;)
			AppRun.idle(100);
		assertEquals(0, packs.getCount());
		assertFalse(folder.exists());
		// Status 0 is what an area reads while its pack is not installed; in the guide tab test it
		// turns 1 once a download is unpacked.
		assertEquals(0, MustGoSpotDetailTest.status("A01"));

		manage.findViewById(R.id.routes_button).performClick();
		Intent routes = AppRun.nextStarted(1000);
		assertEquals(RecommendRoutes.class.getName(), routes.getComponent().getClassName());
		manage.findViewById(R.id.backbutton).performClick();
		assertTrue(manage.isFinishing());
	}
}

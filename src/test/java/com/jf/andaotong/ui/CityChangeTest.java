/*
 * Drives the region switch end to end. A tap on the home tab's region name opens the region list,
 * and a tap on its second entry is picked. GlobalVar.regionDoc must then take that region's id,
 * name, weather id and city folder, while keeping the old domain and province folder. The region
 * document must be rewritten on storage, and the header must show the new name after a stop and
 * start. The region in use before the test is put back in the finally block, whatever the outcome.
 */
package com.jf.andaotong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;

/** The region's name on the home tab opens the regions of the database; a tap changes to one. */
@RunWith(RobolectricTestRunner.class)
public class CityChangeTest {

	@Test
	public void regionNameListsTheRegionsAndATapChangesTheRegion() throws Exception {
		MainActivity main = AppRun.start();
		IntroductionFragment home = HomeTabTest.home(main);
		TextView name = (TextView) home.getView().findViewById(R.id.introductionCityTextView);
		CurrentRegion sample = GlobalVar.regionDoc;
		// Drains the activities already started, so that nextStarted afterwards returns the one
		// that the click on the name starts.
		while (shadowOf(main).getNextStartedActivity() != null)
			;
		name.performClick();
		CityChangeAct change = AppRun.launch(CityChangeAct.class, AppRun.nextStarted(1000));
		ListView list = (ListView) change.findViewById(R.id.city_change_ListView);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("示例古镇", ((CurrentRegion) list.getAdapter().getItem(1)).getName());
		try {
			shadowOf(list).performItemClick(1);
			assertTrue(change.isFinishing());
			assertEquals("0002 示例古镇 101251102 oldtown", GlobalVar.regionDoc.getRegionId() + " "
					+ GlobalVar.regionDoc.getName() + " " + GlobalVar.regionDoc.getWeatherId() + " "
					+ GlobalVar.regionDoc.getCityFolder());
			// The domain and the province folder stay those of the region left.
			assertEquals(sample.getDomain(), GlobalVar.regionDoc.getDomain());
			assertEquals(sample.getProvinceFolder(), GlobalVar.regionDoc.getProvinceFolder());
			String saved = new String(Files.readAllBytes(new File(GlobalVar.sdcardroot, "adtapp/regiondoc.xml").toPath()),
					"UTF-8");
			assertTrue(saved, saved.contains("0002") && saved.contains(sample.getDomain()));

			// Back on the home tab, its header names the new region.
			new Instrumentation().callActivityOnStop(main);
			// Stopping and starting the main activity lets the home tab refresh its header on
			// start, which the next assertion reads.
			new Instrumentation().callActivityOnStart(main);
			assertEquals("示例古镇", name.getText().toString());
		} finally {
			GlobalVar.regionDoc = sample;
			// Puts the old region back both in memory and in adtapp/regiondoc.xml, and writeXml
			// must report success.
			assertTrue(sample.writeXml(GlobalVar.sdcardroot));
		}
	}
}

/*
 * Tests the merchant list of one service kind, reached through the accommodation page, against a
 * fixed device location so distances are known. Every test runs between moreHotels and
 * fewerHotels, which add and then remove the extra hotels that make a second page. rows and
 * scrollToBottom are static and also used by SearchedMerchantsPageTest, and both read the list
 * with id keyMerchantsListView, so any page passed to them must use that id.
 * failedPagesOfferARetry swaps the region domain to an address the fetch cannot reach and restores
 * it in finally.
 */
package com.jf.andaotong.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;

/**
 * The merchants of one service (here the hotels of "宾馆"): ten a page, the next page loaded at
 * the bottom, the distance from the device's position, retry on failure.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecServiceMerchantsFragmentTest {

	@Before
	public void moreHotels() throws Exception {
		EatStayPlayShop.moreHotels();
		// Fixes the location at 110.0 E, 29.0 N with radius 30; every distance asserted below is
		// measured from this point.
		BDLocation fix = new BDLocation();
		fix.setLongitude(110.0);
		fix.setLatitude(29.0);
		fix.setRadius(30);
		LocationClient.setLocation(fix);
	}

	@After
	public void fewerHotels() throws Exception {
		EatStayPlayShop.fewerHotels();
	}

	static int rows(Activity page) {
		ListView list = (ListView) page.findViewById(R.id.keyMerchantsListView);
		// Before the first page arrives there is no adapter, giving 0. The footer is subtracted so
		// a loading or reload footer is not counted as a merchant.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	static void scrollToBottom(final Activity page, final int rows) throws Exception {
		ListView list = (ListView) page.findViewById(R.id.keyMerchantsListView);
		// Selecting the last adapter position, the footer, reaches the bottom and triggers the
		// next page. The wait needs the exact row count, so a page that loads more or fewer rows
		// keeps it waiting until the helper gives up.
		list.setSelection(list.getAdapter().getCount() - 1);
		EatStayPlayShop.until(new Callable<Boolean>() {
			public Boolean call() {
				return rows(page) == rows;
			}
		});
	}

	@Test
	public void hotelsOfAServicePageByPageWithDistances() throws Exception {
		AccommodationDetailsPage stay = EatStayPlayShop.click(EatStayPlayShop.hub().findViewById(R.id.entertainmentAccommodationLayout), AccommodationDetailsPage.class);
		View page = EntertainmentServiceDetailPagesTest.page(stay.getWindow().getDecorView(), 0);
		HotelsPage hotels = EntertainmentServiceDetailPagesTest.merchants(page, "宾馆", HotelsPage.class, "SpecAccommodation");
		List<String> texts = EatStayPlayShop.shows(hotels, "山门宾馆7号楼");
		AppRun.screenshot(hotels, new File("target/hotels-page.png"));
		assertEquals(10, rows(hotels));
		// 山门宾馆 lies 0.0015° east and north of the device: 221 m; 7号楼 0.07° east: 6.8 km.
		int at = texts.indexOf("山门宾馆");
		// The three texts after the name are its kind, the number and the unit.
		assertEquals("[住宿, 221, m]", texts.subList(at + 1, at + 4).toString());
		at = texts.indexOf("山门宾馆7号楼");
		// Offset 2 skips the kind and lands on the distance number.
		assertEquals("[6.8, km]", texts.subList(at + 2, at + 4).toString());
		// 12 rows: the ten of the first page plus two on the second.
		scrollToBottom(hotels, 12);
		// Row 11 is the last row of the second page and must carry id 111 and the service name.
		HotelDetailPage detail = EatStayPlayShop.row(hotels, 11, HotelDetailPage.class);
		assertEquals(111, detail.getIntent().getLongExtra("Id", 0));
		assertEquals("宾馆", detail.getIntent().getStringExtra("SpecAccommodation"));
	}

	@Test
	public void failedPagesOfferARetry() throws Exception {
		EatStayPlayShop.hub();
		// The original domain is kept so finally can restore it whatever fails in between.
		String domain = GlobalVar.regionDoc.getDomain();
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), HotelsPage.class).putExtra("SpecAccommodation", "宾馆");
		try {
			GlobalVar.regionDoc.setDomain("http://127.0.0.1:1/");
			HotelsPage hotels = EatStayPlayShop.launch(HotelsPage.class, intent);
			EatStayPlayShop.shows(hotels, "网络不可用，加载酒店失败，点击重试");
			// Restored before the retry tap so the reload reaches the backend and the page fills.
			GlobalVar.regionDoc.setDomain(domain);
			hotels.findViewById(R.id.keyReloadTextView).performClick();
			EatStayPlayShop.shows(hotels, "山门宾馆7号楼");
			// The next page fails: the footer offers the reload; the rows stay.
			GlobalVar.regionDoc.setDomain("http://127.0.0.1:1/");
			ListView list = (ListView) hotels.findViewById(R.id.keyMerchantsListView);
			// Position 10 is the first past the ten rows, that is the footer, which asks for the
			// next page while the domain is unreachable again.
			list.setSelection(10);
			final View reload = hotels.findViewById(R.id.navigationListMoreReloadLayout);
			EatStayPlayShop.until(new Callable<Boolean>() {
				public Boolean call() {
					return reload.getVisibility() == View.VISIBLE;
				}
			});
			// The failed page adds nothing and the first ten rows remain.
			assertEquals(10, rows(hotels));
			GlobalVar.regionDoc.setDomain(domain);
			reload.performClick();
			scrollToBottom(hotels, 12);
		} finally {
			GlobalVar.regionDoc.setDomain(domain);
		}
	}
}

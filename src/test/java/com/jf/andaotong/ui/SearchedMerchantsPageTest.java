/*
 * Walks the keyword search page reached from the entertainment hub through three searches: an
 * empty keyword, a keyword with no hits, and a keyword with hits. It then checks paging and opens
 * rows into the detail page of each kind. The static open helper clicks a row and waits for the
 * started intent. It checks that intent's "Id" and "Key" extras and launches the given activity
 * from it, so each call names the row, the expected class and the expected id. moreHotels runs
 * before the try and fewerHotels in finally, so the added hotels are removed even when an
 * assertion fails.
 */
package com.jf.andaotong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;

/**
 * Keyword search from the hub: merchants of every kind, ten a page; a row opens the detail page of
 * its kind, CommonMerchantDetailPage for a kind of no list; an empty keyword is refused; a keyword
 * with no hits offers a retry.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchedMerchantsPageTest {

	/**
	 * Only valid after the page has searched "山门", because the started intent must carry that
	 * keyword in its "Key" extra; a row with no started intent within 3000 ms ends in whatever
	 * AppRun.nextStarted does on timeout.
	 */
	static <T extends Activity> T open(SearchedMerchantsPage search, int row, Class<T> type, long id) throws Exception {
		shadowOf((ListView) search.findViewById(R.id.keyMerchantsListView)).performItemClick(row);
		Intent intent = AppRun.nextStarted(3000);
		assertEquals(id, intent.getLongExtra("Id", 0));
		assertEquals("山门", intent.getStringExtra("Key"));
		return EatStayPlayShop.launch(type, intent);
	}

	@Test
	public void keywordFindsMerchantsOfEveryKindPageByPage() throws Exception {
		EatStayPlayShop.moreHotels();
		try {
			EntertainmentPage hub = EatStayPlayShop.hub();
			SearchedMerchantsPage search = EatStayPlayShop.click(hub.findViewById(R.id.entertainmentSearchLayout), SearchedMerchantsPage.class);
			EditText box = (EditText) search.findViewById(R.id.searchMerchantsEditText);
			// The box is still empty here, so the search action must be refused with a toast
			// instead of starting a search.
			box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
			box.setText("火星烤肉");
			box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			EatStayPlayShop.shows(search, "未找到相关商家，点击重试");
			// The reload text view must be on screen, not just present, for a keyword with no
			// hits.
			assertTrue(search.findViewById(R.id.keyReloadTextView).isShown());
			box.setText("山门");
			box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			List<String> texts = EatStayPlayShop.shows(search, "山门旅行社");
			AppRun.screenshot(search, new File("target/searched-merchants-page.png"));
			// The sublist runs from the first merchant name through the first "旅行社" inclusive. Its
			// text is name/kind pairs, and replaceAll drops every ", …" element, so the comparison
			// ignores ellipsis texts between them.
			assertEquals("[山门小吃, 美食, 山门宾馆, 住宿, 山货铺, 购物, 土家酒楼, 美食, 山门旅行社, 旅行社]",
					texts.subList(texts.indexOf("山门小吃"), texts.indexOf("旅行社") + 1).toString().replaceAll(", …", ""));
			// rows() subtracts the footer, so 10 is exactly the first page.
			assertEquals(10, SpecServiceMerchantsFragmentTest.rows(search));
			// Scrolling to the last position loads the next page; 16 means the second page adds 6
			// rows.
			SpecServiceMerchantsFragmentTest.scrollToBottom(search, 16);

			// Row positions follow the order asserted above: 0 is 山门小吃 (id 2), 2 is 山货铺 (id 6), 4
			// is 山门旅行社 (id 8), whose kind opens CommonMerchantDetailPage.
			open(search, 0, RestaurantDetailPage.class, 2);
			open(search, 2, StoreDetailPage.class, 6);
			CommonMerchantDetailPage common = open(search, 4, CommonMerchantDetailPage.class, 8);
			EatStayPlayShop.shows(common, "代订门票、酒店和导游。");
			AppRun.screenshot(common, new File("target/common-merchant-detail-page.png"));
			assertTrue(common.findViewById(R.id.BookingLayout).isShown());
			// Counts are read before the taps, so each assertion checks exactly one new record
			// whatever earlier tests stored.
			int bookings = AppRun.standIns().store.count("booking:8"), calls = AppRun.standIns().store.count("call:8");
			MerchantDetailFragmentTest.call(common.findViewById(R.id.common_merchant_detial_btn_lit), "10000016");
			MerchantDetailFragmentTest.recorded("booking:8", bookings + 1);
			MerchantDetailFragmentTest.call(common.findViewById(R.id.layout_phones), "10000015");
			MerchantDetailFragmentTest.recorded("call:8", calls + 1);
			// The starting intent is kept before closing, so receiveResult below can pair the
			// result with it.
			Intent started = common.getIntent();
			common.findViewById(R.id.common_merchant_detail_close_layout).performClick();
			assertTrue(common.isFinishing());
			// The common page's result code is handed back by hand; the search page finishing
			// afterwards shows that this result closes the search too.
			shadowOf(search).receiveResult(started, shadowOf(common).getResultCode(), null);
			assertTrue(search.isFinishing());
		} finally {
			EatStayPlayShop.fewerHotels();
		}
	}
}

/*
 * Walks the entertainment hub's chains of services page, merchant list and merchant detail for
 * restaurants, hotels, amusement places and stores. chain opens the three screens in turn and
 * waits for each to show content. call checks the dial intent, then reports the number through
 * EatStayPlayShop.dialed, and recorded polls the store until a call or booking count is reached.
 * close ends the detail page and passes each result down so every screen finishes. The tests that
 * change the first merchant's pictures or the region's domain put them back in a finally block.
 */
package com.jf.andaotong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.map.BaiduMapActivity;

import standin.Store;

/**
 * A merchant's detail page: its facts, pictures and distance; the address opens the route, the
 * phone and the booking number are dialled and the calls recorded, the coupon opens its page;
 * "close" returns through the whole chain.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantDetailFragmentTest {

	/** The services page of a hub button, the list of its first service, its first merchant. */
	static Activity[] chain(EntertainmentPage hub, int button, Class<? extends Activity> pager,
			Class<? extends Activity> list, Class<? extends Activity> detail) throws Exception {
		// Opens the services page from the hub button; the first page of its pager holds the
		// detailLayout that opens the merchant list.
		Activity services = EatStayPlayShop.click(hub.findViewById(button), pager);
		View page = EntertainmentServiceDetailPagesTest.page(services.getWindow().getDecorView(), 0);
		Activity merchants = EatStayPlayShop.click(page.findViewById(R.id.detailLayout), list);
		// Waits for more than two texts on the list before opening row 0.
		EatStayPlayShop.until(() -> EatStayPlayShop.texts(merchants).size() > 2);
		Activity shown = EatStayPlayShop.row(merchants, 0, detail);
		// The detail page is returned only once its content view is shown, so callers can read its
		// fields at once.
		EatStayPlayShop.until(() -> shown.findViewById(R.id.view_merchant_content).isShown());
		return new Activity[] { services, merchants, shown };
	}

	/** "Close" on the detail page ends it with RESULT_OK, which closes the list and the services page. */
	static void close(Activity[] chain, int closeId) {
		chain[2].findViewById(closeId).performClick();
		// From the detail page down to the list, each finishing screen's result code is handed to
		// the screen below it with receiveResult; the last assert checks that this closes the
		// services page too.
		for (int i = 2; i > 0; i--) {
			assertTrue(chain[i].isFinishing());
			shadowOf(chain[i - 1]).receiveResult(chain[i].getIntent(), shadowOf(chain[i]).getResultCode(), null);
		}
		assertTrue(chain[0].isFinishing());
	}

	/** Dials what the view dials, then the phone places the call to that number. */
	static void call(View view, String number) throws Exception {
		view.performClick();
		Intent dial = AppRun.nextStarted(3000);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + number, dial.getDataString());
		AppRun.idle(500); // the user presses "call" in the dialer
		// Record counts follow this report of the placed call, not the dial intent alone.
		EatStayPlayShop.dialed(number);
	}

	static void recorded(final String what, final int count) throws Exception {
		final Store store = AppRun.standIns().store;
		// The store is polled rather than read once, since the record may arrive later.
		EatStayPlayShop.until(() -> store.count(what) == count);
	}

	@Test
	public void restaurantDetailRouteCallCouponAndClose() throws Exception {
		// Edits the store's merchant map in place: the picture list gains a copy of the first
		// entry with another URL and file name, and the original list is put back in finally.
		Map<String, Object> merchant = AppRun.standIns().store.find("merchant", "merchantId", "1");
		List<Object> picts = new ArrayList<Object>((List<?>) merchant.get("picts"));
		Map<String, Object> second = new LinkedHashMap<String, Object>((Map<String, Object>) picts.get(0));
		second.put("urlPicture", "{base}datapack/m3.png");
		second.put("pictureFileName", "m3.png");
		merchant.put("picts", java.util.Arrays.asList(picts.get(0), second));
		// A fixed location fix, at longitude 110.0 and latitude 29.0, makes the page's distance
		// predictable; it must show 1.4.
		BDLocation fix = new BDLocation();
		fix.setLongitude(110.0);
		fix.setLatitude(29.0);
		fix.setRadius(30);
		LocationClient.setLocation(fix);
		try {
			Activity[] chain = chain(EatStayPlayShop.hub(), R.id.entertainmentFoodLayout, FoodDetailsPage.class, RestaurantsPage.class, RestaurantDetailPage.class);
			Activity detail = chain[2];
			// shows waits for 1.4 and returns all texts of the page; the run from the name to the
			// tip is compared in order.
			List<String> texts = EatStayPlayShop.shows(detail, "1.4");
			AppRun.screenshot(detail, new File("target/restaurant-detail-page.png"));
			assertEquals("[古桥农家饭庄, 人均, 40, 元, 四星, ★★★★, 1.4, km, 古桥北侧, 10000005, 九折, 古桥北侧的农家饭庄，腊肉和山笋最有名。, 小贴士, 周末需提前订座]",
					texts.subList(texts.indexOf("古桥农家饭庄"), texts.indexOf("周末需提前订座") + 1).toString());
			ViewPager pictures = (ViewPager) detail.findViewById(R.id.pager_pict);
			LinearLayout dots = (LinearLayout) detail.findViewById(R.id.ly_pager_indicator);
			assertEquals(2, dots.getChildCount());
			// Moving to the second picture must move the selected indicator to the second dot.
			pictures.setCurrentItem(1);
			assertEquals(R.drawable.merchant_detail_image_indicator_select,
					shadowOf(((ImageView) dots.getChildAt(1).findViewById(R.id.img_indicator_dot)).getDrawable()).getCreatedFromResId());

			detail.findViewById(R.id.layout_address).performClick();
			Intent route = AppRun.nextStarted(3000);
			assertEquals(BaiduMapActivity.class.getName(), route.getComponent().getClassName());
			// The route parameters carry the merchant's name and point as the route's end.
			assertTrue(route.getStringExtra("params"), route.getStringExtra("params").contains("\"end\":{\"name\":\"古桥农家饭庄\",\"point\":{\"lat\":29.0105,\"lng\":110.0085}}"));

			int calls = AppRun.standIns().store.count("call:1");
			call(detail.findViewById(R.id.layout_phones), "10000005");
			recorded("call:1", calls + 1);
			// A number that is not the merchant's adds no record, checked after 300 ms.
			EatStayPlayShop.dialed("10000099");
			AppRun.idle(300);
			assertEquals(calls + 1, AppRun.standIns().store.count("call:1"));
			EatStayPlayShop.dialed("1000-0005"); // only the digits count
			recorded("call:1", calls + 2);

			// The promotion row opens the coupon page, whose close finishes only that page.
			CouponPage coupon = EatStayPlayShop.click(detail.findViewById(R.id.layout_promotion), CouponPage.class);
			assertEquals("[关闭, 优惠券, 古桥农家饭庄, 九折, 凭本机消费九折\n\n最终解释权归古桥农家饭庄所有，有效期自2024年01月01日起，至2030年12月31日止]",
					EatStayPlayShop.texts(coupon).toString());
			coupon.findViewById(R.id.couponPageCloseLayout).performClick();
			assertTrue(coupon.isFinishing());

			close(chain, R.id.confirmLayout);
		} finally {
			merchant.put("picts", picts);
		}
	}

	@Test
	public void hotelsAmusementPlacesAndStoresRecordCallsAndBookingsAndClose() throws Exception {
		EntertainmentPage hub = EatStayPlayShop.hub();
		Activity[] chain = chain(hub, R.id.entertainmentAccommodationLayout, AccommodationDetailsPage.class, HotelsPage.class, HotelDetailPage.class);
		Activity hotel = chain[2];
		assertTrue(EatStayPlayShop.texts(hotel).contains("山门宾馆"));
		assertTrue(hotel.findViewById(R.id.booking_phone_container).isShown());
		// Counts are kept per kind and merchant id, as booking:3 and call:3 for this hotel.
		int bookings = AppRun.standIns().store.count("booking:3"), calls = AppRun.standIns().store.count("call:3");
		call(hotel.findViewById(R.id.hotel_page_layout_hotel_reservation_call), "10000006");
		recorded("booking:3", bookings + 1);
		call(hotel.findViewById(R.id.layout_phones), "10000006");
		recorded("call:3", calls + 1);
		// A call through the general phone row also adds a booking record, so both counts rise.
		recorded("booking:3", bookings + 2);
		close(chain, R.id.Btn_HotelDetail_CurPage);

		chain = chain(hub, R.id.entertainmentAmusementLayout, AmusementDetailsPage.class, AmusementPlacesPage.class, AmusementPlaceDetailPage.class);
		Activity place = chain[2];
		calls = AppRun.standIns().store.count("call:5");
		call(place.findViewById(R.id.layout_phones), "10000012");
		recorded("call:5", calls + 1);
		close(chain, R.id.pageentertainproductdetails_orderlayout);

		chain = chain(hub, R.id.entertainmentShoppingLayout, ShoppingDetailsPage.class, StoresPage.class, StoreDetailPage.class);
		Activity store = chain[2];
		// This store's promotion row is not shown.
		assertFalse(store.findViewById(R.id.layout_promotion).isShown());
		calls = AppRun.standIns().store.count("call:6");
		call(store.findViewById(R.id.layout_phones), "10000013");
		recorded("call:6", calls + 1);
		close(chain, R.id.LinearLayout_StoreDetail_Bottom);
	}

	@Test
	public void aDialThatFailsLetsTheNextTapCallAgain() throws Exception {
		Activity[] chain = chain(EatStayPlayShop.hub(), R.id.entertainmentFoodLayout, FoodDetailsPage.class, RestaurantsPage.class, RestaurantDetailPage.class);
		View phones = chain[2].findViewById(R.id.layout_phones);
		// a device without a dialer: the dial fails, twice
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
		try {
			phones.performClick();
			phones.performClick();
		} finally {
			shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(false);
		}
		int calls = AppRun.standIns().store.count("call:1");
		// After the two failures the next tap must still dial and add one call record.
		call(phones, "10000005");
		recorded("call:1", calls + 1);
	}

	@Test
	public void failedDetailsOfferARetry() throws Exception {
		EatStayPlayShop.hub();
		// Id 999 is not in the store, so the page shows its not-found text with a retry.
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RestaurantDetailPage.class)
				.putExtra("Id", 999L).putExtra("SpecFood", "农家菜");
		EatStayPlayShop.shows(EatStayPlayShop.launch(RestaurantDetailPage.class, intent), "商家不存在，点击重试");
		// A hotel that failed to load offers no booking by phone.
		HotelDetailPage hotel = EatStayPlayShop.launch(HotelDetailPage.class, new Intent(org.robolectric.RuntimeEnvironment
				.getApplication(), HotelDetailPage.class).putExtra("Id", 999L).putExtra("SpecAccommodation", "宾馆"));
		EatStayPlayShop.shows(hotel, "商家不存在，点击重试");
		// The booking container stays hidden when the hotel failed to load.
		assertFalse(hotel.findViewById(R.id.booking_phone_container).isShown());
		String domain = GlobalVar.regionDoc.getDomain();
		try {
			// Points the domain at port 1 of the loopback address so the load fails as a network
			// error; the domain is restored before the retry tap and again in finally.
			GlobalVar.regionDoc.setDomain("http://127.0.0.1:1/");
			RestaurantDetailPage detail = EatStayPlayShop.launch(RestaurantDetailPage.class, intent.putExtra("Id", 1L));
			EatStayPlayShop.shows(detail, "网络不可用，加载餐厅信息失败，点击重试");
			GlobalVar.regionDoc.setDomain(domain);
			// A tap on the fault text reloads with the restored domain, and the merchant's name
			// then shows.
			detail.findViewById(R.id.txt_fault_des).performClick();
			EatStayPlayShop.shows(detail, "古桥农家饭庄");
		} finally {
			GlobalVar.regionDoc.setDomain(domain);
		}
	}
}

/*
 * Opens the eat/stay/play/shop hub from the home tab, checks its heading text and saves a
 * screenshot. It then clicks each of its four entries in turn and checks the page each one starts,
 * and finally closes the hub.
 */
package com.jf.andaotong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;

/** The eat/stay/play/shop hub, opened from the home tab, and its four ways in. */
@RunWith(RobolectricTestRunner.class)
public class EntertainmentPageTest {
	@Test
	public void homeItemOpensTheHubWithItsFourWaysIn() throws Exception {
		EntertainmentPage hub = EatStayPlayShop.hub();
		assertTrue(EatStayPlayShop.texts(hub).contains("休闲在示例景区"));
		AppRun.screenshot(hub, new File("target/entertainment-page.png"));
		FoodDetailsPage food = EatStayPlayShop.click(hub.findViewById(R.id.entertainmentFoodLayout), FoodDetailsPage.class);
		// The food page is started with detail_type 0; a result of -1 would mean the extra is
		// missing.
		assertEquals(0, food.getIntent().getIntExtra("detail_type", -1));
		EatStayPlayShop.click(hub.findViewById(R.id.entertainmentAccommodationLayout), AccommodationDetailsPage.class);
		EatStayPlayShop.click(hub.findViewById(R.id.entertainmentAmusementLayout), AmusementDetailsPage.class);
		EatStayPlayShop.click(hub.findViewById(R.id.entertainmentShoppingLayout), ShoppingDetailsPage.class);
		hub.findViewById(R.id.couponPageCloseLayout).performClick();
		assertTrue(hub.isFinishing());
	}
}

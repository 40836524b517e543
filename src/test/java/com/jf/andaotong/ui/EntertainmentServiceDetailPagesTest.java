/*
 * Tests the food page's two pagers, its services and its specialities, and a failed load. The page
 * helper waits for a pager to load, jumps to an index and returns the child on screen once its
 * picture is loaded. It also checks the child's width and the indicator dots. The merchants helper
 * checks the page's service text and opens the list started from it with that service as an extra.
 * The last test points the region at an unreachable domain to get the retry message, then restores
 * it and retries.
 */
package com.jf.andaotong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;

/**
 * Food, accommodation, amusement and shopping: each a pager of the region's services from the
 * backend with their pictures; "where to eat/stay/play/shop" opens the merchants of that service.
 */
@RunWith(RobolectricTestRunner.class)
public class EntertainmentServiceDetailPagesTest {

	/** The shown page of the services pager under root, once it has loaded its picture. */
	static View page(View root, int index) throws Exception {
		final ViewPager pager = (ViewPager) root.findViewById(R.id.detail_pager);
		EatStayPlayShop.until(new Callable<Boolean>() {
			public Boolean call() {
				return pager.isShown() && pager.getAdapter() != null;
			}
		});
		// Jumps without smooth scrolling, so the chosen child's left edge meets scrollX at once.
		pager.setCurrentItem(index, false);
		AppRun.idle(100);
		final View[] shown = new View[1];
		EatStayPlayShop.until(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < pager.getChildCount(); i++) {
					View child = pager.getChildAt(i);
					ImageView picture = (ImageView) child.findViewById(R.id.entertainmentDetailsPicture);
					// The child whose left edge equals the pager's scroll offset is the one on
					// screen, and it counts only once its picture is loaded.
					if (child.getLeft() == pager.getScrollX() && picture.getDrawable() != null)
						shown[0] = child;
				}
				return shown[0] != null;
			}
		});
		assertEquals("the page spans the screen", pager.getRootView().getWidth(), shown[0].getWidth());
		LinearLayout dots = (LinearLayout) root.findViewById(R.id.detail_svcs_indicate);
		// There must be one indicator dot for each page of the adapter.
		assertEquals(pager.getAdapter().getCount(), dots.getChildCount());
		ImageView dot = (ImageView) dots.getChildAt(index).findViewById(R.id.panelIndicator);
		assertEquals(2130837557, shadowOf(dot.getDrawable()).getCreatedFromResId());
		return shown[0];
	}

	/** Checks the page's service, then opens its merchants: the list of that service. */
	static <T extends Activity> T merchants(View page, String service, Class<T> type, String extra) throws Exception {
		assertEquals(service, ((TextView) page.findViewById(R.id.entertainmentDetailsServiceText)).getText().toString());
		T list = EatStayPlayShop.click(page.findViewById(R.id.detailLayout), type);
		// The started list carries the same service text in the given extra, such as "小吃" under
		// SpecFood.
		assertEquals(service, list.getIntent().getStringExtra(extra));
		return list;
	}

	@Test
	public void foodsAndRestaurantSpecialities() throws Exception {
		FoodDetailsPage food = EatStayPlayShop.click(EatStayPlayShop.hub().findViewById(R.id.entertainmentFoodLayout), FoodDetailsPage.class);
		View page = page(food.findViewById(R.id.foods_detail_layout), 1);
		assertEquals("古桥边的小吃摊", ((TextView) page.findViewById(R.id.entertainmentDetailsBriefText)).getText().toString());
		AppRun.screenshot(food, new File("target/food-details-page.png"));
		RestaurantsPage restaurants = merchants(page, "小吃", RestaurantsPage.class, "SpecFood");
		assertTrue(EatStayPlayShop.shows(restaurants, "山门小吃").contains("美食"));
		food.findViewById(R.id.restaurants_spec_details_tab).performClick();
		// The tab switch starts view animations; playing them through lets the specialities pager
		// become shown before page waits for it.
		EatStayPlayShop.animate(food.getWindow().getDecorView());
		page = page(food.findViewById(R.id.restaurants_spec_detail_layout), 0);
		restaurants = merchants(page, "土家菜", RestaurantsPage.class, "SpecFood");
		EatStayPlayShop.shows(restaurants, "土家酒楼");
		// "Close" on a restaurant of the speciality closes the food page too.
		final RestaurantDetailPage detail = EatStayPlayShop.row(restaurants, 0, RestaurantDetailPage.class);
		EatStayPlayShop.until(() -> detail.findViewById(R.id.view_merchant_content).isShown());
		MerchantDetailFragmentTest.close(new Activity[] { food, restaurants, detail }, R.id.confirmLayout);
	}

	@Test
	public void failedServicesOfferARetry() throws Exception {
		EntertainmentPage hub = EatStayPlayShop.hub();
		String domain = GlobalVar.regionDoc.getDomain();
		try {
			// Loopback port 1 makes the food request fail, so the page shows its retry message.
			GlobalVar.regionDoc.setDomain("http://127.0.0.1:1/");
			FoodDetailsPage food = EatStayPlayShop.click(hub.findViewById(R.id.entertainmentFoodLayout), FoodDetailsPage.class);
			EatStayPlayShop.shows(food, "网络不可用，加载美食失败，点击重试");
			// The real domain is put back before the retry click, so the second load can succeed.
			GlobalVar.regionDoc.setDomain(domain);
			food.findViewById(R.id.error_message).performClick();
			page(food.getWindow().getDecorView(), 0);
		} finally {
			// Restored again here in case the test fails before that point.
			GlobalVar.regionDoc.setDomain(domain);
		}
	}
}

/*
 * Shows the routes of one tour-day type as swipeable pages with a dot indicator, a price bar and a
 * booking button that dials the route's phone. onCreate takes tourdaysType, position and
 * finishFlag from the intent and looks up the route list in the RecommendRoutes activity
 * registered with CustomApp; initViews then builds the pager, dots and popups. onPageSelected
 * keeps the route fields, price text and dots in step with the shown page. The back paths report
 * finishFlag to RecommendRoutes before leaving.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.Encryption;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.entity.RoutesDetailEntity;
import com.jf.andaotong.entity.RoutesDetailListEntity;
import com.jf.andaotong.util.CustomApp;
import com.jf.andaotong.util.PostPhoneNoThread;
import com.jf.andaotong.view.ResDownloadList;
import com.jf.andaotong.view.ResDownloadList.OnDownloadDialogListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RoutesDetail extends FragmentActivity implements
		OnPageChangeListener, OnClickListener, OnDownloadDialogListener {
	private int currentFragmentIndex;
	int discount = 0;

	/**
	 * Package-private so the pager adapter can read the current item; tourdaysType is shared with
	 * it the same way.
	 */
	ViewPager viewPager;// 页卡内容
	private ImageView[] indicators; // 滚动条图标
	RelativeLayout bookLayout;
	RelativeLayout discountLayout;
	TextView priceView;

	/**
	 * phone, name and id, like discount, describe the route on the shown page: onCreate sets them
	 * for the start position and onPageSelected for each later page.
	 */
	String phone;
	String name;
	String id;
	private int position;
	private RoutesDetailListEntity listEntity;
	int tourdaysType;
	private TextView tourdaysView;

	private View resDownloadPopView;
	private ResDownloadList resDownloadList;
	private View closePopView;

	private RoutesDetail$RoutesDetailPagerAdapter pagerAdapter;
	private LinearLayout indicatorContainer;
	private String tourdays = "";
	private View backView;
	private View progressView;
	private View homeView;
	private RecommendRoutes recommendRoutes;

	private void initViews() {
		progressView = findViewById(R.id.load_progress_parent);
		progressView.setVisibility(View.GONE);

		backView = findViewById(R.id.routes_back);
		backView.setOnClickListener(this);
		
		homeView = findViewById(R.id.routes_home);
		homeView.setOnClickListener(this);

		tourdaysView = (TextView) findViewById(R.id.routes_typt);
		tourdaysView.setText(tourdays);

		viewPager = (ViewPager) this.findViewById(R.id.routes_pager);

		bookLayout = (RelativeLayout) findViewById(R.id.routdetail_book_parent);

		priceView = (TextView) findViewById(R.id.routdetail_price_id);
		// The discount is shown in red followed by a white per-person unit; a discount of 0 still
		// prints 0 but hides the discount bar below.
		priceView.setText(Html.fromHtml("<font color='#ff0000'>" + discount
				+ "</font><font color='#ffffff'> 元/人</font>"));

		bookLayout.setOnClickListener(this);

		indicatorContainer = (LinearLayout) findViewById(R.id.imgs_indicator);

		// One 20x20 pixel dot with 10-pixel side margins is built per route, and the first starts
		// as current. The array size matches the adapter's page count, which onPageSelected relies
		// on when it indexes the array by page.
		int num = listEntity.getRoutesItems().size();
		indicators = new ImageView[num];
		ImageView img;
		for (int i = 0; i < num; i++) {
			img = new ImageView(getApplicationContext());

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20,
					20);
			params.setMargins(10, 0, 10, 0);
			img.setLayoutParams(params);

			indicators[i] = img;
			if (i == 0)
				indicators[i].setBackgroundResource(R.drawable.res_dot_current);
			else
				indicators[i]
						.setBackgroundResource(R.drawable.res_dot_not_current);

			indicatorContainer.addView(indicators[i]);
		}

		discountLayout = (RelativeLayout) findViewById(R.id.routdetail_discount_parent);
		discountLayout.setVisibility(discount == 0 ? View.GONE : View.VISIBLE);

		pagerAdapter = new RoutesDetail$RoutesDetailPagerAdapter(this,
				getSupportFragmentManager(), listEntity.getRoutesItems());

		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		// The pager opens on the route chosen by the caller, after the adapter and change listener
		// are attached.
		viewPager.setCurrentItem(position);

		// 图片下载提示框
		resDownloadPopView = findViewById(R.id.spot_resdownload_pop_parent_id);
		resDownloadPopView.setVisibility(View.INVISIBLE);

		closePopView = findViewById(R.id.spot_resdownload_pop_close_id);
		closePopView.setOnClickListener(this);

		resDownloadList = (ResDownloadList) findViewById(R.id.spot_resdownload_pop_list);
		resDownloadList.setDialogListener(this);

	}

	/**
	 * Stores the flag in slot 1 of the array received from the caller, hands the whole array to
	 * RecommendRoutes, switches that activity's bar to index 0 and closes. The intent must have
	 * carried a finishFlag with at least two entries.
	 */
	public void backByFinishFlag(int finishFlag) {
		this.finishFlag[1] = finishFlag;
		recommendRoutes.setFinishFlag(this.finishFlag);
		recommendRoutes.switchRoutesSwitchBarIndex(0, true);
		finish();
	}

	public int getCurrentFragmentIndex() {
		return currentFragmentIndex;
	}

	public void hiddenProgressLoadingView() {
		progressView.setVisibility(View.GONE);
	}

	public void hiddenResDownloadPopView() {
		resDownloadPopView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open download popup, then an open progress view. Only when neither
		// is showing does it return to RecommendRoutes, clearing that activity's finish flag and
		// switching its bar to the index held in finishFlag[2].
		if (resDownloadPopView.getVisibility() == View.VISIBLE) {
			hiddenResDownloadPopView();
			return;
		}

		if (progressView.getVisibility() == View.VISIBLE) {
			hiddenProgressLoadingView();
			return;
		}

		recommendRoutes.setFinishFlag(null);
		recommendRoutes.switchRoutesSwitchBarIndex(finishFlag[2], true);

		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.routes_back:
			finish();
			break;
		case R.id.routes_home:
			startActivity(new Intent(this,MainActivity.class));
			finish();
			break;	
		case R.id.routdetail_book_parent:
			// Booking needs a non-empty phone. The encrypted device id, route id, name and phone
			// are posted on a started PostPhoneNoThread while the dialer opens with the number, so
			// dialing does not wait for the post.
			if (phone != null && !phone.isEmpty()) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				String param_imei = Encryption.Encrypt(GlobalVar.deviceId);
				params.add(new BasicNameValuePair("imei", param_imei));
				params.add(new BasicNameValuePair("keyId", id));
				params.add(new BasicNameValuePair("name", name));
				params.add(new BasicNameValuePair("phoneNumber", phone));
				params.add(new BasicNameValuePair("reserType", "4"));
				PostPhoneNoThread post = new PostPhoneNoThread(params);
				post.start();
				Uri uri = Uri.parse("tel:" + phone);
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
			break;
		case R.id.spot_resdownload_pop_close_id:
			hiddenResDownloadPopView();
			break;
		}
	}

	/**
	 * Filled from the intent; the back paths use entries 1 and 2. It stays null when the intent
	 * lacks any of tourdaysType, tourdays or position.
	 */
	private int[] finishFlag = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.routesdetailmain);
		CustomApp.getInstance().addActivity(this);

		recommendRoutes = (RecommendRoutes) CustomApp.getInstance().getActivityInstance("RecommendRoutes");

		Intent intent = getIntent();
		// Any of the three extras is read only when all three are present; otherwise tourdaysType
		// and position stay 0, and the first route of the list keyed "0" is used.
		if (intent.hasExtra("tourdaysType") && intent.hasExtra("tourdays")
				&& intent.hasExtra("position")) {
			tourdaysType = intent.getIntExtra("tourdaysType", 0);
			tourdays = intent.getStringExtra("tourdays");
			position = intent.getIntExtra("position", 0);
			finishFlag = intent.getIntArrayExtra("finishFlag");
		}

		// The list comes from the map held by RecommendRoutes, keyed by the day type as a string,
		// so type 2 looks up "2". That activity must still be registered and hold the list.
		listEntity = (RoutesDetailListEntity) recommendRoutes.getDetailListMap().
				get(String.valueOf(tourdaysType));
		System.out.println("RoutesDetail-->" + tourdaysType);

		phone = ((RoutesDetailEntity) listEntity.getRoutesItems().get(position)).getPhone();
		id = String.valueOf(((RoutesDetailEntity) listEntity.getRoutesItems().get(position)).getId());
		name = ((RoutesDetailEntity) listEntity.getRoutesItems().get(position)).getName();
		discount = ((RoutesDetailEntity) listEntity.getRoutesItems().get(position)).getDiscount();

		initViews();
	}

	@Override
	protected void onDestroy() {
		CustomApp.getInstance().removeActivityListLastObject();
		System.out
				.println("RoutesDetail-->onDestroy"
						+ CustomApp.getInstance().getActivityList().size());
		super.onDestroy();
	}

	@Override
	public void onDownloadDialogClick(boolean isFlag, String... args) {
		hiddenResDownloadPopView();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		id = String.valueOf(((RoutesDetailEntity) listEntity.getRoutesItems().get(position))
				.getId());
		name = ((RoutesDetailEntity) listEntity.getRoutesItems().get(position))
				.getName();
		phone = ((RoutesDetailEntity) listEntity.getRoutesItems().get(position))
				.getPhone();

		discount = ((RoutesDetailEntity) listEntity.getRoutesItems().get(position))
				.getDiscount();
		priceView.setText(Html.fromHtml("<font color='#ff0000'>" + discount
				+ "</font><font color='#ffffff'> 元/人</font>"));

		discountLayout.setVisibility(discount == 0 ? View.GONE : View.VISIBLE);

		// Each pass marks the selected dot again and resets any other dot, so after the loop only
		// indicators[position] shows as current.
		for (int i = 0; i < indicators.length; i++) {
			indicators[position].setBackgroundResource(R.drawable.res_dot_current);
			if (position != i) {
				indicators[i] .setBackgroundResource(R.drawable.res_dot_not_current);
			}
		}
		setCurrentFragmentIndex(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void setCurrentFragmentIndex(int currentFragmentIndex) {
		this.currentFragmentIndex = currentFragmentIndex;
	}

	public void showProgressLoadingView() {
		progressView.setVisibility(View.VISIBLE);
	}

	/**
	 * The list gets its spot ids before the popup becomes visible, so it opens with the new
	 * content.
	 */
	public void showResDownloadPopView(List<String> spotIds) {
		resDownloadList.setSpotIds(spotIds);
		// 显示Dialog
		resDownloadPopView.setVisibility(View.VISIBLE);
	}

	/**
	 * Replaces the content of fragment_booksum_container with a FragmentRoutesBookSum built for
	 * the given route, using the given fragment's FragmentManager. The change goes on the back
	 * stack, so Back brings the previous content back.
	 */
	public void showRoutesBookFragment(Fragment fragment,
			RoutesDetailEntity detailItem) {
		FragmentRoutesBookSum fragmentRoutesBookSum = new FragmentRoutesBookSum();
		Bundle bundle = new Bundle();
		bundle.putSerializable("Object", detailItem);
		fragmentRoutesBookSum.setArguments(bundle);

		FragmentTransaction transaction = fragment.getFragmentManager()
				.beginTransaction();

		// 设置Fragment动画
		transaction.addToBackStack(null).setCustomAnimations(
				R.anim.fragment_conversion_right_in,
				R.anim.fragment_conversion_left_out,
				R.anim.fragment_conversion_right_in,
				R.anim.fragment_conversion_left_out);
		transaction.replace(R.id.fragment_booksum_container,
				fragmentRoutesBookSum).commit();
	}
}

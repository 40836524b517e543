/*
 * Shows one recommended tour route in detail. The route entity is picked from the RecommendRoutes
 * activity's map by the tour-days type and position in the fragment arguments, a
 * RoutesDetailLoadTask is started for its id, and the entity fills the header, service icons, fee
 * lines and price fields. onCreateView runs initData, initViews and fillViews in that order.
 * addItemViews inflates schedule rows from itemListEntity. A touch listener and
 * RoutesDetailScrollHandler share savedScrollY and scrollIndicator to show a scroll hint, and
 * clicks are handed to the RoutesDetail activity for download, booking and back.
 */
package com.jf.andaotong.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.entity.RoutesDetailEntity;
import com.jf.andaotong.entity.RoutesDetailItemEntity;
import com.jf.andaotong.entity.RoutesDetailItemListEntity;
import com.jf.andaotong.entity.RoutesDetailListEntity;
import com.jf.andaotong.util.CustomApp;
import com.jf.andaotong.view.CircleButton;

import java.util.ArrayList;
import java.util.List;

public class RoutesDetailFragment extends Fragment implements OnClickListener, OnTouchListener {

	public int id;

	private TextView nameView;
	private TextView providerMemoView;
	private TextView freeDaysView;
	private View freeDaysLayout;

	// 免费计划
	private View freeTripContainer;
	/**
	 * Six fee slots in the order of getTicketFee, getTravellingFee, getDiningFee, getHotelFee,
	 * getGuidingFee and getADTFee. feeTexts[k] belongs to slot k, and fillViews places it into
	 * feeViews or altFeeViews.
	 */
	private TextView feeViews[] = new TextView[6];
	private String feeTexts[] = new String[6];

	// 1表示有效，0表示无效
	private int[] feeFlags = new int[9];

	/**
	 * Second fee row, used only for the 自由行 provider. There an absent fee still shows its label at
	 * its own index.
	 */
	private TextView altFeeViews[] = new TextView[6];
	private TextView serviceHintView;
	private View descriptionView;
	private LinearLayout itemsContainer;
	private LinearLayout serviceIconsContainer;
	private RelativeLayout discountLayout;

	// 费用信息
	private TextView discountView;
	private TextView totalPriceView;
	private TextView priceUnitView;
	private Button bookButton;
	private Button downloadButton;

	private TextView bottomNoteView;

	private LayoutInflater inflater;

	ImageView scrollIndicator;
	ScrollView scrollView;
	private RelativeLayout backLayout;
	private CircleButton circleButton;

	// 图标
	private ImageView ticketIcon;
	private ImageView transportIcon;
	private ImageView diningIcon;
	private ImageView hotelIcon;
	private ImageView guidingIcon;

	// 日程的第几天（中文数字）
	private final String[] chineseNumerals = new String[] { "一", "二", "三", "四", "五",
			"六", "七", "八", "九", "十", "十一", "十二", "十三", "十四", "十五" };

	/**
	 * Scroll offset saved on finger lift by both touch listeners. It is package-private, like
	 * scrollHandler and scrollIndicator, so the separate listener class can set it.
	 */
	int savedScrollY;
	Handler scrollHandler;

	private View rootView;
	RoutesDetail routesDetailActivity;
	private RecommendRoutes recommendRoutes;

	public int tourdaysType;
	public int position;
	public int current;
	private boolean differentPosition = false;
	/**
	 * Clears the flag for slot index, then sets it to 1 only if fee is non-null, non-empty and
	 * does not start with "0". An absent fee comes back as "", which leaves the label in feeTexts
	 * with nothing after it. Example: "120" gives flag 1 and "120"; "0" or "" gives flag 0 and "".
	 */
	private String validateFee(String fee, int index) {
		feeFlags[index] = 0;
		if (fee == null || fee.length() <= 0 || fee.startsWith("0"))
			fee = "";
		else
			feeFlags[index] = 1;

		return fee;
	}

	private RoutesDetailListEntity detailListEntity;
	private RoutesDetailEntity routesDetailEntity;
	private RoutesDetailLoadTask loadTask;
	RoutesDetailItemListEntity itemListEntity;

	@SuppressLint("HandlerLeak")
	private void initData() {

		// Both activities are looked up by name in CustomApp, so RecommendRoutes must still be
		// alive. The route comes from its detail map, keyed by tourdaysType as text, at index
		// position.
		routesDetailActivity = (RoutesDetail) CustomApp.getInstance().getActivityInstance("RoutesDetail");
		recommendRoutes = (RecommendRoutes) CustomApp.getInstance().getActivityInstance("RecommendRoutes");
		detailListEntity = (RoutesDetailListEntity) recommendRoutes.getDetailListMap().get(String.valueOf(tourdaysType));
		routesDetailEntity = (RoutesDetailEntity) detailListEntity.getRoutesItems().get(position);
		id = routesDetailEntity.getId();

		// The detail load starts here, before initViews has found any views.
		loadTask = new RoutesDetailLoadTask(this);
		loadTask.execute(new String[] { String.valueOf(id) });

		feeTexts[0] = "门票:  " + validateFee(routesDetailEntity.getTicketFee(), 0);
		feeTexts[1] = "交通:  " + validateFee(routesDetailEntity.getTravellingFee(), 1);
		feeTexts[2] = "餐费:  " + validateFee(routesDetailEntity.getDiningFee(), 2);
		feeTexts[3] = "住宿:  " + validateFee(routesDetailEntity.getHotelFee(), 3);
		feeTexts[4] = "导游:  " + validateFee(routesDetailEntity.getGuidingFee(), 4);
		feeTexts[5] = "导览:  " + validateFee(routesDetailEntity.getADTFee(), 5);
		// Only the flags matter for these three slots. The values are turned into text first, so a
		// zero gives "0" and is flagged absent.
		validateFee(String.valueOf(routesDetailEntity.getTourPrice()), 6);
		validateFee(String.valueOf(routesDetailEntity.getDiscount()), 7);
		validateFee(String.valueOf(routesDetailEntity.getSubscription()), 8);

		// Starts empty. addItemViews and addDownloadSpotIds iterate it, so both yield nothing
		// until it is filled.
		itemListEntity = new RoutesDetailItemListEntity();

		// 滚动通知
		scrollHandler = new RoutesDetailScrollHandler(this);

	}

	private void initViews() {

		// Must run after rootView is inflated. This fragment is wired as touch listener for the
		// scroll view and as click listener for the fee note, book, download and back views;
		// onTouch and onClick then dispatch on the view.
		scrollIndicator = (ImageView) rootView.findViewById(R.id.scroll_indicator);
		scrollView = (ScrollView) rootView.findViewById(R.id.routes_detail_scrollview);
		scrollView.setOnTouchListener(this);

		ticketIcon = (ImageView) rootView.findViewById(R.id.ticket_icon);
		transportIcon = (ImageView) rootView.findViewById(R.id.transport_icon);
		diningIcon = (ImageView) rootView.findViewById(R.id.dining_icon);
		hotelIcon = (ImageView) rootView.findViewById(R.id.hotel_icon);
		guidingIcon = (ImageView) rootView.findViewById(R.id.guiding_icon);

		freeDaysLayout = rootView.findViewById(R.id.free_days_layout);
		serviceIconsContainer = (LinearLayout) rootView.findViewById(R.id.service_icons_container);

		nameView = (TextView) rootView.findViewById(R.id.routes_name_textview);
		providerMemoView = (TextView) rootView.findViewById(R.id.provider_memo_textview);

		freeDaysView = (TextView) rootView.findViewById(R.id.routes_free_days_textview);

		descriptionView = rootView.findViewById(R.id.feeNote_layout);
		descriptionView.setOnClickListener(this);

		itemsContainer = (LinearLayout) rootView.findViewById(R.id.layout_route_items_container);

		discountLayout = (RelativeLayout) rootView.findViewById(R.id.discount_layout);

		circleButton = (CircleButton) rootView.findViewById(R.id.imgBtn_advert_dot);
		// Ring width of 4 dp, converted to pixels with the screen density.
		circleButton.setRoundWidth((int) (4 * GlobalVar.density));
		circleButton.setStroke(false);
		circleButton.setCircleStrokeColor(getResources().getColor(R.color.white));
		circleButton.setCircleFillColor(getResources().getColor(R.color.dark_blue));

		TextView tempView;
		tempView = (TextView) rootView.findViewById(R.id.routes_ticket_fee_textview);
		feeViews[0] = tempView;
		tempView = (TextView) rootView.findViewById(R.id.routes_travelling_fee_textview);
		feeViews[1] = tempView;
		tempView = (TextView) rootView.findViewById(R.id.routes_dining_fee_textview);
		feeViews[2] = tempView;
		tempView = (TextView) rootView.findViewById(R.id.routes_hotel_fee_textview);
		feeViews[3] = tempView;
		tempView = (TextView) rootView.findViewById(R.id.routes_guiding_fee_textview);
		feeViews[4] = tempView;
		tempView = (TextView) rootView.findViewById(R.id.routes_adt_fee_textview);
		feeViews[5] = tempView;

		tempView = (TextView) rootView.findViewById(R.id.routes_alt_ticket_fee_textview);
		altFeeViews[0] = tempView;
		tempView = (TextView) rootView.findViewById(R.id.routes_alt_travelling_fee_textview);
		altFeeViews[1] = tempView;
		tempView = (TextView) rootView.findViewById(R.id.routes_alt_dining_fee_textview);
		altFeeViews[2] = tempView;
		tempView = (TextView) rootView.findViewById(R.id.routes_alt_hotel_fee_textview);
		altFeeViews[3] = tempView;
		tempView = (TextView) rootView.findViewById(R.id.routes_alt_guiding_fee_textview);
		altFeeViews[4] = tempView;
		tempView = (TextView) rootView.findViewById(R.id.routes_alt_adt_fee_textview);
		altFeeViews[5] = tempView;

		freeTripContainer = rootView.findViewById(R.id.route_free_trip_container);

		serviceHintView = (TextView) rootView.findViewById(R.id.route_free_trip_hint_textview);

		totalPriceView = (TextView) rootView.findViewById(R.id.routes_total_fee_textview);
		discountView = (TextView) rootView.findViewById(R.id.discount_yuan_textview);
		priceUnitView = (TextView) rootView.findViewById(R.id.discount_price_unit_textview);

		bookButton = (Button) rootView.findViewById(R.id.routes_book_button);
		bookButton.setOnClickListener(this);

		bottomNoteView = (TextView) rootView.findViewById(R.id.bottom_textview);

		downloadButton = (Button) rootView.findViewById(R.id.routes_download_btn);
		downloadButton.setOnClickListener(this);

		backLayout = (RelativeLayout) rootView.findViewById(R.id.layout_routes_title_back);
		backLayout.setOnClickListener(this);

	}

	private void fillViews() {

		nameView.setText(routesDetailEntity.getName());
		providerMemoView.setText(routesDetailEntity.getProviderMemo());

		// Each service icon shows only when its entity flag is exactly 1. Any other value hides it
		// with GONE, so it takes no space.
		int ticketVisible = (routesDetailEntity.getTicket() == 1) ? View.VISIBLE
				: View.GONE;
		ticketIcon.setVisibility(ticketVisible);
		int transportVisible = (routesDetailEntity.getTransportation() == 1) ? View.VISIBLE
				: View.GONE;
		transportIcon.setVisibility(transportVisible);
		int diningVisible = (routesDetailEntity.getDining() == 1) ? View.VISIBLE
				: View.GONE;
		diningIcon.setVisibility(diningVisible);
		int hotelVisible = (routesDetailEntity.getHotel() == 1) ? View.VISIBLE
				: View.GONE;
		hotelIcon.setVisibility(hotelVisible);
		int guidingVisible = (routesDetailEntity.getGuiding() == 1) ? View.VISIBLE
				: View.GONE;
		guidingIcon.setVisibility(guidingVisible);
		// The container is hidden only when all five icons are gone, and it is never set back to
		// visible here.
		if (ticketVisible == View.GONE
				&& transportVisible == View.GONE
				&& diningVisible == View.GONE
				&& hotelVisible == View.GONE
				&& guidingVisible == View.GONE) {
			serviceIconsContainer.setVisibility(View.GONE);
		}

		int freeDays = routesDetailEntity.getFreeDays();
		int freeDaysVisibility = (freeDays > 0) ? View.VISIBLE : View.GONE;
		// Example: 2 free days gives "x2天(赠送)". Zero or a negative count hides both the row and
		// the text.
		String s = (freeDays > 0) ? ("x" + freeDays + "天(赠送)") : "";
		freeDaysView.setText(s);
		freeDaysLayout.setVisibility(freeDaysVisibility);
		freeDaysView.setVisibility(freeDaysVisibility);

		serviceHintView.setText("如需其它服务，请拨打《优惠电话预订》。");
		// For the 自由行 provider, valid fees are packed from the front of feeViews, and each absent
		// fee shows its bare label in altFeeViews at its own index. Example with flags
		// 1,0,1,0,0,0: feeViews[0] gets the ticket text, feeViews[1] gets the dining text, and
		// altFeeViews 1, 3, 4 and 5 show labels only.
		if (routesDetailEntity.getProvider().equals("自由行")) {

			int h = 0;
			for (int k = 0; k < feeTexts.length; k++) {

				// Hiding index k before possibly filling index h works because h never exceeds k,
				// so a view filled at an earlier step is never hidden again.
				feeViews[k].setVisibility(View.GONE);
				altFeeViews[k].setVisibility(View.GONE);

				if (feeFlags[k] != 0) {
					feeViews[h].setVisibility(View.VISIBLE);
					feeViews[h].setText(feeTexts[k]);
					h += 1;
				} else {
					altFeeViews[k].setVisibility(View.VISIBLE);
					altFeeViews[k].setText(feeTexts[k]);
				}
			}

			freeTripContainer.setVisibility(View.VISIBLE);

		} else {
			// Other providers use the same packing but leave altFeeViews untouched, so absent fees
			// simply disappear.
			int h = 0;
			for (int k = 0; k < feeTexts.length; k++) {
				feeViews[k].setVisibility(View.GONE);
				if (feeFlags[k] != 0) {
					feeViews[h].setVisibility(View.VISIBLE);
					feeViews[h].setText(feeTexts[k]);
					h += 1;
				}
			}

			freeTripContainer.setVisibility(View.GONE);
		}

		// The total shows as "共：N元" only when slot 6 is flagged; otherwise the view is removed.
		if (feeFlags[6] != 1) {
			totalPriceView.setVisibility(View.GONE);
		} else {
			totalPriceView.setText("共：" + routesDetailEntity.getTourPrice() + "元");
		}

		if (feeFlags[7] != 1) {
			discountLayout.setVisibility(View.GONE);
		} else {
			discountView.setText(String.valueOf(routesDetailEntity.getDiscount()));
			priceUnitView.setText(routesDetailEntity.getPriceUnit());
		}

		// With no subscription amount the button offers free booking; otherwise it reads like
		// "200元预订本线路".
		if (feeFlags[8] != 1) {
			bookButton.setText("免费预订");
		} else {
			bookButton.setText(routesDetailEntity.getSubscription()
					+ "元预订本线路");
		}

		bottomNoteView.setText(routesDetailEntity.getProviderMemo());
	}

	final void addItemViews() {

		// Adds one inflated row to itemsContainer per schedule item, by show type: 0 is a numbered
		// day entry, 1 is a special item with a bullet, 2 is a free item, and other types add
		// nothing. k counts only type-0 rows, so they are numbered 1, 2, 3 even when special or
		// free items come between them. Rows are only added, so a second call duplicates them.
		int k = 1;
		for (int i = 0; i < itemListEntity.getRoutesItems().size(); i++) {
			RoutesDetailItemEntity itemEntity = (RoutesDetailItemEntity) itemListEntity
					.getRoutesItems().get(i);

			switch (itemEntity.getShowType()) {
			case 0:
				View routesContentsView = inflater.inflate(R.layout.routes_detail_content_item,
						null);
				View lineView = routesContentsView
						.findViewById(R.id.line);
				// Only the first numbered entry keeps its line view.
				if (k != 1) {
					lineView.setVisibility(View.GONE);
				}
				TextView routesItemNumTextView = (TextView) routesContentsView
						.findViewById(R.id.routes_item_number_textview);
				routesItemNumTextView.setText(String.valueOf(k));
				TextView routesItemDateTextView = (TextView) routesContentsView
						.findViewById(R.id.routes_item_date_no_textview);

				// Day label: schedules 3 gives p = 2 and "第三天". Schedules 16 or more falls past
				// the fifteen numerals and uses digits, e.g. "第16天". Schedules must be at least 1
				// for the table index to be in range.
				int p = itemEntity.getSchedules() - 1;
				String s = p < 15 ? chineseNumerals[p] : String.valueOf(p + 1);
				s = "第" + s + "天";

				routesItemDateTextView.setText(s);
				TextView routesItemNameTextView = (TextView) routesContentsView
						.findViewById(R.id.routes_item_content_textview);
				routesItemNameTextView.setText(itemEntity.getName());
				itemsContainer.addView(routesContentsView);

				LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// The top margin is zero only for the item at list index 0, which need not be the
				// first numbered entry; every other row gets 15 dp. Multiplying by 0 or 1 chooses
				// between the two.
				int marginTop2 = (i == 0) ? 0 : 1;
				marginTop2 *= (int) (15 * GlobalVar.density);
				layoutParams2.setMargins(0, marginTop2, 0, 0);
				routesContentsView.setLayoutParams(layoutParams2);
				k += 1;

				break;

			case 1:

				View SpecialContentsView = inflater.inflate(
						R.layout.routes_detail_special_item, null);

				CircleButton circleButton = (CircleButton) SpecialContentsView
						.findViewById(R.id.special_item_bullet);
				circleButton.setRoundWidth((int) (4 * GlobalVar.density));
				circleButton.setStroke(false);
				circleButton.setCircleStrokeColor(getResources().getColor(
						R.color.white));
				circleButton.setCircleFillColor(getResources().getColor(
						R.color.dark_blue));

				TextView specialItemName = (TextView) SpecialContentsView
						.findViewById(R.id.special_item_name);
				specialItemName.setText(itemEntity.getName());
				TextView specialPriceNote = (TextView) SpecialContentsView
						.findViewById(R.id.special_price_note);
				specialPriceNote.setText(itemEntity.getPriceNote());
				itemsContainer.addView(SpecialContentsView);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Special and free rows always get a 10 dp top margin.
				layoutParams.setMargins(0, (int) (10 * GlobalVar.density),
						0, 0);
				SpecialContentsView.setLayoutParams(layoutParams);

				break;

			case 2:

				View freeContentsView = inflater.inflate(R.layout.routes_detail_free_item,
						null);
				TextView freeItemName = (TextView) freeContentsView
						.findViewById(R.id.free_item_name);
				freeItemName.setText(itemEntity.getName());
				TextView freeProvideNote = (TextView) freeContentsView
						.findViewById(R.id.free_item_provide_note);
				freeProvideNote.setText(itemEntity.getPriceNote());
				itemsContainer.addView(freeContentsView);

				LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams3.setMargins(0, (int) (10 * GlobalVar.density),
						0, 0);
				freeContentsView.setLayoutParams(layoutParams3);
				break;
			}

		}

	}

	/**
	 * 获取日程的景点的景点ID列表
	 * @return
	 */
	protected List addDownloadSpotIds() {
		// Keeps first-seen order, skips null or empty spot ids and drops duplicates. Example:
		// items with spots A, B, A give [A, B].
		List lst = new ArrayList();
		for (int k = 0; k < itemListEntity.getRoutesItems().size(); k++) {
			RoutesDetailItemEntity itemEntity = (RoutesDetailItemEntity) itemListEntity
					.getRoutesItems().get(k);
			String spotId = itemEntity.getSpotId();
			if (spotId != null && spotId.length() > 0 && !lst.contains(spotId)) {
				lst.add(spotId);
			}
		}

		return (lst);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {

		// Every action goes through routesDetailActivity, which initData must already have set.
		switch (v.getId()) {
		case R.id.routes_download_btn:

			routesDetailActivity.showResDownloadPopView(addDownloadSpotIds());
			break;

		case R.id.feeNote_layout:
			// The description screen receives the entity's fee note and its general note, and is
			// started through the activity.
			Intent intent = new Intent();
			intent.setClass(routesDetailActivity,
					RoutesDetailDescription.class);
			intent.putExtra("description_comment",
					routesDetailEntity.getFeeNote());
			intent.putExtra("description_remark", routesDetailEntity.getNote());
			routesDetailActivity.startActivity(intent);
			break;

		case R.id.routes_book_button:

			routesDetailActivity.showRoutesBookFragment(this, routesDetailEntity);
			break;

		case R.id.layout_routes_title_back:
			routesDetailActivity.backByFinishFlag(position);
			break;

		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Arguments are read here, before onCreateView, where initData uses tourdaysType and
		// position for the lookup. Without arguments all three fall back to -1.
		if (getArguments() == null) {
			position = -1;
			current = -1;
			tourdaysType = -1;
		} else {
			tourdaysType = getArguments().getInt("tourdaysType");
			current = getArguments().getInt("current");
			position = getArguments().getInt("position");
		}

		differentPosition = (current != position);

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflater is kept so addItemViews can inflate rows with it; that method depends on
		// this call having run.
		this.inflater = inflater;
		rootView = inflater.inflate(
				R.layout.activity_routes_detail_fragment, container, false);

		// Order matters: initData fetches the entity and computes feeTexts and feeFlags, initViews
		// finds the views, and fillViews needs both.
		initData();
		initViews();
		fillViews();

		return rootView;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {

		// Requests cancellation of the load task, allowing interruption, because the views it
		// would fill are being torn down.
		if (loadTask != null) {
			loadTask.cancel(true);
		}

		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// During a drag the indicator is shown, then hidden again while the offset is at most 15
		// px, near the top. On lift the offset is saved and message 100 goes to scrollHandler
		// after 200 ms. Returning false keeps the ScrollView scrolling.
		switch (event.getAction()) {

		case MotionEvent.ACTION_MOVE:
			scrollIndicator.setVisibility(View.VISIBLE);
			int scrollY = v.getScrollY();
			v.getHeight();
			scrollView.getChildAt(0).getMeasuredHeight();
			if (scrollY <= 15) {
				scrollIndicator.setVisibility(View.INVISIBLE);
			}
			break;

		case MotionEvent.ACTION_UP:
			savedScrollY = v.getScrollY();
			scrollHandler.sendEmptyMessageDelayed(100, 200);
			break;

		default:
			break;
		}

		return false;
	}
}

package com.jf.andaotong.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.entity.BookTicket;
import com.jf.andaotong.entity.TicketDetail;
import com.jf.andaotong.entity.TicketInfo;
import com.jf.andaotong.util.InputCheckout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Booking form of a ticket: date (and, for shows, the show and seat class), tourists, contact
 * phone and the way to pay (pageState 0 full, 1 deposit, 2 free, as BookTicketDetail's pay types).
 * Submitting opens BookTicketDetail with the order. Arguments: "Object" (TicketInfo) and
 * "tickettype" ("Entertainment" or "ScenicTicket").
 */
public class Fragment_Ticket_Detail_CanBook_Sum extends Fragment {
	List selectedTourists = new ArrayList();
	List seatDetails = new ArrayList();
	CalendarDailog calendarDialog = null;
	ChooseSeatDialog chooseSeatDialog = null;
	TicketInfo scenicDetail = null;
	String detailType = "";
	int totalPrice = 0;
	int pageState = 0;
	int unitPrice = 0;
	int touristCount = 0;
	int seatIndex = -1;
	int ticketSurplus = 0;
	/**
	 * The chosen show ("" for scenic tickets and until a date is chosen).
	 */
	String dateWeek = "";
	String selectedDate = "";
	String seatClass = "";
	String chooseDateTip, noSeatTip, touristCountPrefix, unitSuffix, totalPricePrefix, seatPricePrefix,
			surplusPrefix, surplusSuffix;
	String queryKeyId = null;
	String queryRegionId = null;
	Resources resources = null;
	Handler handler = new TicketDetailCanBookSumHandler(this);
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	ViewGroup touristLayout = null;
	View touristArea = null;
	View touristPanel = null;
	TextView touristCountView = null;
	TextView totalPriceView = null;
	View loadingView = null;
	View reloadView = null;
	View progressView = null;
	TextView dateView = null;
	TextView weekView = null;
	TextView seatInfoView = null;
	TextView surplusView = null;
	private View rootView = null;
	private View[] payViews = null;
	private TextView submitView = null;
	private EditText phoneEdit = null;

	public Fragment_Ticket_Detail_CanBook_Sum() {
	}

	private View setClick(int viewId, int clickType) {
		View view = rootView.findViewById(viewId);
		view.setOnClickListener(new TicketDetailCanBookClickListener(this, clickType));
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_ticket_detail_canbook, container, false);
		resources = getResources();
		chooseDateTip = resources.getString(R.string.toast_choose_date1);
		noSeatTip = resources.getString(R.string.nosurplusticket);
		touristCountPrefix = resources.getString(R.string.ticketnum);
		unitSuffix = resources.getString(R.string.unit1ticket);
		totalPricePrefix = resources.getString(R.string.ticketzongjia);
		seatPricePrefix = resources.getString(R.string.Ship_money);
		surplusPrefix = resources.getString(R.string.surplusticket);
		surplusSuffix = resources.getString(R.string.surplusunit);

		setClick(R.id.canbook_add_tourist, 1);
		setClick(R.id.canbook_date_layout, 2);
		setClick(R.id.canbook_back, 3);
		payViews = new View[] {setClick(R.id.canbook_pay_quane, 6), setClick(R.id.canbook_pay_yajin, 5),
				setClick(R.id.canbook_pay_mianfei, 4)};
		setClick(R.id.canbook_seat_layout, 7);
		setClick(R.id.canbook_phone, 8);
		submitView = (TextView) setClick(R.id.canbook_submit, 9);
		reloadView = setClick(R.id.canbook_reload, 10);
		loadingView = rootView.findViewById(R.id.canbook_loading);
		progressView = rootView.findViewById(R.id.canbook_progress);
		touristArea = rootView.findViewById(R.id.canbook_tourist_area);
		touristLayout = (ViewGroup) rootView.findViewById(R.id.canbook_tourists);
		touristPanel = rootView.findViewById(R.id.canbook_tourist_panel);
		touristCountView = (TextView) rootView.findViewById(R.id.canbook_tourist_count);
		totalPriceView = (TextView) rootView.findViewById(R.id.canbook_total_price);
		dateView = (TextView) rootView.findViewById(R.id.canbook_date);
		weekView = (TextView) rootView.findViewById(R.id.canbook_week);
		seatInfoView = (TextView) rootView.findViewById(R.id.canbook_seat_info);
		surplusView = (TextView) rootView.findViewById(R.id.canbook_surplus);
		phoneEdit = (EditText) rootView.findViewById(R.id.canbook_phone_no);

		Bundle args = getArguments();
		scenicDetail = (TicketInfo) args.getSerializable("Object");
		detailType = args.getCharSequence("tickettype").toString();
		queryKeyId = scenicDetail.getSpotId();
		queryRegionId = GlobalVar.regionDoc.getRegionId();
		new TicketDetailLoadThread(this, queryKeyId, queryRegionId, detailType, scenicDetail.getPriceType())
				.start();
		return rootView;
	}

	/**
	 * Shows the loaded details. The booking calendar starts leadBooking hours ahead, in whole days.
	 */
	void fillDetails() {
		GlobalVar._advanceDays = scenicDetail.getLeadBooking() / 24;
		((TextView) rootView.findViewById(R.id.canbook_title)).setText(scenicDetail.getScenicName());
		((TextView) rootView.findViewById(R.id.canbook_name)).setText(scenicDetail.getScenicName());
		((TextView) rootView.findViewById(R.id.canbook_price)).setText("￥" + scenicDetail.getFavorablePrice());
		TextView orgPriceView = (TextView) rootView.findViewById(R.id.canbook_org_price);
		orgPriceView.setText("￥" + scenicDetail.getTicketPrice());
		orgPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		((TextView) rootView.findViewById(R.id.canbook_description)).setText(scenicDetail.getDescription());
		try {
			unitPrice = Integer.parseInt(scenicDetail.getFavorablePrice().trim());
		} catch (NumberFormatException e) {
			unitPrice = 0;
		}
		((TextView) rootView.findViewById(R.id.canbook_unit_price)).setText("￥" + unitPrice);
		// Shows have a seat class to choose; a deposit or free tickets are offered only where the
		// ticket has them.
		rootView.findViewById(R.id.canbook_seat_layout).setVisibility(
				detailType.equals("Entertainment") ? View.VISIBLE : View.GONE);
		payViews[1].setVisibility(scenicDetail.getSubscription() > 0 ? View.VISIBLE : View.GONE);
		payViews[2].setVisibility(scenicDetail.getFreeDays() > 0 ? View.VISIBLE : View.GONE);
		updatePage();
	}

	/**
	 * Marks the chosen way to pay and shows its total: nothing to pay for free tickets.
	 */
	void updatePage() {
		for (int i = 0; i < payViews.length; i++)
			payViews[i].setSelected(i == pageState);
		totalPrice = pageState == 2 ? 0 : selectedTourists.size() * unitPrice;
		totalPriceView.setText(totalPricePrefix + totalPrice);
		int[] submitTexts = {R.string.ticket_canbook_submit_quane, R.string.ticket_canbook_submit_yajin,
				R.string.ticket_canbook_submit_mianfei};
		submitView.setText(submitTexts[pageState]);
	}

	/**
	 * One row per tourist, whose remove view is tagged with the tourist's index in the list.
	 */
	void addTouristViews(View area, List tourists) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		for (int i = 0; i < tourists.size(); i++) {
			Map tourist = (Map) tourists.get(i);
			View touristView = inflater.inflate(R.layout.ticket_detail_tourist_item, touristLayout, false);
			((TextView) touristView.findViewById(R.id.tourist_name)).setText((String) tourist.get("name"));
			((TextView) touristView.findViewById(R.id.tourist_id)).setText((String) tourist.get("id"));
			View removeView = touristView.findViewById(R.id.tourist_remove);
			removeView.setTag(i);
			removeView.setOnClickListener(new TicketDetailRemoveTouristListener(this, tourists));
			touristLayout.addView(touristView);
		}
		area.setVisibility(tourists.size() > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Keeps the seat classes of the chosen date and show.
	 */
	void loadSeatDetails(List tickedetailseat, Date date, String dateWeek) {
		seatDetails.clear();
		String showDate = dateFormat.format(date);
		for (Object seat : tickedetailseat) {
			TicketDetail detail = (TicketDetail) seat;
			if (detail.getShowDate().equals(showDate) && detail.getShow().equals(dateWeek))
				seatDetails.add(detail);
		}
	}

	/**
	 * Checks the form and opens the order summary.
	 */
	void submitBooking() {
		String phoneNo = phoneEdit.getText().toString().trim();
		if (selectedDate.isEmpty()) {
			GlobalVar.showToast(getActivity(), chooseDateTip);
		} else if (selectedTourists.size() <= 0) {
			GlobalVar.showToast(getActivity(), resources.getString(R.string.addtouristinfo1));
		} else if (phoneNo.length() != 11 || !InputCheckout.isNumeric(phoneNo)) {
			GlobalVar.showToast(getActivity(), resources.getString(R.string.inputphoneno_error));
		} else {
			int count = selectedTourists.size();
			BookTicket ticket = new BookTicket();
			ticket.setId(scenicDetail.getSpotId());
			ticket.setName(scenicDetail.getScenicName());
			ticket.setPhoneNo(phoneNo);
			ticket.setDate(selectedDate);
			ticket.setTaketickettime(dateWeek);
			ticket.setTicketDelivery(scenicDetail.getTicketDelivery());
			ticket.setTicketType(detailType);
			ticket.setSeatClass(seatClass);
			ticket.setPrice(unitPrice);
			ticket.setSumtotal(count);
			ticket.setTotalprice(pageState == 2 ? 0 : count * unitPrice);
			ticket.setSubscription(count * scenicDetail.getSubscription());
			ticket.setPayType(pageState);
			ticket.setPriceType(scenicDetail.getPriceType());
			ticket.setTravelAgencyId(scenicDetail.getTravelAgencyId());
			ticket.setRebate(scenicDetail.getRebate());
			ticket.setTourists(new ArrayList(selectedTourists));
			Intent intent = new Intent(getActivity(), BookTicketDetail.class);
			intent.putExtra("bookInfo", ticket);
			startActivity(intent);
		}
	}
}

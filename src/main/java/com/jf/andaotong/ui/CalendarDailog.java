/*
 * A dialog for choosing a booking date and, for Entertainment tickets, a show slot; the choice is
 * reported through CalendarClickListener when confirm is tapped. onCreate starts selectedDate at
 * the current time plus GlobalVar._advanceDays days and fills showDetails with the ticket's shows
 * for that date. For Entertainment, a TicketShowAdapter over that same list drives the slot grid.
 * The month buttons move the CalendarView and retitle the header, and the toggle slides the month
 * area out and the time area in.
 */
package com.jf.andaotong.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.entity.TicketDetail;
import com.jf.andaotong.entity.TicketInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalendarDailog extends Dialog implements View.OnClickListener{
	Context context;
	CalendarView calendarView;
	RelativeLayout monthLayout,timeLayout,slotLayout,consultLayout,confirmLayout;
	Date today,selectedDate;
	TextView slotHintView,prevMonthButton,nextMonthButton,monthTitle,cancelButton,toggleView ;
	private GridView slotGrid;
	TicketShowAdapter showAdapter;
	List<TicketDetail> showDetails;
	String selectedShow = "",ticketType = "";
	int  group;
	TicketInfo ticket;
	CalendarClickListener clickListener;

	private SimpleDateFormat dateFormat;


	/**
	 * onCreate reads ticket and ticketType, which only the five-argument constructor sets.
	 */
	public CalendarDailog(Context context) {
		super(context);
	}
	/**
	 * Unlike the one-argument constructor, this one stores context, which onCreate passes to
	 * TicketShowAdapter and which confirm uses for its toast.
	 */
	public CalendarDailog(Context context,int theme){
		super(context,theme);
		this.context = context;
	}
	public CalendarDailog(Context context, int group,TicketInfo ticketInfo,String catetory,int theme) {
		super(context,theme);
		this.context = context;
		this.group = group;
		this.ticket = ticketInfo;
		this.ticketType = catetory;
	}

	/**
	 * Refills showDetails in place, so an adapter holding the same list sees the new contents.
	 * Entries must be TicketDetail and are matched on the yyyy-MM-dd form of date.
	 */
	void updateTickedetailshow(List lists,Date date) {
		if (showDetails.size()>0) {
			showDetails.clear();
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String showDate =  formatter.format(date);
		for (TicketDetail detail : (List<TicketDetail>)lists) {
			if (detail.getShowDate().equals(showDate)) {
				showDetails.add(detail);
			}
		}
	}

	/**
	 * Joins the date's yyyy-MM-dd with showtime, which must be in HH:mm form, and returns true
	 * only when the result is strictly later than the threshold. For example, with the current
	 * time at 18:00 the threshold is 19:00, so a 19:30 show passes and a 19:00 one does not. If
	 * parsing fails, the stack trace is printed and the passed-in showDate itself is compared
	 * instead.
	 */
	boolean validateTimePeroid(Date showDate,String showtime){
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// 场次须晚于当前时间一小时
		Date now = new Date(GlobalVar.StringToDate()+3600000L);
		String sDate = dateFormat.format(showDate)+" "+showtime;
		try {
			showDate = timeFormat.parse(sDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (showDate.getTime()>now.getTime()) {
			return true;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticket_book_calendar);

		calendarView = (CalendarView) findViewById(R.id.calendarview);
		prevMonthButton = (TextView) findViewById(R.id.ticket_booktable_preMonth);//前一个月
		nextMonthButton = (TextView) findViewById(R.id.ticket_booktable_nextMonth);//后一个月
		monthTitle = (TextView) findViewById(R.id.ticket_booktable_issuedate);//显示年月

		slotLayout = (RelativeLayout) findViewById(R.id.time_show);
		timeLayout = (RelativeLayout) findViewById(R.id.time_hide);
		confirmLayout = (RelativeLayout) findViewById(R.id.layout_confirm);
		cancelButton = (TextView) findViewById(R.id.ticket_booktable_cancel);


		confirmLayout.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		monthLayout = (RelativeLayout) findViewById(R.id.calendar_hide);
		consultLayout = (RelativeLayout) findViewById(R.id.layout_consult);
		toggleView =(TextView) findViewById(R.id.time_toggle);


		consultLayout.setOnClickListener(this);
		toggleView.setOnClickListener(this);

        // Both values come from GlobalVar.StringToDate as milliseconds. With _advanceDays of 2,
        // the first selected date is 172,800,000 ms after today.
        today = new Date(GlobalVar.StringToDate());
        selectedDate = new Date(GlobalVar.StringToDate() + (GlobalVar._advanceDays * 24 * 3600 * 1000));

        showDetails = new ArrayList();
        // Filled before the Entertainment branch below, so the slot grid opens with the shows for
        // the initial selectedDate.
        updateTickedetailshow(ticket.getTickedetailshow(), selectedDate);
		// Only Entertainment shows the slot grid. Other categories confirm with selectedShow still
		// "".
		if (ticketType.equals("Entertainment")) {
			slotHintView = (TextView) findViewById(R.id.ticket_booktable_selecttime);
			slotGrid = (GridView) findViewById(R.id.time_gridview);
			slotHintView.setText("请选择演出场次");
			showAdapter = new TicketShowAdapter(this, context, showDetails);
			slotGrid.setAdapter(showAdapter);
			slotGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
			slotGrid.setOnItemClickListener(new TicketSlotClickListener(this));
			slotLayout.setVisibility(View.VISIBLE);
		}

		// timeLayout is made visible for every category, while slotLayout is shown only in the
		// Entertainment branch above.
		timeLayout.setVisibility(View.VISIBLE);

		prevMonthButton.setOnClickListener(this);
		nextMonthButton.setOnClickListener(this);

		// getYearAndmonth must return year and month joined by a hyphen; the first part is shown
		// as the year and the second as the month. Both month buttons rely on the same form.
		String[] arry = calendarView.getYearAndmonth().split("-");
		monthTitle.setText(arry[0]+"年"+" -"+arry[1]+" 月");

		calendarView.setOnCalendarItemClickListener(new CalendarDateClickListener(this));
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ticket_booktable_preMonth: //点击上个月
			String preMonth=calendarView.clickLeftMonth();
			String[] arr =preMonth.split("-");
			monthTitle.setText(arr[0]+"年"+" -"+arr[1]+" 月");
			break;
		case R.id.ticket_booktable_nextMonth: //点击下个月
			String nextStr=calendarView.clickRightMonth();
			String[] arry =nextStr.split("-");
			monthTitle.setText(arry[0]+"年"+" - "+arry[1]+" 月");
			break;
		case R.id.ticket_booktable_cancel:
			dismiss();
			break;
		case R.id.time_toggle:
			// The hide animation moves up by 100 pixels, and the show animation starts 100 pixels
			// lower and slides into place; each runs over 500 ms. A layout changes only if it is
			// not already in its target state, so once the month area is gone, a further tap
			// changes nothing.
			Animation translateAnimationHide = new TranslateAnimation(0, 0, 0, -100);
	        translateAnimationHide.setDuration(500);
	        Animation translateAnimationShow = new TranslateAnimation(0, 0, 100, 0);
	        translateAnimationShow.setDuration(500);
	        if (monthLayout.isShown()) {
	        	monthLayout.setVisibility(View.GONE);
	        	monthLayout.startAnimation(translateAnimationHide);
	        }
	        if (!timeLayout.isShown()) {
	        	timeLayout.setVisibility(View.VISIBLE);
	        	timeLayout.startAnimation(translateAnimationShow);
	        }
	        break;
		case R.id.layout_confirm:
			// clickListener must be set through setClickListener before confirm is tapped, since
			// it is not null-checked.
			if (ticketType.equals("Entertainment")) {
				if (!selectedShow.isEmpty()) {
					clickListener.OnClick(selectedDate, selectedShow);
				}else{
					// Confirm never dismisses the dialog itself; for Entertainment with no slot
					// chosen, it stays open and only shows this toast.
					GlobalVar.showToast(context, "请选择时段");
				}
			}else {
				clickListener.OnClick(selectedDate, selectedShow);
			}
			break;
		case R.id.layout_consult:
			Toast.makeText(context, "咨询", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	public void setClickListener(CalendarClickListener listener){
		clickListener = listener;
	}

	/**
	 * For categories other than Entertainment, the slot argument is whatever selectedShow holds,
	 * which starts as an empty string.
	 */
	public interface CalendarClickListener {

		public abstract void  OnClick(Date date,String selectedSlot);

	}
}

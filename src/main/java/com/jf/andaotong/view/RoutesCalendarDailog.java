/*
 * Dialog that shows a month calendar for choosing a date and reports the choice on confirm. The
 * constructor sets the mode and the starting date, falling back to the server time from
 * CursorParser when no date is given. onCreate builds a CalendarView seeded with that date, wires
 * the arrow, confirm and close buttons, and computes a date window from GlobalVar. Taps on date
 * items go to RoutesCalendarItemListener, which receives this dialog. Confirm passes selectedDate
 * and selectedInfo to the listener from setClickListener, so that listener must be set before the
 * user can confirm.
 */
package com.jf.andaotong.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.ui.CalendarView;
import com.jf.andaotong.util.CursorParser;

import java.util.Date;

public class RoutesCalendarDailog extends Dialog implements View.OnClickListener {

	/**
	 * Receives the chosen date and an info string when confirm is pressed.
	 */
	public interface RoutesCalendarClickListener {
		void OnClick(Date date, String type);
	}

	private TextView prevMonthButton;
	private TextView nextMonthButton;
	private TextView yearMonthText;
	private RelativeLayout confirmButtonLayout;
    private TextView closeButton;
	private LinearLayout calendarContainer;
	private CalendarView calendarView;
	private RoutesCalendarClickListener clickListener;
	RelativeLayout extraLayout; 
	
	/**
	 * Package-private, so code in this package can read and change it; it starts as the
	 * constructor's date or the server time, and confirm reports it.
	 */
	Date selectedDate;
	/**
	 * Starts empty; confirm passes it as the type argument.
	 */
	private String selectedInfo = "";
	/**
	 * A value above zero makes the extra layout visible in onCreate; otherwise the layout file
	 * decides.
	 */
	private int mode;
	
	
	/**
	 * These two constructors leave mode at 0 and selectedDate null, and onCreate then passes that
	 * null to resetSelectedDate.
	 */
	public RoutesCalendarDailog(Context context) {
		super(context);
	}

	public RoutesCalendarDailog(Context context, int theme) {
		super(context, theme);
	}

	public RoutesCalendarDailog(Context context, int theme, int mode, Date selectedDate){
		
		super(context, theme);
		this.mode = mode;
		this.selectedDate = selectedDate != null ? selectedDate : CursorParser.getParserIns().serverTimeStringToDate();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.routeCalendar_last:
			// The returned string is split on hyphens; part 0 is shown as the year and part 1 as
			// the month, so it needs at least two parts.
			String lastClick = calendarView.clickLeftMonth();
			String[] lastMonth = lastClick.split("-");
			yearMonthText.setText(lastMonth[0] + "年 -"
					+ lastMonth[1] + " 月");
			break;
		case R.id.routeCalendar_next:
			String nextClick = calendarView.clickRightMonth();
			String[] nextMonth = nextClick.split("-");
			yearMonthText.setText(nextMonth[0] + "年 - " + nextMonth[1]
					+ " 月");
			break;
			
		case R.id.routecalendar_confirm:
			clickListener.OnClick(selectedDate, selectedInfo);
			break;
		case R.id.calendar_close:
			this.dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Window from the reference time to _advanceDays days later; with 7 days the end is
	 * 7*24*60*60*1000 = 604,800,000 ms after the start.
	 */
	Date minDate;
	Date maxDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.calendar);
		// 初始化日历
		calendarContainer = (LinearLayout) findViewById(R.id.calendar_contain);
		calendarView = new CalendarView(getContext());
		calendarView.resetSelectedDate(selectedDate);
		
		calendarContainer.addView(calendarView);
		// 为calendarView设置布局参数
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 0);
		calendarView.setLayoutParams(params);

		prevMonthButton = (TextView) findViewById(R.id.routeCalendar_last);
		nextMonthButton = (TextView) findViewById(R.id.routeCalendar_next);
		yearMonthText = (TextView) findViewById(R.id.routecalendar_date);
		extraLayout = (RelativeLayout) findViewById(R.id.calendar_extra_layout);
		confirmButtonLayout = (RelativeLayout) findViewById(R.id.routecalendar_confirm);
		closeButton = (TextView) findViewById(R.id.calendar_close);
		confirmButtonLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
  		
		if(mode > 0){
			extraLayout.setVisibility(View.VISIBLE);
		}
		
		prevMonthButton.setOnClickListener(this);
		nextMonthButton.setOnClickListener(this);
		// Uses the server clock from GlobalVar when a server criterion time is set, otherwise the
		// device clock.
		if (!(GlobalVar.ServerCriterionTime==null)) {
			minDate = new Date(GlobalVar.StringToDate());
			maxDate = new Date(GlobalVar.StringToDate() + GlobalVar._advanceDays*24*60*60*1000);
		}else {
			minDate = new Date(System.currentTimeMillis());
			maxDate = new Date(System.currentTimeMillis() + GlobalVar._advanceDays*24*60*60*1000);
		}
		
	
		// The heading starts from the calendar's current month, split the same way as in the arrow
		// handlers.
		String yearMonth = calendarView.getYearAndmonth();
		String[] year_month = yearMonth.split("-");
		yearMonthText.setText(year_month[0]+"年 -" + year_month[1]+" 月");

		// 设定calendarview每个日期item的点击监听事件
		calendarView
				.setOnCalendarItemClickListener(new RoutesCalendarItemListener(this));
	}

	public void setClickListener(RoutesCalendarClickListener listener) {
		clickListener = listener;
	}

}

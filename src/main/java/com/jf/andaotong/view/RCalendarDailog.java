/*
 * Shows a calendar in a dialog with either a month or a week header, an optional grid of pickup
 * time slots, and confirm and cancel buttons. onCreate inflates the layout, wires each button to
 * onClick, picks the header by layoutMode and sets minDate and maxDate from the server's base time
 * or the device clock. Confirm hands the calendar's selected start date and selectedTime to the
 * listener given through setClickListener. That listener must be set before the user can confirm.
 * The calendar, the slot adapter and the slot click listener each receive the dialog itself.
 */
package com.jf.andaotong.view;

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
import com.jf.andaotong.ui.CalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RCalendarDailog extends Dialog implements View.OnClickListener {

	public interface CalendarClickListener {
		void OnClick(Date date, String selectedTime);
	}

	CalendarView calendarView;
	TextView prevMonthButton, nextMonthButton, monthTitle, cancelButton,
			switchButton, hintText;
	RelativeLayout monthLayout, weekLayout, confirmLayout, queryLayout,
			timeSlotLayout;
	Context context;
	CalendarClickListener clickListener;
	Date maxDate, minDate;
	int layoutMode;
	/**
	 * Starts empty and is passed unchanged to the listener on confirm.
	 */
	String selectedTime = "";
	String defaultTime;
	boolean showTimeSlots;
	private GridView timeGrid;
	TimeSlotAdapter timeSlotAdapter;
	private SimpleDateFormat dateFormat;

	public RCalendarDailog(Context context) {
		super(context);
		this.context = context;
	}

	public RCalendarDailog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public RCalendarDailog(Context context, int theme, int layoutMode,
			String defaultTime,Boolean showTimeSlots) {
		super(context, theme);
		this.context = context;
		// A layoutMode above zero selects the week header and anything else the month header; the
		// Boolean showTimeSlots must not be null, since it is unboxed into the field.
		this.layoutMode = layoutMode;
		// 默认时间
		this.defaultTime = defaultTime;
		// 是否显示时间段
		this.showTimeSlots = showTimeSlots;

	}
    /**
     * 判断所选日期的该时段是否晚于基准时间一小时之后
     */
	final boolean isAfterMinimumTime(Date date, String timeSlot) {
		boolean afterMinimumTime = false;
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		// The minimum is the base time plus one hour, and this local minDate is separate from the
		// field. For example, a base of 09:30 gives 10:30, so slot 11:00 on that day is true and
		// slot 10:30 is false, because the gap must be above zero.
		Date minDate = new Date(GlobalVar.StringToDate() + 60 * 60 * 1000L);
		String day = dateFormat.format(date);

		String time = day + " " + timeSlot;
		try {
			// Joins the chosen day with the slot's HH:mm; if parsing fails, the trace is printed
			// and the original date is compared instead.
			date = format.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();

		}

		afterMinimumTime = date.getTime() - minDate.getTime() > 0 ? true
				: false;

		return afterMinimumTime;
	}

	@Override
	public void onClick(View v) {
		String[] yearAndMonth;
		Animation inAnim, outAnim;
		switch (v.getId()) {
		case R.id.tv_prevMonth:
			// The calendar returns year-month text, which is split here into the two parts of the
			// title.
			yearAndMonth = calendarView.clickLeftMonth().split("-");
			monthTitle.setText(yearAndMonth[0] + "年 -" + yearAndMonth[1]
					+ " 月");
			break;
		case R.id.tv_nextMonth:
			yearAndMonth = calendarView.clickRightMonth().split("-");
			monthTitle.setText(yearAndMonth[0] + "年 - " + yearAndMonth[1]
					+ " 月");
			break;
		case R.id.layout_query:
			Toast.makeText(context, "咨询", Toast.LENGTH_SHORT).show();
			break;
		case R.id.tv_switch:
			// The month header slides up 100 pixels as it hides and the week header rises from 100
			// below; nothing here switches back.
			inAnim = new TranslateAnimation(0, 0, 0, -100);
			inAnim.setDuration(500);
			outAnim = new TranslateAnimation(0, 0, 100, 0);
			outAnim.setDuration(500);
			if (monthLayout.isShown()) {
				monthLayout.setVisibility(View.GONE);
				monthLayout.startAnimation(inAnim);
			}
			if (!weekLayout.isShown()) {
				weekLayout.setVisibility(View.VISIBLE);
				weekLayout.startAnimation(outAnim);
			}
			break;
		case R.id.tv_confirm:
			clickListener.OnClick(calendarView.getSelectedStartDate(), selectedTime);

			break;
		case R.id.tv_cancel:
			dismiss();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.calendar);
		calendarView = (CalendarView) findViewById(R.id.cv_view);
		prevMonthButton = (TextView) findViewById(R.id.tv_prevMonth);
		nextMonthButton = (TextView) findViewById(R.id.tv_nextMonth);
		monthTitle = (TextView) findViewById(R.id.tv_title);
		// 初始化时间段
		timeSlotLayout = (RelativeLayout) findViewById(R.id.layout_timeSlot);
		// 初始化 按星期 和确认 返回 按钮
		weekLayout = (RelativeLayout) findViewById(R.id.layout_week);
		confirmLayout = (RelativeLayout) findViewById(R.id.tv_confirm);
		cancelButton = (TextView) findViewById(R.id.tv_cancel);
		confirmLayout.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// 初始化按月和咨询
		monthLayout = (RelativeLayout) findViewById(R.id.layout_month);
		queryLayout = (RelativeLayout) findViewById(R.id.layout_query);
		switchButton = (TextView) findViewById(R.id.tv_switch);
		queryLayout.setOnClickListener(this);
		switchButton.setOnClickListener(this);

		// 如果选择时间段 初始化时间
		if (showTimeSlots) {
			hintText = (TextView) findViewById(R.id.tv_hint);
			timeGrid = (GridView) findViewById(R.id.grid_slot);
			hintText.setText("请选择取票时段");
			// 初始化适配器
			timeSlotAdapter = new TimeSlotAdapter(this, context);
			timeGrid.setAdapter(timeSlotAdapter);
			// A transparent selector hides the grid's default highlight on tapped slots.
			timeGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
			timeGrid.setOnItemClickListener(new TimeSlotItemClickListener(this));
			timeSlotLayout.setVisibility(View.VISIBLE);

		}

		// 按布局模式显示按星期或按月
		if (layoutMode > 0) {
			weekLayout.setVisibility(View.VISIBLE);
		} else {
			monthLayout.setVisibility(View.VISIBLE);
		}

		// 向前向后显示月份
		prevMonthButton.setOnClickListener(this);
		nextMonthButton.setOnClickListener(this);
		// 设置可选时间范围及初始化时间
		if (GlobalVar.ServerCriterionTime != null) {
			// The range starts at the server base time and runs _advanceDays days on; 7 days would
			// add 604,800,000 ms.
			minDate = new Date(GlobalVar.StringToDate());
			maxDate = new Date(GlobalVar.StringToDate()
					+ GlobalVar._advanceDays * 24 * 60 * 60 * 1000);
		} else {
			// Without a server time, the device clock is used instead.
			minDate = new Date(System.currentTimeMillis());
			maxDate = new Date(System.currentTimeMillis()
					+ GlobalVar._advanceDays * 24 * 60 * 60 * 1000);
		}

		// 显示日历当前年月
		String[] yearAndMonth = calendarView.getYearAndmonth().split("-");
		monthTitle.setText(yearAndMonth[0] + "年 -" + yearAndMonth[1] + " 月");
		// 设置日历点击事件
		calendarView.setOnCalendarItemClickListener(new CalendarItemClickListener(
				this));

	}

	public void setClickListener(CalendarClickListener clickListener) {
		this.clickListener = clickListener;
	}
}

/*
 * Listener that stores the tapped day on the routes calendar dialog.
 */
package com.jf.andaotong.view;

import com.jf.andaotong.ui.CalendarView;

import java.util.Date;

/**
 * Keeps the picked day, which confirm hands on.
 */
class RoutesCalendarItemListener implements CalendarView.OnCalendarItemClickListener {

	final RoutesCalendarDailog dialog;

	RoutesCalendarItemListener(RoutesCalendarDailog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void OnItemClick(Date date) {
		// Each tap overwrites the earlier day, unchecked.
		dialog.selectedDate = date;
	}
}

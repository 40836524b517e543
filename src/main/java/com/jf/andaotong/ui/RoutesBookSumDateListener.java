/*
 * Calendar callback for route booking: it stores the chosen date on the summary fragment, has the
 * fragment refresh its date display, then dismisses the calendar dialog.
 */
package com.jf.andaotong.ui;

import com.jf.andaotong.view.RoutesCalendarDailog;

import java.util.Date;

class RoutesBookSumDateListener implements
		RoutesCalendarDailog.RoutesCalendarClickListener {
	private final RoutesCalendarDailog dialog;
	final FragmentRoutesBookSum sum;

	RoutesBookSumDateListener(
			FragmentRoutesBookSum sum,RoutesCalendarDailog dialog) {
		this.sum =  sum;
		this.dialog = dialog;
	}


	@Override
	public void OnClick(Date date, String who) {
		// The date must be stored before refreshDate runs, because the refresh reads selectedDate.
		sum.selectedDate = date;
		sum.refreshDate();
		dialog.dismiss();
	}
}

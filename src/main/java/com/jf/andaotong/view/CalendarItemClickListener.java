package com.jf.andaotong.view;

import com.jf.andaotong.ui.CalendarView;

import java.util.Date;

/**
 * A new day drops the picked time slot, since the slots that can be chosen depend on the day.
 */
class CalendarItemClickListener implements CalendarView.OnCalendarItemClickListener {

	final RCalendarDailog dialog;

	CalendarItemClickListener(RCalendarDailog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void OnItemClick(Date date) {
		dialog.selectedTime = "";
		if (dialog.timeSlotAdapter != null) {
			dialog.timeSlotAdapter.notifyDataSetChanged();
		}
	}
}

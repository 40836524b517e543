/*
 * Handles a tap on the time list. A slot that passes the dialog's minimum-time check for the
 * selected date becomes selectedTime and the list is redrawn to move the shading; any other slot
 * shows a toast and keeps the old choice.
 */
package com.jf.andaotong.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

/**
 * Picks a slot, if it is late enough for the picked day.
 */
class TimeSlotItemClickListener implements AdapterView.OnItemClickListener {

	final RCalendarDailog dialog;

	TimeSlotItemClickListener(RCalendarDailog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String slot = (String) dialog.timeSlotAdapter.getItem(position);
		if (dialog.isAfterMinimumTime(dialog.calendarView.getSelectedStartDate(), slot)) {
			dialog.selectedTime = slot;
			dialog.timeSlotAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(dialog.context, "请选择有效时段", Toast.LENGTH_SHORT).show();
		}
	}
}

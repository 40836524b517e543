/*
 * Lists the time_slots array resource as centred text rows for the dialog's time list. Each row is
 * dimmed unless the dialog's isAfterMinimumTime accepts it for the date now selected on
 * calendarView, and it is shaded when it equals dialog.selectedTime. Both checks read the dialog
 * at bind time, so a new date or choice shows only once the list is rebound.
 */
package com.jf.andaotong.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jf.andaotong.R;

/**
 * The pick-up time slots ("HH:mm") of RCalendarDailog. Slots too early for the picked day are
 * dimmed, the picked slot is highlighted.
 */
class TimeSlotAdapter extends BaseAdapter {

	final RCalendarDailog dialog;
	private Context context;
	private String[] slots;

	TimeSlotAdapter(RCalendarDailog dialog, Context context) {
		this.dialog = dialog;
		this.context = context;
		slots = context.getResources().getStringArray(R.array.time_slots);
	}

	@Override
	public int getCount() {
		return slots.length;
	}

	@Override
	public Object getItem(int position) {
		return slots[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps the gravity and padding it was given when it was first made, so
		// only text, colour and background are set on every bind.
		TextView slotView = (TextView) convertView;
		if (slotView == null) {
			slotView = new TextView(context);
			slotView.setGravity(Gravity.CENTER);
			slotView.setPadding(0, 16, 0, 16);
		}
		String slot = slots[position];
		slotView.setText(slot);
		boolean valid = dialog.isAfterMinimumTime(dialog.calendarView.getSelectedStartDate(), slot);
		slotView.setTextColor(context.getResources().getColor(
				valid ? R.color.black : R.color.text_gray_light));
		slotView.setBackgroundResource(slot.equals(dialog.selectedTime)
				? R.color.light_blue : R.color.white);
		return slotView;
	}
}

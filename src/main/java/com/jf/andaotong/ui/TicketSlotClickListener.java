/*
 * Handles a tap on a show slot. It walks the visible rows, highlights the tapped row if its show
 * is valid for the selected date, and resets all the others.
 */
package com.jf.andaotong.ui;

import android.view.View;
import android.widget.AdapterView;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;

class TicketSlotClickListener implements AdapterView.OnItemClickListener
{
	final CalendarDailog dialog;
	TicketSlotClickListener(CalendarDailog dialog)
	{
		this.dialog=dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		for (int i = 0; i < parent.getChildCount(); i++)
		{
			View v = parent.getChildAt(i);
			// Child i shows adapter position firstVisible + i, so with first visible 3 and i 2
			// this is position 5.
			if (position == parent.getFirstVisiblePosition() + i)
			{
				if (dialog.validateTimePeroid(dialog.selectedDate, dialog.showDetails
						.get(position).getShow()))
				{
					dialog.selectedShow = dialog.showDetails.get(position).getShow();
					view.setBackgroundResource(R.drawable.spinner_selected);
				} else
				{
					// An invalid slot leaves selectedShow unchanged.
					GlobalVar.showToast(dialog.context, "请选择有效时段");
					v.setBackgroundResource(R.drawable.show_slot_bg);
				}
			} else
			{
				v.setBackgroundResource(R.drawable.show_slot_bg);
			}
		}

	}
}

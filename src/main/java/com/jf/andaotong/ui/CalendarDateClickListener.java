/*
 * Handles a date tap in the calendar dialog by recording the date and, for entertainment tickets,
 * refreshing the show list for that date.
 */
package com.jf.andaotong.ui;

import java.util.Date;

class CalendarDateClickListener implements CalendarView.OnCalendarItemClickListener
{
	final CalendarDailog dialog;
	CalendarDateClickListener(CalendarDailog dialog)
	{
		this.dialog=dialog;
	}

	@Override
	public void OnItemClick(Date date)
	{
		if (dialog.ticketType.equals("Entertainment"))
		{
			dialog.updateTickedetailshow(dialog.ticket.getTickedetailshow(),
					date);
			// Clears the show choice, since the shows depend on the date.
			dialog.selectedShow = "";
			dialog.showAdapter.notifyDataSetChanged();
		}
		dialog.selectedDate = date;

	}
}

/*
 * View holder for a ticket business list row that shows just a title view, tied to the adapter it
 * was built for.
 */
package com.jf.andaotong.ui;

import android.widget.TextView;

class TicketBusinessSimpleViewHolder
{
	final TicketBusiness_Adapter adapter;
	TextView titleView;

	TicketBusinessSimpleViewHolder(TicketBusiness_Adapter ticketBusiness_Adapter)
	{
		super();
		this.adapter = ticketBusiness_Adapter;
	}
}

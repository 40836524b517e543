/*
 * View holder for a full ticket business list row, keeping its name, price, time, count and status
 * text views together.
 */
package com.jf.andaotong.ui;

import android.widget.TextView;

class TicketBusinessViewHolder
{
	final TicketBusiness_Adapter adapter;
	TextView nameView;
	TextView priceView;
	TextView timeView;
	TextView countView;
	TextView statusView;

	TicketBusinessViewHolder(TicketBusiness_Adapter ticketBusiness_Adapter)
	{
		super();
		this.adapter = ticketBusiness_Adapter;
	}
}

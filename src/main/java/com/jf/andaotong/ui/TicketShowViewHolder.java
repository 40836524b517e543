/*
 * Holds the show and time text views of one show slot row.
 */
package com.jf.andaotong.ui;

import android.widget.TextView;

class TicketShowViewHolder
{
	final TicketShowAdapter adapter;
	TicketShowViewHolder(TicketShowAdapter adapter)
	{
		this.adapter=adapter;
	}

	public TextView showView;
	public TextView timeView;
}

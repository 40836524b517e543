package com.jf.andaotong.ui;

import android.widget.TextView;

/**
 * Caches the three text views of one seat row; kept as the row's tag.
 */
class SeatViewHolder
{
	final SeatAdapter adapter;
	SeatViewHolder(SeatAdapter adapter)
	{
		this.adapter=adapter;
	}

	TextView classView;
	TextView remainView;
	TextView priceView;
}

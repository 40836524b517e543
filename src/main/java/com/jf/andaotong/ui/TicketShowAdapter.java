/*
 * Lists a ticket's show slots in the calendar dialog, with one row per ticket detail showing its
 * show text and a fixed label. Rows are inflated once and reused through a TicketShowViewHolder
 * kept in the view's tag. Every row is given the plain slot background, so a refresh clears any
 * highlight set by the slot click listener.
 */
package com.jf.andaotong.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.entity.TicketDetail;

import java.util.List;

class TicketShowAdapter extends BaseAdapter
{
	Context context;
	List<TicketDetail> tickets;
	final CalendarDailog dialog;

	public TicketShowAdapter(CalendarDailog dialog, Context context, List<TicketDetail> tickets)
	{
		this.dialog=dialog;
		this.context = context;
		this.tickets = tickets;
	}

	@Override
	public int getCount()
	{
		return tickets.size();
	}

	@Override
	public Object getItem(int position)
	{
		return tickets.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TicketShowViewHolder holder;
		if (convertView == null)
		{
			holder = new TicketShowViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_tickedshow, null);
			holder.showView = (TextView) convertView
					.findViewById(R.id.showtext);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.timetext);
			convertView.setTag(holder);
		} else
		{
			holder = (TicketShowViewHolder) convertView.getTag();
		}
		holder.showView.setText(tickets.get(position).getShow());
		holder.timeView.setText("开演场次");
		// Resets any selected background left on a reused view.
		convertView.setBackgroundResource(R.drawable.show_slot_bg);
		return convertView;
	}
}

/*
 * Feeds the seat choice dialog's list with one row per ticket detail, showing the seat class, the
 * favourable price per person and the remaining tickets. Rows are inflated once and reused through
 * a SeatViewHolder stored as the view's tag. The row whose position equals the dialog's seatType
 * gets a highlighted background, so changing seatType and refreshing the list moves the highlight.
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

class SeatAdapter extends BaseAdapter
{
	Context context;
	List<TicketDetail> tickets;
	final ChooseSeatDialog dialog;

	public SeatAdapter(ChooseSeatDialog dialog, Context context, List<TicketDetail> tickets)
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
		// Ids are plain positions, so the third row has id 2.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		SeatViewHolder holder;
		if (convertView == null)
		{
			holder = new SeatViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_seat, null);
			holder.classView = (TextView) convertView
					.findViewById(R.id.ticketclass);
			holder.priceView = (TextView) convertView
					.findViewById(R.id.price);
			holder.remainView = (TextView) convertView
					.findViewById(R.id.remain);
			// Tagging the holder lets the else branch reuse the looked-up views.
			convertView.setTag(holder);
		} else
		{
			holder = (SeatViewHolder) convertView.getTag();
		}

		holder.classView.setText(tickets.get(position).getSeatClass());
		holder.priceView.setText("￥"
				+ tickets.get(position).getFavorablePrice() + "/人");
		holder.remainView.setText("当前余票:"
				+ tickets.get(position).getTicketSurplus()
				+ "张");
		// Every row sets its background explicitly, because a reused view may still carry the
		// highlight of another position.
		if (position == dialog.seatType)
			convertView.setBackgroundResource(R.drawable.spinner_background1);
		else
			convertView.setBackgroundResource(R.drawable.spinner_background);
		return convertView;
	}

}

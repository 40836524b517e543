/*
 * Adapts a list of Mytickets to rows of ticket_listviewitem, reusing recycled rows through a
 * TicketViewHolder stored as the view tag. Each row shows the ticket name, then either a refund
 * state or the price, date and count, plus an icon driven by the withdrawed flag. A click on a row
 * goes to a TicketClickListener built with this adapter and the row's position.
 */
package com.jf.andaotong.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.Mytickets;

import java.util.ArrayList;

/**
 * 订单适配器类
 * 
 */
public class MytricketsAdapter extends BaseAdapter {
	ArrayList tickets;
	Context context;

	public MytricketsAdapter(Context context, ArrayList tickets) {
		this.context = context;
		// The list is kept by reference, so getCount and getView always read its current contents.
		this.tickets = tickets;
	}

	private void bindClickListener(View v, final int index) {
		// getView calls this on every bind, so a recycled row's listener is replaced with one for
		// its new position.
		v.setOnClickListener(new TicketClickListener(this,index));
	}

	@Override
	public int getCount() {
		return tickets.size();
	}

	@Override
	public Object getItem(int position) {
		return tickets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TicketViewHolder viewHolder = null;
		// A row is inflated and its child views cached only when no recycled view is passed in;
		// otherwise the holder comes from the tag.
		if (convertView == null) {
			viewHolder = new TicketViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.ticket_listviewitem, null);
			viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.ticket_layout);
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.ticket_tb_icon);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.ticket_title);
			viewHolder.dateView = (TextView) convertView.findViewById(R.id.ticket_text_date);
			viewHolder.priceView = (TextView) convertView.findViewById(R.id.ticket_price);
			viewHolder.statusView = (TextView) convertView.findViewById(R.id.ticket_btn_status);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (TicketViewHolder) convertView.getTag();
		}
		Mytickets ticket = (Mytickets) tickets.get(position);

		 
		viewHolder.titleView.setText(ticket.getName());
		// The title colour is reset on every bind, because a finished refund turns it gray and
		// that row may be recycled.
		viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.text_dark));

		if (ticket.getUnsubscribe() == 1) {//如果是退订时候
			viewHolder.dateView.setVisibility(View.GONE);
			viewHolder.priceView.setTextColor(context.getResources().getColor(R.color.bg_red));
			viewHolder.statusView.setVisibility(View.INVISIBLE);
			// taconfirm 0 or 1 shows a refund in progress, 2 an invalid refund and 3 a finished
			// refund in gray; other values set no price text here.
			if (ticket.getTaconfirm() == 0 || (1 == ticket.getTaconfirm()))
				viewHolder.priceView.setText("退票中……");
			else if (2 == ticket.getTaconfirm())
				viewHolder.priceView.setText("退订无效");
			else if (3 == ticket.getTaconfirm()) {
				viewHolder.priceView.setText("完成退订 ");
				viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.text_gray_light));
				viewHolder.priceView.setTextColor(context.getResources().getColor(R.color.text_gray_light));
			}
		} else {
			viewHolder.priceView.setText("¥" + ((Mytickets) (tickets.get(position))).getFavorablePrice());
			viewHolder.dateView.setVisibility(View.VISIBLE);
			viewHolder.priceView.setTextColor(context.getResources().getColor(R.color.bg_red));
			// The date line is hidden when the date is null or empty.
			if (((Mytickets) tickets.get(position)).getTicketDate() == null || ((Mytickets) tickets.get(position)).getTicketDate().length() == 0) {
				viewHolder.dateView.setVisibility(View.GONE);
			} else {
				viewHolder.dateView.setVisibility(View.VISIBLE);
				viewHolder.dateView.setText(((Mytickets) tickets.get(position)).getTicketDate());
			}

			// A count above one shows as ×N, so 3 tickets give ×3. A single ticket hides the label
			// with INVISIBLE, which keeps its space.
			if (((Mytickets) tickets.get(position)).getTickets() > 1) {// 如果订单数量大于1，显示购买张数
				viewHolder.statusView.setVisibility(View.VISIBLE);
				viewHolder.statusView.setText("×" + ((Mytickets) tickets.get(position)).getTickets());
			} else {
				viewHolder.statusView.setVisibility(View.INVISIBLE);
			}
		}
		// The icon shows only when withdrawed is 0.
		if (((Mytickets) tickets.get(position)).getWithdrawed() == 0) {
			viewHolder.iconView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iconView.setVisibility(View.INVISIBLE);
		}
		bindClickListener(viewHolder.layout, position);
		return convertView;
	}

}

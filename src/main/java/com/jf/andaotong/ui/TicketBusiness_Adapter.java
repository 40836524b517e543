/*
 * Feeds an ExpandableListView with ticket data: groups holds one Map per header, labelled by its
 * title entry, and children holds at the same index the List of TicketInfo shown under it. Child
 * rows show the scenic name, the favorable price, the original price struck through, a
 * lead-booking text worked out from hours, and a bookable-days line hidden when there are none.
 * Both row kinds reuse convertView through holder objects kept in the view tag, and ids are plain
 * positions.
 */
package com.jf.andaotong.ui;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.entity.TicketInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 景区门票-景区门票团队关联关系
 */
public class TicketBusiness_Adapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * Raw lists: elements must be Map for groups and List of TicketInfo for children, or the casts
	 * below throw ClassCastException.
	 */
	private ArrayList groups;
	private ArrayList children;
	private LayoutInflater inflater;

	public TicketBusiness_Adapter(Context context,
			ArrayList groups, ArrayList children) {
		this.context = context;
		this.groups = groups;
		this.children = children;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// children must have an entry for every group position, since it is indexed by
		// groupPosition.
		return ((List) children.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = null;
		
		TicketInfo ticketinfo = (TicketInfo) getChild(groupPosition,
				childPosition);
		
		TicketBusinessViewHolder holder;
		if (convertView == null) {
			holder = new TicketBusinessViewHolder(this);
			view = LayoutInflater.from(context).inflate(R.layout.ticketinfo_list_item, null);

			holder.nameView = (TextView) view.findViewById(R.id.ticket_title);
			holder.priceView = (TextView) view.findViewById(R.id.ticket_price);
			holder.timeView = (TextView) view.findViewById(R.id.ticket_org_price);
			holder.countView = (TextView) view.findViewById(R.id.ticket_pre_time);
			holder.statusView = (TextView) view.findViewById(R.id.ticket_abley);

			view.setTag(holder);
		} else {
			view = convertView;
			
			holder = (TicketBusinessViewHolder) view.getTag();
		}
		
		holder.nameView.setText(ticketinfo.getScenicName());
		holder.priceView.setText(ticketinfo.getFavorablePrice());
		holder.timeView.setText(ticketinfo.getTicketPrice());
		
		//添加删除线
		holder.timeView.getPaint().setFlags(holder.timeView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG ); 
		
		//提前预定时间（小时）
		int leadBookingHour = ticketinfo.getLeadBooking();
		// Hours of 24 or more show whole days with the remainder dropped, e.g. 50 hours gives 2.
		// Values from 1 to 23 show hours, 0 shows ticket_pre_time, and any negative value shows a
		// fixed literal text.
		if(leadBookingHour >= 24){
			int leadBookingDay = leadBookingHour / 24;
			holder.countView.setText(context.getResources().getString(R.string.ticket_pre_time_start)+leadBookingDay+context.getResources().getString(R.string.ticket_pre_time_tail));
		}else if(leadBookingHour < 24 && leadBookingHour >= 0){
			int h = 0;
			// Here leadBookingHour is 0 to 23, so the remainder equals the value itself and h is 0
			// only for 0 hours.
			if( leadBookingHour % 24 > 0 ){
				h = leadBookingHour % 24;
			}
			if( h > 0 ){
				holder.countView.setText(context.getResources().getString(R.string.ticket_pre_time_start)+h+context.getResources().getString(R.string.ticket_pre_time_tail_hour));
			}else{
				holder.countView.setText(context.getResources().getString(R.string.ticket_pre_time));
			}
		}else{
			holder.countView.setText("直接窗口购买");
		}
		
		//可预订天数
		int ableDays = ticketinfo.getFreeDays();
		// Zero or negative days hide the line with GONE, so it takes no space in the row.
		if(ableDays > 0 ){
			holder.statusView.setVisibility(View.VISIBLE);
			
			holder.statusView.setText(context.getResources().getString(R.string.ticket_ableday_start)+ableDays+context.getResources().getString(R.string.ticket_ableday_end));
		}else{
			holder.statusView.setVisibility(View.GONE);
		}
		
		int ch = context.getResources().getColor(R.color.background_color);
		view.setBackgroundColor(ch);

		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return ((List) children.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		Map group = new HashMap();
		
		View v;
		TicketBusinessSimpleViewHolder holder;
		if (convertView == null) {
			holder = new TicketBusinessSimpleViewHolder(this);
			v = inflater.inflate(R.layout.ticketinfo_list_travel_group, null);
			
			holder.titleView = (TextView) v.findViewById(R.id.travel_ticket_title);
			
			v.setTag(holder);
			
		} else {
			v = convertView;
			
			holder = (TicketBusinessSimpleViewHolder) v.getTag();
		}
		
		// The HashMap made at the start is replaced here; a group without a title entry shows an
		// empty label, as setText gets null.
		group = (Map) groups.get(groupPosition);

		holder.titleView.setText((CharSequence) group.get("title"));

		return v;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}
}

/*
 * Adapts the activity's messages list to a list view, with one item_relative_role_list row per
 * Companionnews entry. Row views are looked up once per inflated row and kept in a
 * XiaoxiViewHolder set as the row's tag. Each call rebinds the text and styling from the entry at
 * that position. It then passes the row's divider view and status image to the activity's
 * bindItemActions, which attaches the row's actions.
 */
package com.jf.andaotong.ui;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.Companionnews;

class XiaoxiListAdapter extends BaseAdapter {
	
	final Myadt_xiaoxi activity;

	XiaoxiListAdapter(Myadt_xiaoxi activity_) {
		activity = activity_;
	}

	@Override
	public int getCount() {
		return activity.messages.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		XiaoxiViewHolder viewHolder;
		// A new row is inflated only when there is none to recycle. Otherwise the holder saved in
		// the recycled row's tag is reused.
		if (null == convertView) {
			viewHolder = new XiaoxiViewHolder(this);

			convertView = LayoutInflater.from(activity.getBaseContext()).inflate(
					R.layout.item_relative_role_list, null);
			viewHolder.nicknameView = (TextView) convertView
					.findViewById(R.id.item_message_nick_text);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.item_message_time_text);
			viewHolder.infoView = (TextView) convertView
					.findViewById(R.id.item_message_info_text);
			viewHolder.statusImage = (ImageView) convertView
					.findViewById(R.id.message_status_img);
			viewHolder.itemLayout = (LinearLayout) convertView
					.findViewById(R.id.linear_relative_role_item);
			viewHolder.dividerView = convertView
					.findViewById(R.id.view_relative_role_divider);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (XiaoxiViewHolder) convertView.getTag();
		}

		viewHolder.nicknameView.setText(((Companionnews) activity.messages.get(position))
				.getNickname());
		viewHolder.timeView.setText(((Companionnews) activity.messages.get(position)).getTime());
		viewHolder.infoView.setText(((Companionnews) activity.messages.get(position)).getInfo());

		// Both branches set the same five properties, so a recycled row never keeps the other
		// branch's look. A cornet of 0 gets the msg_bg background, a centred nickname, msg_time
		// text colours and a visible status image. Any other value gets touming_bg, a left-aligned
		// nickname, package colours and a hidden image.
		if (((Companionnews) activity.messages.get(position)).getCornet() == 0) {
			viewHolder.itemLayout.setBackgroundResource(R.drawable.msg_bg);
			viewHolder.nicknameView.setGravity(Gravity.CENTER_HORIZONTAL);
			viewHolder.nicknameView.setTextColor(activity.getResources()
					.getColor(R.color.msg_time));
			viewHolder.infoView.setTextColor(activity.getResources().getColor(
					R.color.msg_time));
			viewHolder.statusImage.setVisibility(View.VISIBLE);
		} else {
			viewHolder.itemLayout.setBackgroundResource(R.drawable.touming_bg);
			viewHolder.nicknameView.setGravity(Gravity.LEFT);
			viewHolder.nicknameView.setTextColor(activity.getResources()
					.getColor(R.color.msg_package_name));
			viewHolder.infoView.setTextColor(activity.getResources().getColor(
					R.color.msg_package_des));
			viewHolder.statusImage.setVisibility(View.GONE);
		}

		// Rebinding on every call keeps a recycled row's actions tied to its current position.
		activity.bindItemActions(viewHolder.dividerView,
				viewHolder.statusImage, position);

		return convertView;
	}
}

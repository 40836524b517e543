/*
 * Feeds the activity's complainPhones list into a list view, with one inflated item_complainc row
 * per entry. Each row's views are cached in a ComplainPhoneViewHolder that is stored as the row's
 * tag. The row's select view goes back to the activity's bindItemClick along with its position, so
 * click handling lives in the activity rather than here.
 */
package com.jf.andaotong.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.Complainphone;

class ComplainPhoneAdapter extends BaseAdapter {
	
	final Myadt_xiaoxi_sendxiaoxi activity;

	ComplainPhoneAdapter(Myadt_xiaoxi_sendxiaoxi activity_) {
		activity = activity_;
	}

	@Override
	public int getCount() {
		return activity.complainPhones.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.complainPhones.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ComplainPhoneViewHolder viewHolder;
		// A null convertView means there is no recycled row to reuse, so a new row is inflated and
		// its two views are looked up once. A recycled row reuses the holder saved in its tag
		// instead.
		if (null == convertView) {
			viewHolder = new ComplainPhoneViewHolder(this);
			convertView = LayoutInflater.from(activity.getBaseContext()).inflate(
					R.layout.item_complainc, null);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.item_complainc);
			viewHolder.selectView = convertView
					.findViewById(R.id.view_complaincs_select);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ComplainPhoneViewHolder) convertView.getTag();
		}

		// Name and click binding are redone on every call, so a recycled row shows and reports its
		// current position.
		viewHolder.nameView.setText(((Complainphone) activity.complainPhones
				.get(position)).getName());
		activity.bindItemClick(viewHolder.selectView, position);

		return convertView;
	}
}

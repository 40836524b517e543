/*
 * Adapts a list of MustGoSpot entries into rows for the MP3Audition screen, recycling row views
 * through a MustGoSpotViewHolder stored in each view's tag. Each row shows the spot name. The row
 * at audition.cur_pos gets the current background, and it shows the now-playing icon only while
 * audition.playing is true.
 */
package com.jf.andaotong.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.entity.MustGoSpot;

import java.util.ArrayList;

/**
 * 必去景点适配器
 * 
 * 
 */
class MustGoSpotAdapter extends BaseAdapter
{
	final MP3Audition audition;

	private Context context;

	private ArrayList spots;

	public MustGoSpotAdapter(MP3Audition pAudition, Context context,
			ArrayList spots)
	{
		this.audition = pAudition;
		this.context = context;
		this.spots = spots;

	}

	/** 获取数量 */
	public int getCount()
	{
		// Size comes straight from the list passed to the constructor, so changes to that list
		// show after the adapter is notified.
		return this.spots.size();
	}

	/** 获得条目 */
	public Object getItem(int position)
	{
		return this.spots.get(position);
	}

	/** 获得条目ID */
	public long getItemId(int position)
	{
		// Row position doubles as the item id, so ids are not stable when the list changes.
		return position;
	}

	/** 获得条目视图 */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// 该视图没有被创建过
		MustGoSpotViewHolder viewHolder = null;
		// A new row is inflated and its child views are looked up once; a recycled row reuses the
		// holder kept in its tag.
		if (convertView == null)
		{
			viewHolder = new MustGoSpotViewHolder(this);
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.mp3_spot_listitem, null);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.Spot_Name);
			viewHolder.indicatorView = (TextView) convertView
					.findViewById(R.id.spot_indicator);
			viewHolder.container = (RelativeLayout) convertView
					.findViewById(R.id.spot_indicator_container);

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (MustGoSpotViewHolder) convertView.getTag();
		}

		// 显示当前位置的景点
		MustGoSpot spot = (MustGoSpot) spots.get(position);
		viewHolder.nameView.setText(spot.getName());

		// 当前播放景点
		if (position == audition.cur_pos)
		{
			if (audition.playing == true)
			{
				viewHolder.indicatorView.setBackgroundResource(R.drawable.img_currplay);
			}
			else
			{
				viewHolder.indicatorView.setBackgroundResource(R.drawable.img_playhint);
			}
			convertView.setBackgroundColor(context.getResources().getColor(R.color.spot_current_bg_color));
		}
		else
		{
			// Other rows always reset the icon and background, because a recycled view may still
			// carry the previous highlight.
			viewHolder.indicatorView.setBackgroundResource(R.drawable.img_playhint);
			convertView.setBackgroundColor(context.getResources().getColor(R.color.spot_selectable_bg_color));
		}

		return convertView;

	}
}

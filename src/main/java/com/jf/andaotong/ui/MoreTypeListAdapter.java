/*
 * Fills list rows for MustGoSpot items. Each row shows the spot's name, its distance from the
 * device position held in GlobalVar, a hot icon and a round thumbnail read from storage. getView()
 * reuses row views through an ImageItemHolder kept as the view's tag, and clears that holder
 * before refilling it.
 */
package com.jf.andaotong.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.entity.MustGoSpot;
import com.jf.andaotong.map.GeographyHelper;
import com.jf.andaotong.util.BitmapUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 数据展示
 * 
 */
public class MoreTypeListAdapter extends BaseAdapter {
	private Context context = null; // 存放上下文
	/**
	 * Holds MustGoSpot objects; getView() casts every element to that type.
	 */
	private ArrayList spots = null; // 一个ArrayList集合
	private LayoutInflater inflater = null; // 声明LayoutInflater，用于加载布局
	/**
	 * Holds only the thumbnail decoded most recently, so bmRecycle() can free just this one and
	 * not those of earlier rows.
	 */
	Bitmap bitmap = null;

	// constructor初始化
	public MoreTypeListAdapter(Context context, ArrayList spots) {
		this.context = context;
		this.spots = spots;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// 自定义的资源回收的方法
	public void bmRecycle() {
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	// 定制必须实现的方法
	@Override
	public int getCount() {
		return this.spots.size();
	}

	@Override
	public Object getItem(int position) {
		return this.spots.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MustGoSpot spot = (MustGoSpot) this.spots.get(position);
		ImageItemHolder holder = null;

		if (convertView == null) {
			holder = new ImageItemHolder();
			// 加载数据项布局文件
			convertView = this.inflater
					.inflate(R.layout.more_type_list_item, null);
			holder.title = (TextView) convertView
					.findViewById(R.id.type_title);
			holder.subtitle = (TextView) convertView
					.findViewById(R.id.type_subtitle);

			holder.picture = (ImageView) convertView
					.findViewById(R.id.type_picture);
			holder.icon = (ImageView) convertView.findViewById(R.id.type_hot);
			convertView.setTag(holder);
		} else {
			holder = (ImageItemHolder) convertView.getTag();
			resetViewHolder(holder);
		}

		holder.title.setText(spot.getName());
		double distance = GeographyHelper.getDistance(
				GlobalVar.handDevice.getLongitude(),
				GlobalVar.handDevice.getLatitude(), spot.getxGravity(),
				spot.getyGravity());
		// Above 1000 m the distance is shown in km, rounded to one decimal: for example, 2345 m
		// gives round(23.45) = 23, so 2.3 km. Otherwise whole metres are shown, with the fraction
		// truncated.
		if (distance > 1000) {// 转换为千米
			// 保留小数点后一位
			double spotdistance = Math.round(distance / 100) / 10.0;
			holder.subtitle.setText("距离约: " + spotdistance + " km");
		} else {
			holder.subtitle.setText("距离约: " + String.valueOf((int) distance)
					+ " m");
		}

		// A hot score below 100 shows the icon, and 100 or more hides it.
		if (100 > spot.getSpotReMen()) {// 热门图标
			holder.icon.setVisibility(View.VISIBLE);
		} else {
			holder.icon.setVisibility(View.GONE);
		}
		StringBuilder sdcardfilebuilder;

		// The path is sdcardroot/adtapp/province folder/city folder/images/icon name, decoded as a
		// 50 by 50 circle; if decoding gives null, the default guide image is used instead. With a
		// null spot id a reused row's picture stays cleared.
		if (spot.getSpotId() != null) {
			// 加载头像
			sdcardfilebuilder = new StringBuilder(String.valueOf(GlobalVar.sdcardroot));
			sdcardfilebuilder.append(File.separator).append("adtapp")
					.append(File.separator)
					.append(GlobalVar.regionDoc.getProvinceFolder())
					.append(File.separator)
					.append(GlobalVar.regionDoc.getCityFolder())
					.append(File.separator).append("images")
					.append(File.separator).append(spot.getIcon());
			bitmap = BitmapUtil
					.getCircleBitmap(sdcardfilebuilder.toString(), 50, 50);
			if (bitmap != null)
				holder.picture.setImageBitmap(bitmap);
			else
				holder.picture.setImageBitmap(BitmapFactory
						.decodeResource(context.getResources(),
								R.drawable.guide_default_img));
		}

		return convertView;
	}

	// 初始化
	protected void resetViewHolder(ImageItemHolder holder) {
		holder.title.setText(null);
		holder.subtitle.setText(null);
		holder.picture.setImageBitmap(null);
	}
}

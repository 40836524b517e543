/*
 * Adapts the region list from CityChangeAct for a ListView; each row shows a region's name, an
 * image decoded from adtapp/images under GlobalVar.sdcardroot using the region's cityImage file
 * name, and a mark shown only on the row at CityChangeAct.currentPosition. Row views are recycled
 * through a holder stored as the view's tag.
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class CityChangeListAdapter extends BaseAdapter{
	
	Context context;
	ArrayList regions;
	
	Bitmap cityBitmap;

	public CityChangeListAdapter(Context context, ArrayList regions) {
		super();
		this.context = context;
		this.regions = regions;		
	}

	@Override
	public int getCount() {
		return regions.size();
	}

	@Override
	public Object getItem(int position) {
		return regions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder2 holder;
		if(convertView==null){
        	holder = new ItemViewHolder2();
        	convertView = LayoutInflater.from(context).inflate(R.layout.cityxiangqinglistitem, null);
        	holder.titleView = (TextView)convertView.findViewById(R.id.city_change_ListView_Item_Name);
        	holder.iconView = (ImageView)convertView.findViewById(R.id.selected_mask);
        	holder.arrowView = (ImageView)convertView.findViewById(R.id.city_change_ListView_Item_Image);
        	convertView.setTag(holder);
        }else{
        	holder = (ItemViewHolder2)convertView.getTag();
        }
		
		holder.titleView.setText(((CurrentRegion)regions.get(position)).getName());
		// Cleared before each decode so a missing file shows no image rather than the bitmap left
		// from another row; the file is decoded again on every getView call.
		cityBitmap = null;
		FileInputStream in = null;
		try {
			in = new FileInputStream(GlobalVar.sdcardroot+File.separator+"adtapp"+File.separator+"images"+File.separator+((CurrentRegion)regions.get(position)).getCityImage());
			cityBitmap =  BitmapFactory.decodeStream(in);	
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		holder.arrowView.setImageBitmap(cityBitmap);
		// Visibility is set both ways because a recycled row may still carry the mark from an
		// earlier position.
		if(position == CityChangeAct.currentPosition){
			holder.iconView.setVisibility(View.VISIBLE);
		}else{
			holder.iconView.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}

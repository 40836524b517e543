/*
 * List adapter for search results held as MKPoiInfo objects, one row per item with the name as
 * title and the city as subtitle. It keeps its own list instead of using ArrayAdapter's storage,
 * so getCount, getItem and getView all read that list. setData replaces the list by reference.
 */
package com.jf.andaotong.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.MKPoiInfo;
import com.jf.andaotong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索地点适配器
 */
@SuppressWarnings("rawtypes")
public class POILvAdapt extends ArrayAdapter {
	@SuppressWarnings("unchecked")
	private List data = new ArrayList();
	private LayoutInflater inflater = null;
	
	@SuppressWarnings("unchecked")
	public POILvAdapt(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
			inflater = LayoutInflater.from(context);
	}
	
	public void clearList(){
		// Clears in place, which also empties a list passed earlier to setData, since that list is
		// held by reference.
		data.clear();
	}

	public int getCount() {
	  return data.size();
	}

	public View getDropDownView(int position, View convertView,
			  ViewGroup parent) {
	  return super.getDropDownView(position, convertView, parent);
	}

	public MKPoiInfo getItem(int position) {
	  // Items must be MKPoiInfo, or the cast throws ClassCastException.
	  return (MKPoiInfo)data.get(position);
	}

	public long getItemId(int position) {
	  // The row id is just the position.
	  return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
	  // A new row is inflated on every call, and convertView is ignored.
	  convertView = this.inflater.inflate(R.layout.route_item, null);
	  RouteItemViewHolder holder = new RouteItemViewHolder();
	  holder.titleText = (TextView)convertView.findViewById(R.id.item_title);
	  holder.subtitleText = (TextView)convertView.findViewById(R.id.item_subtitle);
	  holder.titleText.setText(((MKPoiInfo)data.get(position)).name);
	  holder.subtitleText.setText(((MKPoiInfo)data.get(position)).city);
	  return convertView;
	}

	@SuppressWarnings("unchecked")
	public void setData(List array) {
	  this.data = array;
	}
}

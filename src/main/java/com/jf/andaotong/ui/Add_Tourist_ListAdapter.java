/*
 * Lists tourist maps as rows showing a name, an ID and a checkbox. Checkbox state is kept in
 * isSelectedMap, keyed by position, and initDate sets every position that exists at construction
 * to false. getView restores each row from that map and forces rows whose map is already in
 * selectedTourists to checked. Both lists are the ones the dialog holds, so changes made there
 * show up on the next redraw.
 */
package com.jf.andaotong.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jf.andaotong.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Add_Tourist_ListAdapter extends BaseAdapter {
	Context context;
	private HashMap isSelectedMap;
	List touristList;
	List selectedTourists;//已经选中了的游客
	@SuppressLint("UseSparseArrays")
	public Add_Tourist_ListAdapter(Context context,List touristList,List selectedTourists) {
         this.context = context;
		 this.touristList = touristList;
		 this.selectedTourists=selectedTourists;
		 // Keys are Integer row positions and values are Boolean checked flags; Add_Tourist_Dialog
		 // writes into the same map through getIsSelected.
		 isSelectedMap = new HashMap<Integer, Boolean>();
		 initDate();//初始化数据
	}
	@Override
	public int getCount() {
		return touristList.size();
	}
    public HashMap getIsSelected() {
		return isSelectedMap;
	}
	@Override
	public Object getItem(int arg0) {
		return touristList.get(arg0);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		CheckableItemHolder item;
		// A recycled row keeps its holder in the view tag, and the dialog's onItemClick reads that
		// same tag.
		if (view != null) {
			item = (CheckableItemHolder)view.getTag();
		} else {
			item = new CheckableItemHolder();
			view = LayoutInflater.from(context).inflate(R.layout.listitem_addtourist, null);
			item.title = (TextView)view.findViewById(R.id.listitem_addtourist_name);
			item.subtitle = (TextView)view.findViewById(R.id.listitem_addtourist_thirdlevel);
			item.checkBox = (CheckBox)view.findViewById(R.id.listitem_addtourist_cb);
			view.setTag(item);
		}

		item.title.setText((String)((Map)touristList.get(position)).get("name"));//姓名
		item.subtitle.setText((String)((Map)touristList.get(position)).get("id"));
		// The value is unboxed from the map, so the position needs an entry; initDate supplies
		// entries for indices 0 to size - 1.
		item.checkBox.setChecked((Boolean)getIsSelected().get(position));//checkbox
		// 将已经选择了的联系人打钩，包括重复选择的。
		if (selectedTourists.contains(touristList.get(position))) {
			item.checkBox.setChecked(true);
			getIsSelected().put(position, true);
		}
		return view;
	}
	/**
	 * Called from the constructor; for three tourists it stores 0, 1 and 2 as false.
	 */
	public void initDate() {
		for (int i = 0; i < touristList.size(); i++) {
			getIsSelected().put(i,false);
		}
	}
	
	public void setIsSelected(HashMap isSelectedMap) {
		this.isSelectedMap = isSelectedMap;
	}
}

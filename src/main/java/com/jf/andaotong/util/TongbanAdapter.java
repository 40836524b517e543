/*
 * Feeds a list view of the companions held in GlobalVar.companionlist, wrapped in three fixed
 * rows: a header at position 0, the phone's own device at position 1, companions from position 2
 * on, and an add button at the last position. Each row gets its own ItemClickListener: the header
 * and companion rows pass their position, and the add button passes 10000. The header shows the
 * count last given to setTongban_num, so a new count appears only when that row is next built.
 * isEnabled is false for every row, so clicks reach the code only through these listeners.
 */
package com.jf.andaotong.util;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.Companion;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.ui.MyDialog;
import com.jf.andaotong.ui.Myadt_tongban;

public class TongbanAdapter extends BaseAdapter{
	Context context;
	/**
	 * Cast from the Activity passed in, so the constructor throws ClassCastException for any other
	 * activity type.
	 */
	Myadt_tongban activity;
	MyDialog dialog;
	private int tongbanNum=0;
	private int xiaoxiNum=0;
	public TongbanAdapter(Context pt,Activity at){
		this.context=pt;
		this.activity=(Myadt_tongban) at;
	}
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	private void setClickListener(View view,int position) {
		ItemClickListener listener = new ItemClickListener(this,position);
		view.setOnClickListener(listener);
	}
	
	@Override
	public int getCount() {
		// Example: with 4 companions there are 7 rows: 0 header, 1 own device, 2 to 5 companions,
		// 6 add button.
		return GlobalVar.companionlist.size()+3;//返回所有同伴数量加3（1:手机自己 ,1:添加按钮,1:同伴栏）
	}

	@Override
	public Object getItem(int position) {
		Object n=new Object();
		// Positions 0, 1 and the add-button position have no list element and get a plain
		// placeholder object; every other position maps to list index position-2.
		if(position==0||position==1
				||position==GlobalVar.companionlist.size()+2){//添加按钮忽略
			return n;
		}
		return GlobalVar.companionlist.get(position-2);//忽略手机自己
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The three fixed rows are inflated fresh on every call and ignore convertView; their
		// views are never given a ViewHolder tag.
		if(position==0){//同伴栏
			ViewHolder vh=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.tongban_list_tongban_item, null);
			vh.container=convertView.findViewById(R.id.List_tongban_rl_tongban);
			vh.titleText=(TextView) convertView.findViewById(R.id.List_tongban_tv_tongban);
			vh.countText=(TextView) convertView.findViewById(R.id.List_tongban_tv_xiaoxi_num);
			vh.countLayout=(LinearLayout) convertView.findViewById(R.id.List_tongban_ll_xiaoxi_num);
			if(tongbanNum==0){//当同伴数为0时,显示同伴栏and隐藏有消息的图标
				vh.countLayout.setVisibility(View.INVISIBLE);
				vh.titleText.setVisibility(View.VISIBLE);
			}else{//当同伴数不为0时,隐藏同伴栏and显示有消息的图标
				vh.countLayout.setVisibility(View.VISIBLE);
				vh.titleText.setVisibility(View.INVISIBLE);
				vh.countText.setText(String.valueOf(tongbanNum));//设置未读同伴数量
			}
			this.setClickListener(vh.container,position);
			return convertView;
		}else if(position==GlobalVar.companionlist.size()+2){//添加按钮
			ViewHolder vh=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.tongban_list_add_tongban_item, null);
			vh.addButton=(Button)convertView.findViewById(R.id.List_tongban_bt_add_tongban);
			// Unlike every other row, this listener is built with the constant 10000 instead of
			// the row position.
			this.setClickListener(vh.addButton,(10000));
			return convertView;
		}else if(position==1){//手机自己项
			ViewHolder vh=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.main_device_item, null);
			vh.nameText=(TextView) convertView.findViewById(R.id.tv_devicename);
			vh.tagText=(TextView) convertView.findViewById(R.id.tv_iflink);
			vh.iconView=(ImageView) convertView.findViewById(R.id.iv_deviceicon);
			vh.nameText.setText(GlobalVar.handDevice.getNickname());
			vh.tagText.setVisibility(View.VISIBLE);
			vh.iconView.setVisibility(View.INVISIBLE);
			return convertView;
		}
		//显示同伴项
		ViewHolder vh;
		// Only a view carrying a ViewHolder tag is reused. Recycled header, own-device or
		// add-button views have no tag, so they fall through and a fresh companion row is
		// inflated.
		if(convertView!=null&&(ViewHolder) convertView.getTag()!=null){//设置ViewHolder来优化ListView,减少资源消耗
			vh=(ViewHolder) convertView.getTag();
		}else{
			vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.main_device_item, null);          
            vh.nameText = (TextView) convertView.findViewById(R.id.tv_devicename);  
            vh.tagText = (TextView) convertView.findViewById(R.id.tv_iflink);  
            vh.rowLayout = (RelativeLayout) convertView.findViewById(R.id.tv_linearlayout);
            vh.iconView = (ImageView) convertView.findViewById(R.id.iv_deviceicon);  
            vh.divider = convertView.findViewById(R.id.item_line);
            convertView.setTag(vh);//设置ViewHolder
		}
		// Both visibilities are set on every bind because the own-device row uses the same layout
		// with the opposite settings, and a recycled view may carry either state.
		vh.tagText.setVisibility(View.GONE);
		vh.iconView.setVisibility(View.VISIBLE);
		// The last companion sits at size+1, just above the add button; e.g. with 4 companions,
		// position 5 hides its divider and positions 2 to 4 show theirs.
		if(position==(GlobalVar.companionlist.size()+1)){//在同伴项的最底部设置分割条不可用
			vh.divider.setVisibility(View.INVISIBLE);
		}else{//分割条可用
			vh.divider.setVisibility(View.VISIBLE);
		}
		vh.nameText.setText(((Companion) GlobalVar.companionlist.get(position-2)).getName());//设置姓名
		// Color ids 1 to 5 pick the matching color resource; any other id falls back to the
		// default color.
		switch(((Companion) GlobalVar.companionlist.get(position-2)).getColorid()){//给昵称上色
		case 1:
			vh.nameText.setTextColor(context.getResources().getColor(R.color.color1));
			break;
		case 2:
			vh.nameText.setTextColor(context.getResources().getColor(R.color.color2));
			break;
		case 3:
			vh.nameText.setTextColor(context.getResources().getColor(R.color.color3));
			break;
		case 4:
			vh.nameText.setTextColor(context.getResources().getColor(R.color.color4));
			break;
		case 5:
			vh.nameText.setTextColor(context.getResources().getColor(R.color.color5));
			break;
		default:
			vh.nameText.setTextColor(context.getResources().getColor(R.color.balckcolor));
		}
		// The listener is rebuilt on every bind, so a recycled row reports its current position
		// rather than the one it had before.
		this.setClickListener(vh.rowLayout,position);
		return convertView;		
	}
	
	public void setTongban_num(int num){
		this.tongbanNum=num;
	}
	
	public void setXiaoxi_num(int num){
		this.xiaoxiNum=num;
	}
}

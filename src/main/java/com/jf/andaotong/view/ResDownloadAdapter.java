/*
 * Lists scenic areas with their name, their size in megabytes and a download button. getView
 * inflates a fresh row on each call and records its button in buttons under the position as a
 * string. refreshItemSelectedStatus uses that map to restyle one button later without rebuilding
 * the list. setListItems swaps the data and asks the list to redraw.
 */
package com.jf.andaotong.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.entity.Scenic;

import java.util.HashMap;
import java.util.List;

public class ResDownloadAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List scenics;
	private HashMap buttons;

	public ResDownloadAdapter(Context context, List scenics){
		inflater=LayoutInflater.from(context);
		this.scenics=scenics;
		buttons=new HashMap();
	}
	
	@Override
	public int getCount() {
		return scenics.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup vg) {
		DownloadItemHolder holder=new DownloadItemHolder();
		view=inflater.inflate(R.layout.res_download_item, null);
		holder.nameText=(TextView)view.findViewById(R.id.scenicNameT);
		holder.sizeText=(TextView)view.findViewById(R.id.sizeT);
		holder.downloadButton=(Button)view.findViewById(R.id.downloadB);
		Scenic scenic=(Scenic)scenics.get(position);
		buttons.put(String.valueOf(position), holder.downloadButton);
		// A nonzero status blocks clicks, while zero copies the scenic's selected flag onto the
		// button.
		if(scenic.getDownloadStatus()!=0){//正在下载，或已下载
			holder.downloadButton.setBackgroundResource(R.drawable.download_complete_bg);//下载完成
			holder.downloadButton.setClickable(false);
		}else{
			holder.downloadButton.setSelected(scenic.isSelected());
		}
		holder.nameText.setText(scenic.getScenicName());
		// A size of 12 is shown as 12M.
		holder.sizeText.setText(String.valueOf(scenic.getFileSize()+"M"));
		return view;
	}
	
	/**
	 * 根据景区下载状态改变图片状态
	 */
	protected void refreshItemSelectedStatus(int position){
		final Scenic scenic=(Scenic)scenics.get(position);
		Button button=(Button)buttons.get(String.valueOf(position));
		// Skips positions whose row was never built or whose list entry is null.
		if(scenic==null || button==null){
			return;
		}
		if(scenic.getDownloadStatus()!=0){//正在下载或下载完成
			button.setBackgroundResource(R.drawable.download_complete_bg);//下载完成
			button.setClickable(false);
		}else{
			button.setSelected(scenic.isSelected());
		}
		
	}
	
	public void setListItems(List scenics){
		this.scenics=scenics;
		notifyDataSetChanged();
	}
	
}

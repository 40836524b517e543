/*
 * Renders the scenic spots of a GuideManage screen as list rows. Each row gets a round thumbnail
 * loaded from the region's image folder on external storage, the spot name and its play time. The
 * spot matching the stored current scenic is highlighted in orange on white, and rows not yet
 * downloaded are drawn at 20% opacity. setListItems swaps in a new list, re-reads the current spot
 * and recomputes GuideFragment.payReminder.
 */
package com.jf.andaotong.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.entity.Scenic;
import com.jf.andaotong.util.BitmapUtil;
import com.jf.andaotong.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GuideAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	GuideManage host;
	/**
	 * Replaced by the constructor argument; the adapter keeps the caller's list object, so
	 * clearListViewStatus empties the caller's list too.
	 */
	List scenics = new ArrayList();
	/**
	 * Read once here and again in setListItems, so the highlight follows the stored value only
	 * after a list refresh.
	 */
	private String currentSpotId = StringUtils.readCurrentScenic();
	
	public GuideAdapter(Context context, List scenics){
		inflater = LayoutInflater.from(context);
		this.scenics = scenics;
		// The cast requires a GuideManage context; any other Context throws ClassCastException.
		host = (GuideManage)context;
	}
	
	public void clearListViewStatus(){ 
        scenics.clear();
    }
	
	@Override
	public int getCount() {
		return scenics.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Items are not served through the adapter; GuideManage reads its own list by position
		// instead.
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder = null;
		if (convertView == null) {
			holder = new ItemViewHolder();
			convertView = inflater.inflate(R.layout.guide_item_layout, null);
			holder.topLayout = (RelativeLayout)convertView.findViewById(R.id.head_layout); 
			holder.thumbImage = (ImageView)convertView.findViewById(R.id.thumb_image);
			holder.nameText = (TextView)convertView.findViewById(R.id.name_text);
			holder.priceText = (TextView)convertView.findViewById(R.id.price_text);
			holder.dateText = (TextView)convertView.findViewById(R.id.date_text);
			holder.divider = convertView.findViewById(R.id.line);
			holder.actionButton = (Button)convertView.findViewById(R.id.download_button);
			holder.statusImage = (ImageView)convertView.findViewById(R.id.img_mushroom_status);
			holder.bottomLayout = (RelativeLayout)convertView.findViewById(R.id.bottom_layout);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		// Every bind first resets the row, because a recycled row may still carry the white
		// background and orange text set for the current spot.
		holder.topLayout.setBackgroundResource(R.drawable.list_backgroud_selector);
		// The path is sdcardroot/adtapp/<province>/<city>/images/<picture>, passed with the
		// arguments 2, 44, 44 and the transparent colour.
		Bitmap bitmap = BitmapUtil.getCircleBitmap(GlobalVar.sdcardroot + File.separator + 
				"adtapp" + File.separator +
				GlobalVar.regionDoc.getProvinceFolder() + File.separator +
				GlobalVar.regionDoc.getCityFolder() + File.separator + "images" + 
				File.separator + ((Scenic)scenics.get(position)).getPicture() ,2,44,44,host.getResources().getColor(R.color.transparent));
		// With no bitmap the image and listener are cleared, so a recycled row does not keep
		// another spot's picture or click target.
		if(bitmap != null){
			holder.thumbImage.setImageBitmap(bitmap);
			holder.thumbImage.setOnClickListener(new GuideScenicClickListener(this, position));
		}else{
			holder.thumbImage.setImageBitmap(null);
			holder.thumbImage.setOnClickListener(null);
		}
		holder.nameText.setText(((Scenic)scenics.get(position)).getScenicName());
		holder.nameText.setTextColor(host.getResources().getColor(R.color.dark));
		int time = ((Scenic)scenics.get(position)).getPlayTime();
		// A play time of 3 shows "大约游览3小时".
		holder.priceText.setText("大约游览" + time + "小时");
		holder.priceText.setTextColor(host.getResources().getColor(R.color.dark));
		holder.divider.setVisibility(View.INVISIBLE);
		holder.statusImage.setVisibility(View.VISIBLE);
		holder.actionButton.setVisibility(View.INVISIBLE);
		holder.dateText.setVisibility(View.INVISIBLE);
		holder.bottomLayout.setVisibility(View.VISIBLE);
		// String.equals returns false for a null currentSpotId, so then no row is highlighted.
		if(((Scenic)scenics.get(position)).getSpotId().equals(currentSpotId)){
			holder.divider.setVisibility(View.VISIBLE);
			holder.statusImage.setVisibility(View.GONE);
			holder.bottomLayout.setVisibility(View.GONE);
			holder.nameText.setTextColor(host.getResources().getColor(R.color.orange));
			holder.priceText.setTextColor(host.getResources().getColor(R.color.orange));
			holder.topLayout.setBackgroundColor(host.getResources().getColor(R.color.white));
		}
		int visited = ((Scenic)scenics.get(position)).getVisited();
		int status = ((Scenic)scenics.get(position)).getTicketsState();
		System.out.println("getTicketsState-->" + status);
		// Visited rows show the date text; otherwise ticket state 1 changes the button from
		// INVISIBLE to GONE, which also frees its space.
		if(visited == 1){
			holder.dateText.setVisibility(View.VISIBLE);
		}else{
			if(status == 1){
				holder.actionButton.setVisibility(View.GONE);
				holder.actionButton.setOnClickListener(new GuideAdapterEmptyClickListener(this));
			}
		}
		int downloadStatus = ((Scenic)scenics.get(position)).getDownloadStatus();
		System.out.println("downloadStatus-->" + downloadStatus);
		// Status 1 rows are fully opaque; any other status gives alpha 0.2.
		if(1 == downloadStatus){
			holder.topLayout.setAlpha(1.0f); 
		}else{
			holder.topLayout.setAlpha(0.2f); 
		} 
		return convertView;
	}
	
	public void setListItems(List listSrc) { 
		// Re-read before notifyDataSetChanged so the redraw highlights the current spot.
		currentSpotId = StringUtils.readCurrentScenic();
		this.scenics = listSrc;
		notifyDataSetChanged();
		// Ends true unless some item has downloadStatus 1, e.g. statuses [3, 1] give false and an
		// empty list gives true.
		GuideFragment.payReminder = true;
		for(Scenic info : (List<Scenic>) scenics){
			if(info.getDownloadStatus() == 1){
				GuideFragment.payReminder = false; 
				break;
			}
		}
	}
	
}

/*
 * Shows the downloadable guide resources of a GuideFragment and reports download and unzip
 * progress in place. getView draws each row by the item's downloadStatus and wires the action area
 * to a start, cancel, retry or delete listener that carries this adapter and the row position. It
 * also stores the row's two progress bars and percent text on the Scenic item itself.
 * onProgressUpdate finds those widgets by item index and writes progress into whichever row
 * currently shows the item. Both depend on scenics keeping the same order between binding and
 * updating.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.entity.Scenic;
import com.jf.andaotong.util.BitmapUtil;
import com.jf.andaotong.util.CustomApp;

import java.io.File;
import java.util.List;

public class GuideManageAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Positions in this list are the indexes that onProgressUpdate receives in progress[0];
	 * reordering it between binds sends updates to the wrong item.
	 */
	List scenics;
	/**
	 * Set only by the three-argument constructor; the two-argument one leaves it null.
	 */
	GuideFragment fragment;
	
	public GuideManageAdapter(Context context, List scenics){
		inflater = LayoutInflater.from(context);
		this.scenics = scenics;
	}
	
	public GuideManageAdapter(Context context, List scenics, GuideFragment fragment){
		inflater = LayoutInflater.from(context);
		this.scenics = scenics;
		this.fragment = fragment;
	}
	
	@Override
	public int getCount() {
		return scenics.size();
	}
	
	@Override
	public Object getItem(int position) {
		return scenics.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GuideItemHolder holder = null;
		System.out.println("GuideManageAdapter-->getView" + position);
		if (convertView == null) {
			holder = new GuideItemHolder();
			convertView = inflater.inflate(R.layout.guide_merge_item_layout, null);
			holder.divider = convertView.findViewById(R.id.separator);
			holder.thumbImage = (ImageView)convertView.findViewById(R.id.merge_thumb_image);
			holder.rootLayout = (RelativeLayout)convertView.findViewById(R.id.mushroom_layout);
			holder.titleText = (TextView)convertView.findViewById(R.id.name_text);
			holder.sizeText = (TextView)convertView.findViewById(R.id.price_text);
			holder.statusText = (TextView)convertView.findViewById(R.id.status_text);
			holder.downloadProgressBar = (ProgressBar)convertView.findViewById(R.id.download_progress);
			holder.unzipProgressBar = (ProgressBar)convertView.findViewById(R.id.unzip_progress);
			// The tag is set only when the row is inflated, so a recycled row keeps the tag of the
			// position it was first made for.
			holder.downloadProgressBar.setTag("bar" + position);
			holder.percentText = (TextView)convertView.findViewById(R.id.percent_text);
			holder.deleteImage = (ImageView)convertView.findViewById(R.id.delete_image);
			holder.actionButton = (Button)convertView.findViewById(R.id.merge_download_button);
			((com.jf.andaotong.entity.Scenic)scenics.get(position)).setProgressBar(holder.downloadProgressBar);
			((com.jf.andaotong.entity.Scenic)scenics.get(position)).setProgressBar2(holder.unzipProgressBar);
			((com.jf.andaotong.entity.Scenic)scenics.get(position)).setTextView(holder.percentText);
			// A freshly inflated row has new widgets that no other item references, so this branch
			// needs no unbinding.
			convertView.setTag(holder);
		} else {
			// Both branches rebind the item at this position to this row's widgets, so
			// onProgressUpdate writes into the row now showing it. An item bound earlier to the
			// same recycled row is unbound from these widgets first.
			holder = (GuideItemHolder) convertView.getTag();
			// Matching on the download bar alone finds the earlier owner, since the three widgets
			// are always bound together; this scans the whole list on each recycled bind.
			for (Object o : scenics) {
				com.jf.andaotong.entity.Scenic s = (com.jf.andaotong.entity.Scenic) o;
				if (s.getProgressBar() == holder.downloadProgressBar) {
					s.setProgressBar(null);
					s.setProgressBar2(null);
					s.setTextView(null);
				}
			}
			((com.jf.andaotong.entity.Scenic)scenics.get(position)).setProgressBar(holder.downloadProgressBar);
			((com.jf.andaotong.entity.Scenic)scenics.get(position)).setProgressBar2(holder.unzipProgressBar);
			((com.jf.andaotong.entity.Scenic)scenics.get(position)).setTextView(holder.percentText);
		}
		// Same image path as the guide list: sdcardroot/adtapp/<province>/<city>/images/<picture>,
		// drawn as a 44 by 44 round bitmap.
		Bitmap bitmap = BitmapUtil.getCircleBitmap(GlobalVar.sdcardroot +  File.separator + 
				"adtapp" + File.separator +
				GlobalVar.regionDoc.getProvinceFolder() + File.separator +
				GlobalVar.regionDoc.getCityFolder() + File.separator + "images" + 
				File.separator + ((Scenic)scenics.get(position)).getPicture() ,2,44,44,CustomApp.getInstance().getResources().getColor(R.color.transparent));
		if(bitmap != null){
			holder.thumbImage.setImageBitmap(bitmap);
			// The detail listener is attached only when the thumbnail loaded; otherwise it is
			// cleared so a recycled row loses it.
			holder.thumbImage.setOnClickListener(new ScenicDetailClickListener(this, position));
		}else{
			holder.thumbImage.setImageBitmap(null);
			holder.thumbImage.setOnClickListener(null);
		}
		holder.titleText.setText(((com.jf.andaotong.entity.Scenic)scenics.get(position)).getScenicName());
		// A file size of 12 shows "文件大小12M".
		holder.sizeText.setText("文件大小" + ((com.jf.andaotong.entity.Scenic)scenics.get(position)).getFileSize() + "M");
		int status = ((com.jf.andaotong.entity.Scenic)scenics.get(position)).getDownloadStatus();
		// Each branch sets every widget it relies on, because a recycled row may come from a row
		// in any other status.
		if(status == 1){
			//已下载 
			holder.rootLayout.setVisibility(View.INVISIBLE);
			holder.statusText.setVisibility(View.INVISIBLE);
			holder.divider.setBackgroundColor(CustomApp.getInstance().getResources().getColor(R.color.separatorline));
			holder.downloadProgressBar.setVisibility(View.INVISIBLE);
			holder.unzipProgressBar.setVisibility(View.GONE);
			holder.percentText.setVisibility(View.VISIBLE);
			holder.percentText.setText("已下载");
			holder.percentText.setTextColor(CustomApp.getInstance().getResources().getColor(R.color.tabHost));
			holder.deleteImage.setVisibility(View.VISIBLE);
			// Delete is offered only for status 1; every other branch hides the delete image.
			holder.deleteImage.setOnClickListener(new DeleteResClickListener(this, position));
		}else if(status == 2){
			//下载中
			holder.deleteImage.setVisibility(View.GONE);
			holder.rootLayout.setVisibility(View.VISIBLE);
			holder.statusText.setVisibility(View.INVISIBLE);
			holder.divider.setBackgroundColor(CustomApp.getInstance().getResources().getColor(R.color.orange));
			holder.actionButton.setVisibility(View.VISIBLE);
			holder.actionButton.setBackgroundResource(R.drawable.downloading_button_selector);
			holder.rootLayout.setOnClickListener(new CancelDownloadClickListener(this, position));
			holder.percentText.setTextColor(CustomApp.getInstance().getResources().getColor(R.color.progress_text));
			holder.downloadProgressBar.setVisibility(View.VISIBLE);
			holder.unzipProgressBar.setVisibility(View.GONE);
			holder.percentText.setVisibility(View.VISIBLE);
		}else if(status == 3){
			// Status 3 and the final branch look the same; they differ only in the listener, start
			// here and retry there.
			holder.deleteImage.setVisibility(View.GONE);
			holder.statusText.setVisibility(View.INVISIBLE);
			holder.rootLayout.setVisibility(View.VISIBLE);
			holder.divider.setBackgroundColor(CustomApp.getInstance().getResources().getColor(R.color.orange));
			holder.actionButton.setVisibility(View.VISIBLE);
			holder.actionButton.setBackgroundResource(R.drawable.download_button_selector);
			holder.rootLayout.setOnClickListener(new StartDownloadClickListener(this, position));
			holder.downloadProgressBar.setVisibility(View.INVISIBLE);
			holder.unzipProgressBar.setVisibility(View.GONE);
			holder.percentText.setVisibility(View.INVISIBLE);
		}else if(status == 4){
			//安装中
			holder.deleteImage.setVisibility(View.GONE);
			holder.rootLayout.setVisibility(View.INVISIBLE);
			holder.statusText.setVisibility(View.VISIBLE);
			holder.statusText.setText("安装中...");
			holder.divider.setBackgroundColor(CustomApp.getInstance().getResources().getColor(R.color.orange));
			holder.downloadProgressBar.setVisibility(View.INVISIBLE);
			holder.unzipProgressBar.setVisibility(View.VISIBLE);
			holder.percentText.setTextColor(CustomApp.getInstance().getResources().getColor(R.color.note));
			holder.percentText.setVisibility(View.VISIBLE);
		}else if(status == 5){
			//删除中
			holder.rootLayout.setVisibility(View.INVISIBLE);
			holder.statusText.setVisibility(View.VISIBLE);
			holder.statusText.setText("删除中...");
			holder.divider.setBackgroundColor(CustomApp.getInstance().getResources().getColor(R.color.separatorline));
			holder.downloadProgressBar.setVisibility(View.INVISIBLE);
			holder.unzipProgressBar.setVisibility(View.GONE);
			holder.percentText.setVisibility(View.INVISIBLE);
			holder.deleteImage.setVisibility(View.INVISIBLE);
		}else if(status == 6){
			//取消中
			holder.rootLayout.setVisibility(View.INVISIBLE);
			holder.statusText.setVisibility(View.VISIBLE);
			holder.statusText.setText("取消中...");
			holder.divider.setBackgroundColor(CustomApp.getInstance().getResources().getColor(R.color.separatorline));
			holder.downloadProgressBar.setVisibility(View.INVISIBLE);
			holder.unzipProgressBar.setVisibility(View.GONE);
			holder.percentText.setVisibility(View.INVISIBLE);
			holder.deleteImage.setVisibility(View.INVISIBLE);
		}else{
			// Any status not matched above, such as 0 or 7, gets the retry listener.
			holder.deleteImage.setVisibility(View.GONE);
			holder.statusText.setVisibility(View.INVISIBLE);
			holder.rootLayout.setVisibility(View.VISIBLE);
			holder.divider.setBackgroundColor(CustomApp.getInstance().getResources().getColor(R.color.orange));
			holder.actionButton.setVisibility(View.VISIBLE);
			holder.actionButton.setBackgroundResource(R.drawable.download_button_selector);
			holder.rootLayout.setOnClickListener(new RetryDownloadClickListener(this, position));
			holder.downloadProgressBar.setVisibility(View.INVISIBLE);
			holder.unzipProgressBar.setVisibility(View.GONE);
			holder.percentText.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	public void setListItems(List listSrc) {
		// Unlike GuideAdapter, this always sets payReminder to true, whatever the items' statuses.
		this.scenics = listSrc;
		notifyDataSetChanged();
		GuideFragment.payReminder = true;
	}
	
	/**
	 * progress[0] is the item index, progress[1] the percent and progress[2] the phase, 1 for
	 * download and any other value for unzip. For example (3, 45, 1) sets item 3's download bar to
	 * 45 and shows "下载:45%". (3, 80, 2) sets its unzip bar to 80, resets the download bar to 0 and
	 * shows "安装:80%".
	 */
	public void onProgressUpdate(Integer... progress) {
		ProgressBar downloadProgressbar = ((com.jf.andaotong.entity.Scenic)scenics.get(progress[0])).getProgressBar();
		TextView updateText = ((com.jf.andaotong.entity.Scenic)scenics.get(progress[0])).getTextView();
		ProgressBar unzipProgressbar = ((com.jf.andaotong.entity.Scenic)scenics.get(progress[0])).getProgressBar2();
		// Items not bound to a visible row have null widgets, so their updates are dropped without
		// error.
		if(downloadProgressbar != null){
			if(progress[2] == 1){
				downloadProgressbar.setProgress(progress[1]);
			}else{
				unzipProgressbar.setProgress(progress[1]);
				downloadProgressbar.setProgress(0);
			}
		}
		if(updateText != null){
			if(progress[2] == 1){ 
				updateText.setText("下载:" + progress[1] + "%");
			}else{
				updateText.setText("安装:" + progress[1] + "%");
			}
		}
	}
}

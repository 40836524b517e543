/*
 * Builds a map marker for one RegionDiagramSpot: the constructor hands the spot's x, y and
 * density, with 33 and 93, to AddInView, inflates spotpoiview_custom and adds it as the child
 * holding two images, a selection icon and an important-spot icon. Text getters read straight from
 * the wrapped spot. setImportant writes through to the spot and then redraws the icon from it, and
 * setPOISelected swaps the selection icon. release recycles the bitmaps and must come after the
 * last draw of this view and of the drawables it was given.
 */
package com.jf.andaotong.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.jf.andaotong.R;
import com.jf.andaotong.entity.RegionDiagramSpot;

public class SpotPOIView extends AddInView {
	private ImageView selectionIcon = null;
	private ImageView importantIcon = null;
	private ImageView firstImage = null;
	private ImageView secondImage = null;
	private OnClickListener clickListener = null;
	/**
	 * Only setPOISelected changes this; the constructor sets no image on the selection icon, so it
	 * shows whatever the layout gives it until the first setPOISelected call.
	 */
	private boolean poiSelected = false;
	private Drawable image = null;
	private RegionDiagramSpot spot = null;

	public SpotPOIView(Context context, Drawable firstImageDrawable,
			Drawable secondImageDrawable, Drawable imageDrawable,
			RegionDiagramSpot regionDiagramSpot) {
		// The spot is dereferenced here, before any other use, so a null regionDiagramSpot throws
		// NullPointerException from the constructor.
		super(context, regionDiagramSpot.getXPoint(), regionDiagramSpot.getYPoint(),
				33, 93, regionDiagramSpot.getDensity());
		
		
		this.spot = regionDiagramSpot;
		
		//显示View
		View poiView = LayoutInflater.from(context).inflate(R.layout.spotpoiview_custom, null);
		firstImage = (ImageView)poiView.findViewById(R.id.ImageView_Spotpoiview_First);
		firstImage.setImageDrawable(firstImageDrawable);
		secondImage = (ImageView)poiView.findViewById(R.id.ImageView_Spotpoiview_Second);
		secondImage.setImageDrawable(secondImageDrawable);
		selectionIcon = (ImageView)poiView.findViewById(R.id.ImageView_Spotpoiview_Icon);
		// The important icon switches between VISIBLE and INVISIBLE rather than GONE, so it keeps
		// its space in the layout either way.
		boolean isImportant = this.spot.isImportant();
		importantIcon = (ImageView)poiView.findViewById(R.id.ImageView_Spotpoiview_Favorite);
		if(isImportant){
			importantIcon.setVisibility(View.VISIBLE);
		}else{
			importantIcon.setVisibility(View.INVISIBLE);
		}
			
		
		
		addView(poiView);
		
		// imageDrawable is never put into a child view; it is only returned by getImage and recycled by
		// release.
		this.image = imageDrawable;
	}

	
	
	//获取名称
	public String getTitle(){
		return this.spot.getTitle();
	}
	
	//获取景点ID
	public String getSpotId(){
		return this.spot.getSpotId();
	}

	public String getFirstMessage(){
		return this.spot.getFirstMessage();
	}

	public String getSecondMessage(){
		return this.spot.getSecondMessage();
	}

	public Drawable getImage(){
		return this.image;
	}
	
	public boolean isPOISelected() {
		return this.poiSelected;
	}

	//设置重点关心POI
	public void setImportant(boolean isImportant){
		this.spot.setImportant(isImportant);
		// Reads the flag back from the spot rather than using the argument, so the icon shows
		// whatever value the spot actually stores.
		if(this.spot.isImportant()){
			this.importantIcon.setVisibility(View.VISIBLE);
		}else{
			this.importantIcon.setVisibility(View.INVISIBLE);
		}			
	}
	
	//是否被选为起点
	public boolean isStartSelected(){
		return this.spot.isStartSelected();
	}
	
	/**
	 * Recycles the bitmaps of both images and of imageDrawable. Call only when neither this view nor any of
	 * the drawables passed to the constructor will be drawn again.
	 */
	public void release() {
		if (null != this.firstImage) {
			Drawable drawable = this.firstImage.getDrawable();
			if (null != drawable && drawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				if (null != bitmap) {
					bitmap.recycle();
				}
			}
			// Clearing the drawable after recycling keeps the ImageView from drawing a recycled
			// bitmap, which Android rejects with an exception.
			this.firstImage.setImageDrawable(null);
		}
		
		if (null != this.secondImage) {
			Drawable drawable = this.secondImage.getDrawable();
			if (null != drawable && drawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				if (null != bitmap) {
					bitmap.recycle();
				}
			}
			this.secondImage.setImageDrawable(null);
		}

		if (null != this.image && this.image instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) this.image).getBitmap();
			if (null != bitmap)
				bitmap.recycle();
		}
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
		this.clickListener = l;
	}

	//设置POI被选中
	public void setPOISelected(boolean selected) {
		// True shows close_icon and false shows expand_icon; the flag is stored first so
		// isPOISelected always matches the icon.
		this.poiSelected = selected;
		if (selected) {
			this.selectionIcon.setImageResource(R.drawable.close_icon);
		} else {
			this.selectionIcon.setImageResource(R.drawable.expand_icon);
		}
	}

}

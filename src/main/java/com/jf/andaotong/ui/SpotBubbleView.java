package com.jf.andaotong.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jf.andaotong.R;

/**
 * Bubble shown over the selected spot of the region diagram. Its bottom centre (100 by 140 dp from
 * the corner) points at the spot; a click on it opens the spot's detail page.
 */
public class SpotBubbleView extends AddInView {
	private ImageView spotImage = null;
	private TextView titleView = null;
	private TextView firstMessageView = null;
	private TextView secondMessageView = null;
	private String spotId = null;

	public SpotBubbleView(Context context, int layoutResId, int locX, int locY) {
		super(context, locX, locY, 100, 140, 1.0F);

		View bubbleView = LayoutInflater.from(context).inflate(layoutResId, null);
		spotImage = (ImageView)bubbleView.findViewById(R.id.bubble_spot_image);
		titleView = (TextView)bubbleView.findViewById(R.id.bubble_title);
		firstMessageView = (TextView)bubbleView.findViewById(R.id.bubble_first_message);
		secondMessageView = (TextView)bubbleView.findViewById(R.id.bubble_second_message);
		addView(bubbleView);
	}

	public String getSpotId() {
		return this.spotId;
	}

	public void setSpotId(String spotId) {
		this.spotId = spotId;
	}

	public void setSpotImage(Drawable image) {
		this.spotImage.setImageDrawable(image);
	}

	public void setTitle(String title) {
		this.titleView.setText(title);
	}

	public void setFirstMessage(String message) {
		this.firstMessageView.setText(message);
	}

	public void setSecondMessage(String message) {
		this.secondMessageView.setText(message);
	}

	/**
	 * Recycles the shown spot image and clears the view, so nothing draws the recycled bitmap.
	 */
	public void release() {
		Drawable drawable = this.spotImage.getDrawable();
		if (null != drawable && drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (null != bitmap) {
				bitmap.recycle();
			}
		}
		this.spotImage.setImageDrawable(null);
	}
}

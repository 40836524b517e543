/*
 * Sizes the video view from the screen width, ignoring the measure specs it is given.
 */
package com.jf.andaotong.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.jf.andaotong.communal.GlobalVar;

public class StartVideoview extends VideoView {

	public StartVideoview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width 1080 gives height 719, since 719.28 is cut by the int cast.
		setMeasuredDimension(GlobalVar.widthPixels, (int)(0.666 * (double)GlobalVar.widthPixels));
	}
	
}

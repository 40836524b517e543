/*
 * Popup window showing the POI info layout; a touch outside closes it, and it is drawn over a
 * translucent dark background.
 */
package com.jf.andaotong.map;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.jf.andaotong.R;

public class PoiInfoPopupWindow extends PopupWindow {
	public PoiInfoPopupWindow(Context context){
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.popup_poi_info, null);
		setContentView(view);
        setOutsideTouchable(true);
        // Being focusable lets the popup receive key events such as Back.
        setFocusable(true);
        // ARGB 0x40000000 is black at alpha 0x40, about 25% opacity.
        setBackgroundDrawable(new ColorDrawable(0x40000000));
	}
}

package com.jf.andaotong.map;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels of the screen, rounded to the nearest pixel.
 */
public class DimensionUtility {
	public static int dipToPixels(Context context, int dip) {
		return Math.round(dip * context.getResources().getDisplayMetrics().density);
	}
}

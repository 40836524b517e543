/*
 * Keeps the dot indicators under the merchant image pager in step with the selected page. Only
 * selection changes matter, so the scroll callbacks are left empty.
 */
package com.jf.andaotong.ui;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jf.andaotong.R;

class ImagePageChangeListener implements ViewPager.OnPageChangeListener
{
	final MerchantDetailFragment fragment;

	ImagePageChangeListener(MerchantDetailFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onPageScrollStateChanged(int state)
	{
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	public void onPageSelected(int index)
	{
		// Every dot is reset on each selection, so the previous index never needs tracking. For
		// example, selecting page 2 of 4 marks dots 0, 1 and 3 unselected and dot 2 selected.
		int cnt = fragment.pageIndicators.size();
		for (int i = 0; i < cnt; i++)
		{
			// Each entry must be a LinearLayout that contains an img_indicator_dot ImageView.
			LinearLayout layout = (LinearLayout) fragment.pageIndicators.get(i);
			ImageView indicator = (ImageView) layout.findViewById(R.id.img_indicator_dot);

			if (i != index)
				indicator.setImageResource(R.drawable.merchant_detail_image_indicator_unselect);
			else
				indicator.setImageResource(R.drawable.merchant_detail_image_indicator_select);
		}
	}
}

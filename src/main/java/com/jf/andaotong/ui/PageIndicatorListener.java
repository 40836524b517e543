package com.jf.andaotong.ui;

import android.widget.ImageView;

import com.jf.andaotong.R;

/**
 * Keeps the help page dots in step with the paged scroller: the dot of the current page gets one
 * image, every other dot the other.
 */
class PageIndicatorListener implements PagedViewScroller.OnPagedListener
{
	final HelpsPage page;

	PageIndicatorListener(HelpsPage page)
	{
		this.page = page;
	}

	@Override
	public void onPaged(int pageIndex)
	{
		int count = page.pageIndicator.getChildCount();
		for (int i = 0; i < count; i++)
		{
			ImageView indicatorImg = (ImageView) page.pageIndicator.getChildAt(i).findViewById(R.id.cur_page_image);
			indicatorImg.setImageResource(i == pageIndex ? R.drawable.helps_page_dot_current : R.drawable.helps_page_dot_other);
		}
	}
}

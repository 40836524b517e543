/*
 * Handles the "more" tap by submitting a fetch for the next page of region videos to the page's
 * executor. While loading is set, or a header or page fetch is still running, it only shows the
 * loading indicator. Once pageNum passes pageCount it shows the loaded state instead.
 */
package com.jf.andaotong.ui;

import android.util.Log;
import android.view.View;

import com.jf.andaotong.util.Getting;
import com.jf.andaotong.util.RegionVideosGetter;

class RegionVideosMoreClickListener implements View.OnClickListener
{
	final RegionVideosPage page;

	RegionVideosMoreClickListener(RegionVideosPage page)
	{
		this.page = page;
	}

	@Override
	public void onClick(View view)
	{
		if (page.loading)
			page.showPagingLoading();
		else if (page.headerGetting != null && page.videoLoadFuture != null
				&& !page.videoLoadFuture.isCancelled()
				&& !page.videoLoadFuture.isDone())
			page.showPagingLoading();
		else if (page.pagingGetter != null && page.pageLoadFuture != null
				&& !page.pageLoadFuture.isCancelled()
				&& !page.pageLoadFuture.isDone())
			page.showPagingLoading();
		else if (page.pageNum > page.pageCount)
			page.showLoaded();
		else
		{
			try
			{
				page.showPagingLoading();
				// Pages hold six items, numbered from 1: pageNum 3 asks for items 13 through 18.
				int startno = (page.pageNum - 1) * 6 + 1;
				int endno = page.pageNum * 6;
				page.videosGetter = new RegionVideosGetter(page, startno, endno);
				page.pagingGetter = new Getting(page.videosGetter,
						page.pagingHandler);
				page.pageLoadFuture = page.executor.submit(page.pagingGetter);
				// loading is set after the submit succeeds and blocks a second request until it is
				// cleared.
				page.loading = true;
			}
			catch (Exception e)
			{
				// If building or submitting the fetch throws, the retry state is shown and loading
				// stays false.
				Log.e("RegionVideosPage", "加载地区视频新页面失败，" + e.getMessage());
				page.showPageLoadingClicking();
				page.loading = false;
			}
		}
	}
}

/*
 * Reacts to the scroll view's request for another page with the same checks as the "more" button.
 * It skips the request while loading or while a header or page fetch runs, shows the loaded state
 * once pageNum passes pageCount, and otherwise submits a fetch for a six-item range.
 */
package com.jf.andaotong.ui;

import android.util.Log;

import com.jf.andaotong.util.Getting;
import com.jf.andaotong.util.RegionVideosGetter;

class RegionVideosPagingListener implements PagingScrollView.OnPagingListener
{
	final RegionVideosPage page;

	RegionVideosPagingListener(RegionVideosPage page)
	{
		this.page = page;
	}

	@Override
	public void onPaging()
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
				// Item numbers are 1-based: pageNum 1 gives items 1 to 6.
				int startno = (page.pageNum - 1) * 6 + 1;
				int endno = page.pageNum * 6;
				page.videosGetter = new RegionVideosGetter(page, startno, endno);
				page.pagingGetter = new Getting(page.videosGetter,
						page.pagingHandler);
				page.pageLoadFuture = page.executor.submit(page.pagingGetter);
				page.loading = true;
			}
			catch (Exception e)
			{
				// If starting the fetch throws, the retry state is shown and loading stays false,
				// so the next scroll can try again.
				Log.e("RegionVideosPage", "加载地区视频新页面失败，" + e.getMessage());
				page.showPageLoadingClicking();
				page.loading = false;
			}
		}
	}
}

/*
 * Reloads the region videos header on tap. It shows the loading state and submits a new header
 * fetch unless one is still running, then marks the page loading. A failure while starting shows
 * the failed state and clears loading.
 */
package com.jf.andaotong.ui;

import android.util.Log;
import android.view.View;

import com.jf.andaotong.util.Getting;
import com.jf.andaotong.util.RegionVideosHeaderGetter;

class RegionVideosRefreshClickListener implements View.OnClickListener
{
	final RegionVideosPage page;

	RegionVideosRefreshClickListener(RegionVideosPage page)
	{
		this.page = page;
	}

	@Override
	public void onClick(View view)
	{
		try
		{
			page.showLoading();
			if (!(page.headerGetting != null && page.videoLoadFuture != null && !page.videoLoadFuture
					.isCancelled() && !page.videoLoadFuture.isDone()))
			{
				page.headerGetter = new RegionVideosHeaderGetter(view.getContext());
				page.headerGetting = new Getting(page.headerGetter,
						page.accessHandler);
				page.videoLoadFuture = page.executor.submit(page.headerGetting);
			}
			// loading is set even when a running fetch is reused, so paging waits for it.
			page.loading = true;
		}
		catch (Exception e)
		{
			Log.e("RegionVideosPage", "加载地区视频失败，" + e.getMessage());
			page.showLoadingFailed();
			page.loading = false;
		}
	}
}

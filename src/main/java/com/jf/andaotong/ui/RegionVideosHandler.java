/*
 * Receives the result of a region video request and updates the page. On a valid header it
 * computes the page count, loads and shows the grouped videos, and advances the page number. Any
 * failure, including a null header or an exception or Error thrown while loading, logs and shows
 * the failure view. Every path clears page.loading so another load can start.
 */
package com.jf.andaotong.ui;

import android.util.Log;

import com.jf.andaotong.entity.RegionVideosHeader;
import com.jf.andaotong.util.AccessHandler;

class RegionVideosHandler extends AccessHandler {

	final RegionVideosPage page;

	RegionVideosHandler(RegionVideosPage page) {
		this.page = page;
	}

	public void showHeader(RegionVideosHeader videosHeader) {
		if (videosHeader != null) {
			try {
				int vc = videosHeader.getVideoCount();
				// Six videos fill a page. For example, 13 videos give ceil(13 / 6.0) = 3 pages,
				// and 0 videos give 0.
				page.pageCount = (int) Math.ceil(vc / 6.0);
				page.groupedVideos = videosHeader.getHeaderRegionVideos();
				page.loadAllVideos(page.groupedVideos);
				page.showLoaded();
				// The page number advances only after the videos have loaded and been shown
				// without throwing.
				page.pageNum = page.pageNum + 1;
				page.loading = false;
			} catch (Exception e) {
				Log.e("RegionVideosPage", "加载地区视频失败，" + e.getMessage());
				page.showLoadingFailed();
				page.loading = false;
			} catch (Error e) {
				Log.e("RegionVideosPage", "加载地区视频失败，" + e.getMessage());
				page.showLoadingFailed();
				page.loading = false;
			}
		} else {
			onGettingFailed(new Exception("videosHeader无效"));
			page.loading = false;
		}
	}

	@Override
	public void onGettingFailed(Exception ex) {
		Log.e("RegionVideosPage", "加载地区视频失败，" + ex.getMessage());
		page.showLoadingFailed();
		page.loading = false;
	}

	@Override
	public void onGot(Object obj) {
		// The cast assumes the result is a RegionVideosHeader. A null result reaches showHeader
		// and takes the failure path.
		showHeader((RegionVideosHeader) obj);
	}
}

/*
 * Receives a background region videos fetch and merges it into the page. onGot casts the result to
 * a map from region key to video list. onVideosMapLoaded merges that map into page.groupedVideos,
 * renders it, advances pageNum and clears loading. Any exception or error shows the retry state
 * and clears loading, as a failed fetch does.
 */
package com.jf.andaotong.ui;

import android.util.Log;

import com.jf.andaotong.util.AccessHandler;

import java.util.List;
import java.util.Map;
import java.util.Set;

class RegionVideosLoadHandler extends AccessHandler
{
	final RegionVideosPage page;

	RegionVideosLoadHandler(RegionVideosPage page)
	{
		this.page = page;
	}

	@SuppressWarnings("unchecked")
	public void onVideosMapLoaded(Map videosMap)
	{
		try
		{
			// On the first load groupedVideos is null, so the received map becomes the group map
			// as it is.
			if (page.groupedVideos != null)
			{
				Set<String> keys = videosMap.keySet();
				if (keys != null && keys.size() > 0)
				{
					for (String key : keys)
					{
						if (key != null && key.length() > 0)
						{
							List regionVideos = (List) videosMap.get(key);
							// For a known key the lists are joined: 6 stored videos plus 3 new
							// ones give 9. If the stored list is null, the new ones are not kept
							// in the group.
							if (page.groupedVideos.containsKey(key))
							{
								List one = (List) page.groupedVideos.get(key);
								if (one != null)
									one.addAll(regionVideos);
							}
							else
								page.groupedVideos.put(key, regionVideos);
						}
					}
				}
			}
			else
				page.groupedVideos = videosMap;
			// Only the newly received map is rendered, not the merged groups.
			page.loadAllVideos(videosMap);
			page.showLoaded();
			// pageNum advances only after a successful render, so a failed page is requested again
			// on the next try.
			page.pageNum++;
			page.loading = false;
		}
		catch (Exception e)
		{
			Log.e("RegionVideosPage", "加载地区视频失败，" + e.getMessage());
			page.showPageLoadingClicking();
			page.loading = false;
		}
		catch (Error e)
		{
			Log.e("RegionVideosPage", "加载地区视频失败，" + e.getMessage());
			page.showPageLoadingClicking();
			page.loading = false;
		}
	}

	@Override
	public void onGot(Object got)
	{
		onVideosMapLoaded((Map) got);
	};

	@Override
	public void onGettingFailed(Exception e)
	{
		Log.e("RegionVideosPage", "加载地区视频失败，" + e.getMessage());
		page.showPageLoadingClicking();
		page.loading = false;
	}
}

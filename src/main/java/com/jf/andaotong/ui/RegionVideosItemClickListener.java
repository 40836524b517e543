/*
 * Opens the video player for a tapped video item whose tag holds a non-empty file URL, and
 * otherwise shows a long "coming soon" toast. After a launch the page's stopped flag is set, so
 * further taps do nothing until it is cleared elsewhere.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.jf.andaotong.videoplayer.VideoplayActivity;

class RegionVideosItemClickListener implements View.OnClickListener
{
	final RegionVideosPage page;

	RegionVideosItemClickListener(RegionVideosPage page)
	{
		this.page = page;
	}

	@Override
	public void onClick(View view)
	{
		// A null view or a page already marked stopped ignores the tap.
		if (view != null && !page.stopped)
		{
			Object tag = view.getTag();
			if (tag != null && tag instanceof String)
			{
				String fileurl = (String) tag;
				// An empty tag string gets the same toast as a missing or non-string tag.
				if (fileurl != null && fileurl.length() > 0)
				{
					Intent intent = new Intent(view.getContext(),
							VideoplayActivity.class);
					intent.putExtra("fileurl", fileurl);
					page.startActivity(intent);
					page.stopped = true;
				}
				else
				{
					// The page keeps one toast and only swaps its text, so repeated taps reuse the
					// same toast object.
					if (page.toast == null)
						page.toast = Toast.makeText(view.getContext(),
								"精彩视频制作中，敬请期待", Toast.LENGTH_LONG);
					else
						page.toast.setText("精彩视频制作中，敬请期待");
					page.toast.show();
				}
			}
			else
			{
				if (page.toast == null)
					page.toast = Toast.makeText(view.getContext(), "精彩视频制作中，敬请期待",
							Toast.LENGTH_LONG);
				else
					page.toast.setText("精彩视频制作中，敬请期待");
				page.toast.show();
			}
		}
	}
}

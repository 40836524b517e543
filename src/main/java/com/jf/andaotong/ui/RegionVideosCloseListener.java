/*
 * Closes the region videos page when the attached view is tapped, without setting any result.
 */
package com.jf.andaotong.ui;

import android.view.View;

class RegionVideosCloseListener implements View.OnClickListener
{
	final RegionVideosPage page;

	RegionVideosCloseListener(RegionVideosPage page)
	{
		this.page = page;
	}

	@Override
	public void onClick(View view)
	{
		page.finish();
	}

}

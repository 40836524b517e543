/*
 * Click handler that closes the accommodation details page it was built with, whichever view was
 * clicked.
 */
package com.jf.andaotong.ui;

import android.view.View;

class ClickFinishListener implements android.view.View.OnClickListener
{		
	final AccommodationDetailsPage page;
	ClickFinishListener(AccommodationDetailsPage page)
	{
		this.page = page;
	}
	@Override
	public void onClick(View v)
	{
		page.finish();
	}
}

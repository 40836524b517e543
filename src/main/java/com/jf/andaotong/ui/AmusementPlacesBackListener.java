/*
 * Back button handler that simply finishes the amusement places page it was constructed with.
 */
package com.jf.andaotong.ui;

import android.view.View;

class AmusementPlacesBackListener implements View.OnClickListener
{
	final AmusementPlacesPage page;

	AmusementPlacesBackListener(AmusementPlacesPage amusementPlacesPage)
	{
		super();
		this.page = amusementPlacesPage;
	}

	@Override
	public void onClick(View v)
	{
		page.finish();
	}
}

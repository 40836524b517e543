/*
 * Handles the confirm tap on the amusement place detail page by reporting RESULT_OK to the caller
 * and then closing the page.
 */
package com.jf.andaotong.ui;

import android.app.Activity;
import android.view.View;

class AmusementPlaceDetailConfirmListener implements View.OnClickListener
{
	final AmusementPlaceDetailPage page;

	AmusementPlaceDetailConfirmListener(AmusementPlaceDetailPage page)
	{
		this.page = page;
	}

	@Override
	public void onClick(View view)
	{
		page.setResult(Activity.RESULT_OK);
		page.finish();
	}
}

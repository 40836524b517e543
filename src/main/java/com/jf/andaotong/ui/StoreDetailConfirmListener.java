/*
 * Confirm button handler that sets RESULT_OK on the store detail page before finishing it, so the
 * caller receives a positive result.
 */
package com.jf.andaotong.ui;

import android.app.Activity;
import android.view.View;

class StoreDetailConfirmListener implements View.OnClickListener
{
	final StoreDetailPage page;

	StoreDetailConfirmListener(StoreDetailPage storeDetailPage)
	{
		super();
		this.page = storeDetailPage;
	}

	@Override
	public void onClick(View v)
	{
		page.setResult(Activity.RESULT_OK);
		page.finish();
	}
}

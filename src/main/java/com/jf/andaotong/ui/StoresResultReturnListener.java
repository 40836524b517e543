/*
 * Return callback for the stores page: a RESULT_OK code sets the same result on the page and
 * finishes it; every other code is ignored.
 */
package com.jf.andaotong.ui;

import android.app.Activity;

class StoresResultReturnListener implements OnReturnListener
{
	final StoresPage page;

	StoresResultReturnListener(StoresPage storesPage)
	{
		super();
		this.page = storesPage;
	}

	@Override
	public void onReturn(int returnCode)
	{
		switch (returnCode)
		{
			case Activity.RESULT_OK:
				page.setResult(Activity.RESULT_OK);
				page.finish();
				break;
			default:
				break;
		}
	}
}

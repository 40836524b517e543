/*
 * Return callback that closes the amusement places page on code -1.
 */
package com.jf.andaotong.ui;

class AmusementPlacesCloseListener implements OnReturnListener
{
	final AmusementPlacesPage page;
	AmusementPlacesCloseListener(AmusementPlacesPage page)
	{
		this.page=page;
	}

	@Override
	public void onReturn(int resultCode)
	{
		switch (resultCode)
		{
		case -1:
			// Passes -1 on as the page's own result before finishing it.
			page.setResult(-1);
			page.finish();
		default:
		}
	}
}

/*
 * Click handler for a back button that simply finishes the weather page.
 */
package com.jf.andaotong.ui;

import android.view.View;

class BackButtonListener implements View.OnClickListener
{
	final WeatherPage page;
	BackButtonListener(WeatherPage page)
	{
		this.page=page;
	}

	@Override
	public void onClick(View view)
	{
		page.finish();
	}
}

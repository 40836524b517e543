/*
 * Finishes the activity hosting the search bar fragment when the back view is clicked.
 */
package com.jf.andaotong.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener
{
	final MerchantsSearchingBarFragment fragment;

	BackClickListener(MerchantsSearchingBarFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onClick(View v)
	{
		fragment.getActivity().finish();
	}
}

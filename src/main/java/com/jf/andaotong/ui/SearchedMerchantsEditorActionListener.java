/*
 * Runs a merchant search when the keyboard action fires. An empty box shows a prompt toast.
 * Otherwise the key is passed to the results fragment and a load starts.
 */
package com.jf.andaotong.ui;

import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

class SearchedMerchantsEditorActionListener implements
		TextView.OnEditorActionListener
{
	final SearchedMerchantsPage page;

	SearchedMerchantsEditorActionListener(SearchedMerchantsPage page)
	{
		this.page = page;
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
	{
		try
		{
			String key = view.getText().toString();
			if (key.length() <= 0)
				page.showToast("请输入关键字");
			else
			{
				page.merchantsFragment.setKey(key);
				page.merchantsFragment.loadMerchants();
			}
		}
		catch (Exception e)
		{
			// Any exception is logged and shown to the user as a toast.
			String text = "搜索商家失败，" + e.getMessage();
			Log.e("SearchedMerchantsPage", text);
			page.showToast(text);
		}
		// Returning false leaves the editor's default action handling in place.
		return false;
	}
}

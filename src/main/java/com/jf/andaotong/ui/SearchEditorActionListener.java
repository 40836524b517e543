/*
 * Handles the keyboard search action in the merchant search bar. Empty text shows a prompt toast;
 * otherwise SearchedMerchantsPage opens with the text as the Key extra. Errors are logged and
 * shown as a toast.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener
{
	final MerchantsSearchingBarFragment fragment;

	SearchEditorActionListener(MerchantsSearchingBarFragment fragment)
	{
		this.fragment = fragment;
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		switch (actionId)
		{
		case EditorInfo.IME_ACTION_SEARCH:
			try
			{
				String key = v.getText().toString();
				// Only zero length is rejected, so text made of spaces is still searched.
				if (key.length() <= 0)
					fragment.showToast("请输入关键字");
				else
				{
					// 切换到商家搜索页面
					Intent intent = new Intent(v.getContext(), SearchedMerchantsPage.class);
					intent.putExtra("Key", v.getText().toString());
					fragment.startActivity(intent);
				}
			}
			catch (Exception e)
			{
				String msg = "搜索商家失败，" + e.getMessage();
				Log.e("MerchantsSearchingBarFragment", msg);
				fragment.showToast(msg);
			}
			break;
		}

		// Always returns false, so the editor also runs its default handling of the action.
		return false;
	}
}

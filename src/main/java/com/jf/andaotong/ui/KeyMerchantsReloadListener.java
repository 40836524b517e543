/*
 * Retry click for the key-merchants fragment. It requests the next page again; if starting that
 * load throws, it logs the exception and shows the error on the fragment.
 */
package com.jf.andaotong.ui;

import android.util.Log;
import android.view.View;

class KeyMerchantsReloadListener implements View.OnClickListener {
	final KeyMerchantsFragment fragment;

	KeyMerchantsReloadListener(KeyMerchantsFragment m) {
		this.fragment = m;
	}

	@Override
	public void onClick(View view) {
		try {
			fragment.loadNextPage();
		} catch (Exception e) {
			Log.e("MerchantsFragment", "加载商家列表页失败，" + e.getMessage());
			fragment.showError(e);
		}
	}
}

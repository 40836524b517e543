/*
 * Handles one page of merchants for the key-merchants fragment. A page with at least one entry is
 * appended and the distances are refreshed. A null or empty page is treated as a failure and shown
 * as an error. Every path clears loadStarted, so the fragment can start another load.
 */
package com.jf.andaotong.ui;

import android.util.Log;

import com.jf.andaotong.util.AccessHandler;
import com.jf.andaotong.util.PagedList;

class KeyMerchantsHandler extends AccessHandler {

	final KeyMerchantsFragment fragment;

	KeyMerchantsHandler(KeyMerchantsFragment f) {
		fragment = f;
	}

	public void handleMerchantList(PagedList merchantList) {
		if (merchantList != null && merchantList.getCount() > 0) {
			fragment.appendMerchants(merchantList);
			fragment.updateDistances();
			fragment.loadStarted = false;
		} else {
			// An empty page (count 0) goes through the same error path as a failed request.
			onGettingFailed(new IllegalArgumentException("获取到的商家列表无效"));
			fragment.loadStarted = false;
		}
	}

	@Override
	public void onGettingFailed(Exception exception) {
		Log.e("MerchantsFragment", "获取商家列表失败，" + exception.getMessage());
		fragment.showError(exception);
		fragment.loadStarted = false;
	}

	@Override
	public void onGot(Object o) {
		handleMerchantList((PagedList) o);
	}
}

/*
 * Lists stores for one specShopping value on top of SpecServiceMerchantsFragment, building a
 * StoresClient from it and supplying store texts and -1 image ids. Choosing a store opens
 * StoreDetailPage for a result with request code 0, passing Id and SpecShopping. onActivityResult
 * hands that page's result code to the OnReturnListener set by the host.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.os.Bundle;

import com.jf.andaotong.R;
import com.jf.andaotong.entity.MerchantsClient;
import com.jf.andaotong.entity.StoresClient;

public class StoresFragment extends SpecServiceMerchantsFragment {
	private final int requestCode = 0;
	private String specShopping = null;
	private OnReturnListener returnListener = null;

	@Override
	protected int getAgencyServiceImgId() {
		return -1;
	}
	
	@Override
	protected String getLoadingDes() {
		if (!isAdded())
			return "";

		return getResources().getString(R.string.loadingDes_stores);
	}

	@Override
	protected String getLoadingFailedDes() {
		if (!isAdded())
			return "";
		else
			return getResources().getString(R.string.msg_loadingfailed_stores);
	}

	@Override
	protected String getLoadingWithConnectEx() {
		if (!isAdded())
			return "";
		else
			return getResources().getString(
					R.string.msg_connectexfailed_stores);
	}

	@Override
	protected String getLoadingWithConnectTimeoutEx() {
		if (!isAdded())
			return "";

		return getResources().getString(
				R.string.msg_connecttimeoutfailed_stores);
	}

	@Override
	protected int getReceptionistServiceImgId() {
		return -1;
	}

	@Override
	protected MerchantsClient initialMerchantClient(Bundle savedInstanceState) {
		if (null == savedInstanceState) {
			// A value given through setSpecShopping wins over the arguments; saved state replaces
			// it after recreation.
			if (null == this.specShopping || this.specShopping.length() <= 0) {
				Bundle bundle = getArguments();
				if (null != bundle)
					this.specShopping = bundle.getString("SpecShopping");
			}
		} else
			this.specShopping = savedInstanceState.getString("SpecShopping");

		// Only null yields no client; an empty string still builds a StoresClient.
		return null == this.specShopping ? null : new StoresClient(
				this.specShopping);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Matches the request code passed by onShowMerchantDetail; other codes are ignored here.
		case 0:
			if (null != this.returnListener) {
				this.returnListener.onReturn(resultCode);
			}
			break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (null == outState)
			return;

		// A null value is not written, so after recreation getString returns null and no client is
		// built.
		if (null != this.specShopping)
			outState.putString("SpecShopping", this.specShopping);
	}

	@Override
	protected void onShowMerchantDetail(long merchantId) {
		Intent intent = new Intent(this.mContext, StoreDetailPage.class);
		intent.putExtra("Id", merchantId);
		intent.putExtra("SpecShopping", this.specShopping);
		startActivityForResult(intent, 0);
	}

	public void setOnReturnListener(OnReturnListener value) {
		this.returnListener = value;
	}

	public void setSpecShopping(String value) {
		this.specShopping = value;
	}
}

/*
 * Supplies the store-specific parts of MerchantDetailFragment: loading and error texts, -1 for
 * both service image ids, a StoreClient built from the merchant id, and a StoreCallReceiver
 * carrying device id, specShopping, key and the store. Those four values come from the setters,
 * which StoreDetailPage calls before attaching the fragment. On a fresh start, fragment arguments
 * fill any still unset; after recreation they come wholly from saved state. onSaveInstanceState
 * writes the same four keys back.
 */
package com.jf.andaotong.ui;

import android.os.Bundle;

import com.jf.andaotong.R;
import com.jf.andaotong.broadcastreceiver.MerchantCallReceiver;
import com.jf.andaotong.broadcastreceiver.StoreCallReceiver;
import com.jf.andaotong.entity.Merchant;
import com.jf.andaotong.entity.MerchantClient;
import com.jf.andaotong.entity.Store;
import com.jf.andaotong.entity.StoreClient;

public class StoreDetailFragment extends MerchantDetailFragment {
	/**
	 * Negative means no merchant; initialMerchantClient then returns null instead of a client.
	 */
	private long merchantId = -1;
	private String deviceId = null;
	private String specShopping = null;
	private String key = null;

	@Override
	protected int getAgencyServiceImgId() {
		return -1;
	}
	
	@Override
	protected String getLoadingDes() {
		// getResources needs the fragment attached to an activity, so a detached fragment gets an
		// empty string instead.
		if (!isAdded())
			return "";

		return getResources().getString(R.string.loadingDes_store_detail);
	}	

	@Override
	protected String getLoadingFailedDes() {
		if (!isAdded())
			return "";
		else
			return getResources().getString(
					R.string.msg_loadingfailed_store_detail);
	}

	@Override
	protected String getLoadingWithConnectEx() {
		if (!isAdded())
			return "";
		else
			return getResources().getString(
					R.string.msg_connectexfailed_store_detail);
	}

	@Override
	protected String getLoadingWithConnectTimeoutEx() {
		if (!isAdded())
			return "";

		return getResources().getString(
				R.string.msg_connecttimeoutfailed_store_detail);
	}

	@Override
	protected int getReceptionistServiceImgId() {
		return -1;
	}

	@Override
	protected MerchantCallReceiver initialMerchantCallReceiver(
			Merchant merchant) {
		// Assumes the merchant handed over is a Store; any other Merchant throws
		// ClassCastException at this cast.
		return initialMerchantCallReceiver((Store) merchant);
	}

	protected MerchantCallReceiver initialMerchantCallReceiver(Store store) {
		MerchantCallReceiver merchantCallReceiver = new StoreCallReceiver();
		((StoreCallReceiver) merchantCallReceiver).setDeviceId(this.deviceId);
		((StoreCallReceiver) merchantCallReceiver)
				.setSpecShopping(this.specShopping);
		((StoreCallReceiver) merchantCallReceiver).setKey(this.key);
		((StoreCallReceiver) merchantCallReceiver).setStore(store);

		return merchantCallReceiver;
	}

	@Override
	protected MerchantClient initialMerchantClient(Bundle savedInstanceState) {
		if (null == savedInstanceState) {
			// Setter values win on a fresh start: arguments only fill fields still negative, null
			// or empty, so setMerchantId(7) keeps 7 even if the arguments carry another Id.
			if (this.merchantId < 0) {
				Bundle bundle = getArguments();
				if (null != bundle)
					this.merchantId = bundle.getLong("Id");
			}

			if (null == this.deviceId || this.deviceId.length() <= 0) {
				Bundle bundle = getArguments();
				if (null != bundle)
					this.deviceId = bundle.getString("DeviceId");
			}

			if (null == this.specShopping || this.specShopping.length() <= 0) {
				Bundle bundle = getArguments();
				if (null != bundle)
					this.specShopping = bundle.getString("SpecShopping");
			}

			if (null == this.key || this.key.length() <= 0) {
				Bundle bundle = getArguments();
				if (null != bundle)
					this.key = bundle.getString("Key");
			}
		} else {
			// After recreation the saved values replace any set through the setters.
			this.merchantId = savedInstanceState.getLong("Id");
			this.deviceId = savedInstanceState.getString("DeviceId");
			this.specShopping = savedInstanceState.getString("SpecShopping");
			this.key = savedInstanceState.getString("Key");
		}

		return this.merchantId < 0 ? null : new StoreClient(this.merchantId);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (null == outState)
			return;

		outState.putLong("Id", this.merchantId);
		outState.putString("DeviceId", this.deviceId);
		outState.putString("SpecShopping", this.specShopping);
		outState.putString("Key", this.key);
	}

	public void setDeviceId(String value) {
		this.deviceId = value;
	}

	public void setKey(String value) {
		this.key = value;
	}

	public void setMerchantId(long value) {
		this.merchantId = value;
	}

	public void setSpecShopping(String value) {
		this.specShopping = value;
	}

}

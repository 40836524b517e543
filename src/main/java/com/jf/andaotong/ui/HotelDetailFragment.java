/*
 * Specialises the merchant detail screen for hotels. It supplies hotel drawables and loading
 * messages, a HotelClient for the merchant id, and a HotelCallReceiver carrying the device id,
 * accommodation type, key and hotel. The host can set those four values through setters; fragment
 * arguments fill any that are still unset, and saved state restores them. onSaveInstanceState
 * writes them back under the same keys.
 */
package com.jf.andaotong.ui;

import android.os.Bundle;

import com.jf.andaotong.R;
import com.jf.andaotong.broadcastreceiver.HotelCallReceiver;
import com.jf.andaotong.broadcastreceiver.MerchantCallReceiver;
import com.jf.andaotong.entity.Hotel;
import com.jf.andaotong.entity.HotelClient;
import com.jf.andaotong.entity.Merchant;
import com.jf.andaotong.entity.MerchantClient;

public class HotelDetailFragment extends MerchantDetailFragment
{
	/**
	 * -1 marks no id; initialMerchantClient returns null while it stays negative.
	 */
	private long merchantId = -1;
	private String deviceId = null;
	private String specAccommodation = null;
	private String key = null;
	
	protected int getAgencyServiceImgId()
	{
		return R.drawable.sq_accommodation_more;
	}
	
	protected String getLoadingDes()
	{
		// getResources() needs the fragment to be attached, so a detached fragment gets an empty
		// message instead.
		if (!isAdded())
			return "";
		return getResources().getString(R.string.HotelDetailFragment_loading);
	}
	
	protected String getLoadingFailedDes()
	{
		if (!isAdded())
			return "";
		return getResources().getString(R.string.HotelDetailFragment_loadingFailed);
	}
	
	protected String getLoadingWithConnectEx()
	{
		if (!isAdded())
			return "";
		return getResources().getString(R.string.HotelDetailFragment_loadingWithConnectEx);
	}
	
	protected String getLoadingWithConnectTimeoutEx()
	{
		if (!isAdded())
			return "";
		return getResources().getString(R.string.HotelDetailFragment_loadingWithConnectTimeoutEx);
	}
	
	protected int getReceptionistServiceImgId()
	{
		return R.drawable.sq_accommodation_details;
	}
	
	protected MerchantCallReceiver initialMerchantCallReceiver(Hotel merchant)
	{
		HotelCallReceiver callReceiver = new HotelCallReceiver();
		callReceiver.setDeviceId(deviceId);
		callReceiver.setSpecAccommodation(specAccommodation);
		callReceiver.setKey(key);
		callReceiver.setHotel(merchant);
		return callReceiver;
	}
	
	/**
	 * Casts to Hotel, so a merchant of another type throws ClassCastException here.
	 */
	@Override
	protected MerchantCallReceiver initialMerchantCallReceiver(Merchant merchant)
	{
		return initialMerchantCallReceiver((Hotel)merchant);
	}
	
	protected MerchantClient initialMerchantClient(Bundle savedInstanceState)
	{
		// On a fresh start, values already given through setters win and arguments only fill gaps.
		// For example, after setMerchantId(42) an Id of 7 in the arguments is ignored.
		if (savedInstanceState == null)
		{
			if (merchantId < 0)
			{
				Bundle args = getArguments();
				if (args != null)
					merchantId = args.getLong("Id");
			}
			if (deviceId == null || deviceId.length() <= 0)
			{
				Bundle args = getArguments();
				if (args != null)
					deviceId = args.getString("DeviceId");
			}
			if (specAccommodation == null || specAccommodation.length() <= 0)
			{
				Bundle args = getArguments();
				if (args != null)
					specAccommodation = args.getString("SpecAccommodation");
			}
			if (key == null || key.length() <= 0)
			{
				Bundle args = getArguments();
				if (args != null)
					key = args.getString("Key");
			}
		}
		else
		{
			// On restore the saved values replace everything, including any set through setters.
			merchantId = savedInstanceState.getLong("Id");
			deviceId = savedInstanceState.getString("DeviceId");
			specAccommodation = savedInstanceState.getString("SpecAccommodation");
			key = savedInstanceState.getString("Key");
		}
		return (merchantId < 0 ? null : new HotelClient(merchantId));
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (outState != null)
		{
			outState.putLong("Id", merchantId);
			outState.putString("DeviceId", deviceId);
			outState.putString("SpecAccommodation", specAccommodation);
			outState.putString("Key", key);
		}
	}

	public void setDeviceId(String deviceId)
	{
		this.deviceId = deviceId;
	}
	
	public void setKey(String key)
	{
		this.key = key;
	}

	public void setMerchantId(long merchantId)
	{
		this.merchantId = merchantId;
	}
	
	public void setSpecAccommodation(String specAccommodation)
	{
		this.specAccommodation = specAccommodation;
	}
}

/*
 * Hotel version of the service merchant list: it supplies hotel drawables and loading messages and
 * builds a HotelsClient for the chosen accommodation type. Choosing a hotel starts HotelDetailPage
 * for a result, passing the hotel id and accommodation type. The result code is then handed to the
 * OnReturnListener set by the host.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.os.Bundle;

import com.jf.andaotong.R;
import com.jf.andaotong.entity.HotelsClient;
import com.jf.andaotong.entity.MerchantsClient;

public class HotelsFragment extends SpecServiceMerchantsFragment
{
	/**
	 * A compile-time constant, which lets the switch in onActivityResult use it as a case label.
	 */
	private final int detailRequestCode = 0;
	private String specAccommodation = null;
	
	private OnReturnListener returnListener = null;
	
	protected int getAgencyServiceImgId()
	{
		return R.drawable.sq_accommodation_more;
	}
	
	protected String getLoadingDes()
	{
		if (!isAdded())
			return "";
		return getResources().getString(R.string.HotelsFragment_loading);
	}
	
	protected String getLoadingFailedDes()
	{
		if (!isAdded())
			return "";
		return getResources().getString(R.string.HotelsFragment_loadingFailed);
	}
	
	protected String getLoadingWithConnectEx()
	{
		if (!isAdded())
			return "";
		return getResources().getString(R.string.HotelsFragment_loadingWithConnectEx);
	}
	
	protected String getLoadingWithConnectTimeoutEx()
	{
		if (!isAdded())
			return "";
		return getResources().getString(R.string.HotelsFragment_loadingWithConnectTimeoutEx);
	}

	protected int getReceptionistServiceImgId()
	{
		return R.drawable.sq_accommodation_details;
	}

	protected MerchantsClient initialMerchantClient(Bundle savedInstanceState)
	{
		if (savedInstanceState == null)
		{
			// A value set through setSpecAccommodation wins; arguments only fill an unset or empty
			// one.
			if (specAccommodation == null || specAccommodation.length() <= 0)
			{
				Bundle args = getArguments();
				if (args != null)
					specAccommodation = args.getString("SpecAccommodation");
			}
		}
		else
			specAccommodation = savedInstanceState.getString("SpecAccommodation");
		
		// A null or empty accommodation type gives null instead of a client.
		return ((specAccommodation != null && specAccommodation.length() > 0) ? new HotelsClient(specAccommodation) : null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			// Only request code 0 is handled, and its result code goes to the listener if one is
			// set.
			case detailRequestCode:
				if (returnListener != null)
					returnListener.onReturn(resultCode);
			break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (outState != null)
		{
			// A null type is not saved; getString then returns null on restore, which is the same
			// value.
			if (specAccommodation != null)
				outState.putString("SpecAccommodation", specAccommodation);
		}
	}
	
	@Override
	protected void onShowMerchantDetail(long merchantId)
	{
		Intent intent = new Intent(mContext, HotelDetailPage.class);
		intent.putExtra("Id", merchantId);
		intent.putExtra("SpecAccommodation", specAccommodation);
		startActivityForResult(intent, detailRequestCode);
	}
	
	public void setOnReturnListener(OnReturnListener listener)
	{
		returnListener = listener;
	}

	public void setSpecAccommodation(String specAccommodation)
	{
		this.specAccommodation = specAccommodation;
	}
}

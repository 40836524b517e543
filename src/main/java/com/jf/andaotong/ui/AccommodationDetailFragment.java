/*
 * Detail page for one accommodation. It opens HotelsPage for a merchant search and passes that
 * activity's result code to an OnReturnListener. A result may arrive before the pager sets the
 * listener, so the last request and result codes are kept and replayed by setOnReturnListener; -2
 * means nothing is pending.
 */
package com.jf.andaotong.ui;

import android.content.Intent;

import com.jf.andaotong.R;
import com.jf.andaotong.entity.Accommodation;
import com.jf.andaotong.entity.EntertainmentService;

public class AccommodationDetailFragment extends EntertainmentServiceDetailFragment {
	private final int defaultCode=0;
	private int lastRequestCode=-2;
	private int lastResultCode=-2;
	private OnReturnListener returnListener=null;

	public AccommodationDetailFragment() {
		super();
	}

	@Override
	protected void onMerchantsSearching(EntertainmentService item) {
		// Casts to Accommodation, so the base class must pass only Accommodation items here.
		onMerchantsSearching((Accommodation)item);
	}

	protected void onMerchantsSearching(Accommodation item) {
		Intent intent = new Intent(mContext, HotelsPage.class);
		intent.putExtra("SpecAccommodation", item.getSpecService());
		startActivityForResult(intent, defaultCode);
	}

	@Override
	protected String getMerchantsSearchingText() {
		return getResources().getString(R.string.sitemap_accommodation_title);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		this.lastRequestCode=requestCode;
		this.lastResultCode=resultCode;
		switch (lastRequestCode) {
		case defaultCode:
			// Without a listener, lastRequestCode stays 0, so the result waits for
			// setOnReturnListener.
			if (returnListener != null) {
				returnListener.onReturn(lastResultCode);
				lastRequestCode=-2;
			}
			break;
		}
	}
	
	public void setOnReturnListener(OnReturnListener listener) {
		returnListener = listener;
		switch (lastRequestCode) {
		case defaultCode:
			returnListener.onReturn(lastResultCode);
			lastRequestCode=-2;
			break;
		}
	}
	
}

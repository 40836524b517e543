/*
 * Shows the detail page of one restaurant specialty inside a pager. When its merchants search is
 * triggered, it opens RestaurantsPage with the specialty in the "SpecFood" extra and request code
 * 0. When that activity returns with code 0, the result code is passed to the OnReturnListener
 * installed by the pager adapter, so the answer travels back up a chain of listeners.
 */
package com.jf.andaotong.ui;

import android.content.Intent;

import com.jf.andaotong.R;
import com.jf.andaotong.entity.EntertainmentService;
import com.jf.andaotong.entity.RestaurantSpec;

public class RestaurantSpecDetailFragment extends
		EntertainmentServiceDetailFragment {	
	private final int defaultRequestCode = 0;
	private int requestCode = -2;
	private int resultCode = -2;
	
	private OnReturnListener returnListener = null;
	
	public RestaurantSpecDetailFragment(){
	}

	@Override
	protected String getMerchantsSearchingText() {
		return getResources().getString(R.string.merchants_searching_restaurantspec_detail_txt);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Both codes are kept in fields before the switch, so they still hold the last result
		// after this method returns.
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		switch(this.requestCode){
		case defaultRequestCode:
			if(returnListener != null) 
				returnListener.onReturn(this.resultCode);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onMerchantsSearching(EntertainmentService entertainmentService) {
		// The base class hands over an EntertainmentService; the cast expects every item paged
		// here to be a RestaurantSpec, and any other type throws ClassCastException.
		onMerchantsSearching((RestaurantSpec)entertainmentService);
	}
	
	protected void onMerchantsSearching(RestaurantSpec restaurantSpec){
		Intent intent = new Intent(mContext, RestaurantsPage.class);
		intent.putExtra("SpecFood", restaurantSpec.getSpecService());
		startActivityForResult(intent, defaultRequestCode);
	}
	
	public void setOnReturnListener(OnReturnListener returnListener){
		this.returnListener = returnListener;
	}	
}

/*
 * Lists the restaurants serving one specialty food, held in specFood, and opens a
 * RestaurantDetailPage for a tapped merchant with request code 0. Results for that code are
 * forwarded to the OnReturnListener. specFood is written to the saved state, so a recreated
 * fragment builds the same RestaurantsClient in initialMerchantClient.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.os.Bundle;

import com.jf.andaotong.R;
import com.jf.andaotong.entity.MerchantsClient;
import com.jf.andaotong.entity.RestaurantsClient;

public class RestaurantsFragment extends SpecServiceMerchantsFragment{
	private final int defaultRequestCode = 0;
	private String specFood = null;
	
	private OnReturnListener returnListener = null;
	
	public RestaurantsFragment(){
	}

	@Override
	protected int getAgencyServiceImgId() {
		return -1;
	}

	@Override
	protected String getLoadingDes() {
		// Returns an empty string while the fragment is not attached, because getResources()
		// throws IllegalStateException on a fragment that is not added; the three getters below
		// follow the same rule.
		return !isAdded()? "" : getResources().getString(R.string.loading_restaurants_detailspage_txt);
	}

	@Override
	protected String getLoadingFailedDes() {
		return !isAdded()? "" : getResources().getString(R.string.restaurants_loading_failed_txt);
	}

	@Override
	protected String getLoadingWithConnectEx() {
		return !isAdded()? "" : getResources().getString(R.string.restaurants_loading_withconnectex_txt);
	}

	@Override
	protected String getLoadingWithConnectTimeoutEx() {
		return !isAdded()? "" : getResources().getString(R.string.restaurants_loading_withconnecttimeoutex_txt);
	}

	@Override
	protected int getReceptionistServiceImgId() {
		return -1;
	}

	@Override
	protected MerchantsClient initialMerchantClient(Bundle savedInstanceState) {
		// On a fresh start, a value already set through setSpecFood is kept, and only a null or
		// empty one is replaced by the "SpecFood" argument. After recreation, the saved value
		// always replaces it, even with null.
		if(savedInstanceState == null){
			if(specFood == null || specFood.length() <= 0){
				Bundle bundle = this.getArguments();
				if(bundle != null)
					specFood = bundle.getString("SpecFood");
			}
		}
		else 
			specFood = savedInstanceState.getString("SpecFood");
		
		// With no specialty, for example an empty string, no client is created and null is
		// returned to the base class.
		return (specFood != null && specFood.length() > 0) ? new RestaurantsClient(specFood) : null;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode){
		case defaultRequestCode:
			if(returnListener != null) 
				returnListener.onReturn(resultCode);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Nothing is saved while specFood is null, so after recreation getString returns null for
		// the missing key and initialMerchantClient returns no client.
		if(outState == null || specFood == null)
			return;
		
		outState.putString("SpecFood", specFood);
	}

	@Override
	protected void onShowMerchantDetail(long merchantId) {
		Intent intent = new Intent(mContext, RestaurantDetailPage.class);
		intent.putExtra("Id", merchantId);
		intent.putExtra("SpecFood", specFood);
		// Request code 0 is the only code that onActivityResult forwards to the listener.
		startActivityForResult(intent, defaultRequestCode);
	}
	
	public void setOnReturnListener(OnReturnListener returnListener){
		this.returnListener = returnListener;
	}
	
	public void setSpecFood(String specFood){
		this.specFood = specFood;
	}
}

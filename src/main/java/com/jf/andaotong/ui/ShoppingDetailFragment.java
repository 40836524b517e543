/*
 * Shopping variant of the entertainment-service detail page. Its merchant search opens StoresPage
 * with the shop's special service, and the outcome of that activity is passed to an
 * OnReturnListener. A result that arrives before a listener is set is kept and handed over in
 * setOnReturnListener.
 */
package com.jf.andaotong.ui;

import android.content.Intent;

import com.jf.andaotong.R;
import com.jf.andaotong.entity.EntertainmentService;
import com.jf.andaotong.entity.Shopping;

public class ShoppingDetailFragment extends EntertainmentServiceDetailFragment {
	private final int requestCode = 0; 
	
	private int resultCode = -2;
	private int returnValue = -2;
	private OnReturnListener returnListener = null;
	
	@Override
	protected String getMerchantsSearchingText() {
		return getResources().getString(R.string.text_shop_search);
	}

	@Override
	protected void onMerchantsSearching(EntertainmentService entertainmentService) {
		onMerchantsSearching((Shopping)entertainmentService);
	}
	
	protected void onMerchantsSearching(Shopping shopping) {
		Intent intent = new Intent(this.mContext,StoresPage.class);
		intent.putExtra("SpecShopping", shopping.getSpecService());
		startActivityForResult(intent, requestCode);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The field resultCode stores the incoming request code and returnValue stores the result
		// code; -2 means nothing is pending. Request code 0, the one used at launch, is delivered
		// at once if a listener exists and then cleared; otherwise it is kept.
		this.resultCode = requestCode;
		this.returnValue = resultCode;
		switch (this.resultCode){
		case 0:
			if (returnListener != null){
				returnListener.onReturn(this.returnValue);
				this.resultCode = -2;
			}
			
			break;
		}
	}
	
	
	public void setOnReturnListener(OnReturnListener listener){		
		this.returnListener = listener;
		// A kept result is delivered to the new listener once and then reset to -2.
		switch(this.resultCode){				
			case 0:
				this.returnListener.onReturn(this.returnValue);
				this.resultCode = -2;
				break;
		}	
	}	
}

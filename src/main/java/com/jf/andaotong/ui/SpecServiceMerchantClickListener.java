/*
 * Opens the detail view for a tapped merchant: the list position indexes the fragment's
 * merchantMaps, whose "Merchant" entry supplies the id passed to onShowMerchantDetail.
 */
package com.jf.andaotong.ui;

import android.view.View;
import android.widget.AdapterView;

import com.jf.andaotong.entity.Merchant;

import java.util.Map;

class SpecServiceMerchantClickListener implements AdapterView.OnItemClickListener
{
	final SpecServiceMerchantsFragment fragment;

	SpecServiceMerchantClickListener(
			SpecServiceMerchantsFragment specServiceMerchantsFragment)
	{
		super();
		this.fragment = specServiceMerchantsFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// The position must match the order of merchantMaps, and each map must hold a Merchant
		// under that key or the cast fails.
		Map<String, Object> map = fragment.merchantMaps.get(position);
		Merchant merchant = (Merchant) map.get("Merchant");
		fragment.onShowMerchantDetail(merchant.getMerchantId());
	}
}

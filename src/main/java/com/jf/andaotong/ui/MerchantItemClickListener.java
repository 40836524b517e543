/*
 * Opens a merchant's detail screen when a list row is tapped. It reads the Merchant stored under
 * "Merchant" in the row's map in the fragment's merchantMaps and picks a detail page class from
 * the merchant's category. It then starts that page through the fragment, passing the merchant id
 * and the fragment's key as extras.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jf.andaotong.entity.Merchant;

import java.util.Map;

/**
 * 商家条目单击监听器
 * 
 * 
 */
class MerchantItemClickListener implements AdapterView.OnItemClickListener
{
	final KeyMerchantsFragment fragment;

	MerchantItemClickListener(KeyMerchantsFragment pFragment)
	{
		fragment = pFragment;
	}

	/** 条目选中响应 */
	@SuppressWarnings("rawtypes")
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// 获得商家
		final Merchant merchant = (Merchant) ((Map) fragment.merchantMaps.get(position))
				.get("Merchant");

		// 获得商家的类别
		String category = merchant.getCategory();

		// 确定相关类
		Class detailClass = null;
		// Categories are compared ignoring case; any category not matched falls through to
		// CommonMerchantDetailPage.
		if (category.equalsIgnoreCase("美食"))
			detailClass = RestaurantDetailPage.class;
		else if (category.equalsIgnoreCase("住宿"))
			detailClass = HotelDetailPage.class;
		else if (category.equalsIgnoreCase("娱乐"))
			detailClass = AmusementPlaceDetailPage.class;
		else if (category.equalsIgnoreCase("购物"))
			detailClass = StoreDetailPage.class;
		else
			detailClass = CommonMerchantDetailPage.class;

		// 启动明细窗口
		Intent intent = new Intent(view.getContext(), detailClass);
		intent.putExtra("Id", merchant.getMerchantId()); // 设置商家ID
		intent.putExtra("Key", fragment.key);
		// Starting from the fragment with request code 0 sends the result back to the fragment
		// rather than to its activity.
		fragment.startActivityForResult(intent, 0);
	}
}

/*
 * Finishes the merchant detail page when its back button is clicked, with no result set.
 */
package com.jf.andaotong.ui;

import android.view.View;

/**
 * 服务商家详情页面-返回按钮监听器
 *
 */
	class MerchantBackListener implements View.OnClickListener
	{
		final CommonMerchantDetailPage page;
		MerchantBackListener(CommonMerchantDetailPage page)
		{
			this.page=page;
		}

		@Override
		public void onClick(View view)
		{
			page.finish();
		}
	}

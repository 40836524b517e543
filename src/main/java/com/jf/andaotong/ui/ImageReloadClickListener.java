/*
 * Retries loading the merchant detail image when the reload view is clicked, by calling the image
 * fragment's loadImage again.
 */
package com.jf.andaotong.ui;

import android.view.View;

class ImageReloadClickListener implements View.OnClickListener
{
	final MerchantDetailImageFragment imageFragment;

	ImageReloadClickListener(MerchantDetailImageFragment imageFragment)
	{
		this.imageFragment = imageFragment;
	}

	public void onClick(View v)
	{
		imageFragment.loadImage();
	}
}

/*
 * Delivers a downloaded merchant picture to the image fragment. On failure it logs the picture's
 * URL with the error and shows the fragment's failure view.
 */
package com.jf.andaotong.ui;

import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.jf.andaotong.util.AccessHandler;

class MerchantImageLoadHandler extends AccessHandler
{
	final MerchantDetailImageFragment imageFragment;

	MerchantImageLoadHandler(MerchantDetailImageFragment fragment)
	{
		this.imageFragment = fragment;
	}

	public void onGot(Object data)
	{
		// The loaded data is cast to BitmapDrawable before being shown.
		loadImage((BitmapDrawable) data);
	}

	public void loadImage(BitmapDrawable image)
	{
		imageFragment.showImage(image);
	}

	public void onGettingFailed(Exception e)
	{
		String msg = "获取" + imageFragment.merchantPict.getUrlPictute() + "图片失败，" + e.getMessage();
		Log.e("MerchantDetailImageFragment", msg);

		imageFragment.showImageLoadingFailed(e);
	}
}

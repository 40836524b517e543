/*
 * Starts Baidu map route guidance to the merchant, building the destination Point from the
 * merchant's X and Y values. On failure it shows the error in the fragment's shared toast,
 * creating the toast once and reusing it by changing its text.
 */
package com.jf.andaotong.ui;

import android.view.View;
import android.widget.Toast;

import com.jf.andaotong.map.BaiduMapActivity;
import com.jf.andaotong.map.Point;

class RouteClickListener implements View.OnClickListener
{
	final MerchantDetailFragment fragment;

	RouteClickListener(MerchantDetailFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onClick(View v)
	{
		try
		{
			String merchant = fragment.merchant.getMerchant();
			double latitude = fragment.merchant.getYPoint();
			double longitude = fragment.merchant.getXPoint();
			Point loc = new Point(longitude, latitude);
			BaiduMapActivity.showRoute(v.getContext(), merchant, loc);
		}
		catch (Exception e)
		{
			String msg = "寻找到" + fragment.merchant.getMerchant() + "的路失败，" + e.getMessage();

			// Reusing one toast replaces the text of a toast already on screen instead of queueing
			// new ones.
			if (fragment.toast == null)
				fragment.toast = Toast.makeText(v.getContext(), msg, Toast.LENGTH_LONG);
			else
				fragment.toast.setText(msg);

			fragment.toast.show();
		}
	}
}

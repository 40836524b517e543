/*
 * Opens the dialer with the merchant's phone number. On the first click it also creates, loads and
 * registers a call receiver for outgoing-call broadcasts. The receiver is kept in the fragment's
 * callReceiver field, so later clicks reuse it. On any failure the receiver is released,
 * unregistered and cleared, so the next click starts over.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.Log;
import android.view.View;

class CallMerchantClickListener implements View.OnClickListener
{
	final MerchantDetailFragment fragment;

	CallMerchantClickListener(MerchantDetailFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onClick(View v)
	{
		try
		{
			// Lazy setup: once the receiver is set it is not rebuilt, so repeated clicks register
			// it only once.
			if (fragment.callReceiver == null)
			{
				fragment.callReceiver = fragment.initialMerchantCallReceiver(fragment.merchant);
				fragment.callReceiver.setMerchantTelNo(fragment.merchant.getPhones());
				fragment.callReceiver.load();
				fragment.context.registerReceiver(fragment.callReceiver, new IntentFilter("android.intent.action.NEW_OUTGOING_CALL"));
			}

			String tel = String.format("tel:%s", fragment.merchant.getPhones());
			// ACTION_DIAL only fills in the dialer; the user still places the call.
			Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(tel));
			fragment.startActivity(callIntent);
		}
		catch (Exception e)
		{
			// On failure an existing receiver is released and unregistered.
			if (fragment.callReceiver != null)
			{
				fragment.callReceiver.release();
				// unregisterReceiver throws IllegalArgumentException when the failure came before
				// registration; that case is ignored.
				try
				{
					fragment.context.unregisterReceiver(fragment.callReceiver);
				}
				catch (IllegalArgumentException notRegistered)
				{
				}
				fragment.callReceiver = null;
			}

			String msg = "拨打商家电话失败";
			Log.e("MerchantDetailFragment", msg);
		}
	}
}

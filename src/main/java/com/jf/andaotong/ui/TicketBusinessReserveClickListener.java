/*
 * Confirm handler of the reservation dialog on the ticket business screen. When a phone number is
 * selected, it starts a thread that posts the reservation details, then opens the dialer with that
 * number. The dialog is dismissed in every case.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jf.andaotong.communal.Encryption;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.util.AdtDialogClickListener;
import com.jf.andaotong.util.PostPhoneNoThread;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class TicketBusinessReserveClickListener implements AdtDialogClickListener
{
	final TicketBusiness_new business;

	TicketBusinessReserveClickListener(
			TicketBusiness_new ticketBusiness_new)
	{
		super();
		this.business = ticketBusiness_new;
	}

	@Override
	public void onClick(View v)
	{
		// An empty selectedPhone skips both the post and the dial; the dialog is only closed.
		if (business.selectedPhone.length() > 0)
		{
			List<NameValuePair> nvpList = new ArrayList<NameValuePair>();
			nvpList.add(new BasicNameValuePair("imei", Encryption
					.Encrypt(GlobalVar.deviceId)));
			nvpList.add(new BasicNameValuePair("keyId", business.selectedSpotId));
			nvpList.add(new BasicNameValuePair("name", business.selectedScenicName));
			nvpList.add(new BasicNameValuePair("phoneNumber", business.selectedPhone));
			// Type "Entertainment" is sent as reserType 3; any other type is sent as 2.
			if (business.selectedType.equals("Entertainment"))
				nvpList.add(new BasicNameValuePair("reserType", "3"));
			else
				nvpList.add(new BasicNameValuePair("reserType", "2"));
			PostPhoneNoThread phoneNoThread = new PostPhoneNoThread(nvpList);
			phoneNoThread.start();
			Uri uri = Uri.parse("tel:" + business.selectedPhone);
			// ACTION_DIAL only fills in the number in the dialer; the user still has to place the
			// call.
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			business.startActivity(intent);
		}
		business.alertDialog.dismiss();
	}
}

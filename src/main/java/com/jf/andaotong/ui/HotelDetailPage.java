/*
 * Hosts a HotelDetailFragment in the hotel_page_fragment container and wires the back,
 * current-page and phone reservation buttons to their listeners. On a first start it creates the
 * fragment, gives it a HotelBookingLayoutListener, and passes the id, accommodation type and key
 * from the intent extras plus GlobalVar.deviceId. On recreation it looks up the restored fragment,
 * gives it a HotelBookingVisibilityListener and passes the same values again. Any exception during
 * creation is logged and shown as a toast, and onDestroy releases and unregisters the booking
 * receiver when one is set.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jf.andaotong.R;
import com.jf.andaotong.broadcastreceiver.HotelBookingReceiver;
import com.jf.andaotong.communal.GlobalVar;

public class HotelDetailPage extends FragmentActivity
{
	private Toast toast = null;
	
	HotelDetailFragment detailFragment = null;
	HotelBookingReceiver bookingReceiver = null;
	
	/**
	 * Reuses a single Toast so a new message replaces the text of the one on screen instead of
	 * queuing another.
	 */
	private void showToast(String message)
	{
		if (toast == null)
			toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
		else
			toast.setText(message);
		toast.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The try also covers super.onCreate and setContentView, so any failure during creation
		// ends in the log and toast below.
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.hotel_detail_page);
			
			RelativeLayout backButton = (RelativeLayout)findViewById(R.id.Btn_HotelDetail_Back);
			backButton.setOnClickListener(new HotelDetailFinishListener(this));
			LinearLayout curPageButton = (LinearLayout)findViewById(R.id.Btn_HotelDetail_CurPage);
			curPageButton.setOnClickListener(new HotelDetailCloseListener(this));
			
			LinearLayout phoneReservation = (LinearLayout)findViewById(R.id.hotel_page_layout_hotel_reservation_call);
			phoneReservation.setOnClickListener(new HotelBookingDialListener(this));
			
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = null;
			if (savedInstanceState == null)
			{
				detailFragment = new HotelDetailFragment();
				detailFragment.setOnMerchantListener(new HotelBookingLayoutListener(this));
				
				long merchantId = -1;
				String specAccommodation = null;
				String key = null;
				Intent intent = getIntent();
				// Without extras the fragment's setters are not called and it keeps its defaults.
				Bundle args = intent != null ? intent.getExtras() : null;
				if (args != null)
				{
					merchantId = args.getLong("Id");
					specAccommodation = args.getString("SpecAccommodation");
					key = args.getString("Key");
					
					detailFragment.setMerchantId(merchantId);
					detailFragment.setDeviceId(GlobalVar.deviceId);
					detailFragment.setSpecAccommodation(specAccommodation);
					detailFragment.setKey(key);
				}
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.hotel_page_fragment, detailFragment);
				fragmentTransaction.commit();
			}
			else
			{
				// Found by container id because the fragment manager re-creates the fragment from
				// the saved state.
				detailFragment = (HotelDetailFragment)fragmentManager.findFragmentById(R.id.hotel_page_fragment);
				detailFragment.setOnMerchantListener(new HotelBookingVisibilityListener(this));

				long merchantId = -1;
				String specAccommodation = null;
				String key = null;
				Intent intent = getIntent();
				// without an intent the saved state is read instead
				Bundle args = intent != null ? intent.getExtras() : savedInstanceState;
				if (args != null)
				{
					merchantId = args.getLong("Id");
					specAccommodation = args.getString("SpecAccommodation");
					key = args.getString("Key");
					
					detailFragment.setMerchantId(merchantId);
					detailFragment.setDeviceId(GlobalVar.deviceId);
					detailFragment.setSpecAccommodation(specAccommodation);
					detailFragment.setKey(key);
				}
			}
		}
		catch (Exception ex)
		{
			String errMsg = "\u5bbe\u9986\u8be6\u60c5\u9875\u9762\u52a0\u8f7d\u5931\u8d25\uff0c" + ex.getMessage();
			Log.e("HotelDetailPage", errMsg);
			showToast(errMsg);
		}
	}

	@Override
	protected void onDestroy()
	{
		// The receiver is released before it is unregistered; both steps are skipped when
		// bookingReceiver was never set.
		if (bookingReceiver != null)
		{
			bookingReceiver.release();
			unregisterReceiver(bookingReceiver);
		}
		if (toast != null)
			toast.cancel();
		super.onDestroy();
	}
}

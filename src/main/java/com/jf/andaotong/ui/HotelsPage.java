/*
 * Hosts a HotelsFragment in the hotels_page_fragment container behind a back button. When
 * recreated from saved state with GlobalVar.sdcardroot unset, it first reloads the region document
 * before calling super.onCreate. A first start creates the fragment, passes the accommodation type
 * from the intent extras and attaches a HotelsPageResultListener. Recreation looks up the restored
 * fragment, passes the type again and attaches a HotelsPageReturnListener. Creation errors are
 * logged and shown as a toast.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.util.ADTFolder;

public class HotelsPage extends FragmentActivity
{
	private HotelsFragment hotelsFragment = null;
	
	private Toast toast = null;
	
	/**
	 * One Toast is reused so repeated messages update its text.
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
		try
		{
			if (savedInstanceState != null)
			{
				try
				{
					// ADTFolder.getInstance(this) runs before readXml, which reads from
					// GlobalVar.sdcardroot; a failure is only logged and creation continues.
					if (GlobalVar.sdcardroot == null || GlobalVar.sdcardroot.isEmpty())
					{
						ADTFolder.getInstance(this); 
						GlobalVar.regionDoc.readXml(GlobalVar.sdcardroot);
					}
				}
				catch (Exception ex)
				{
					Log.e("WeatherPage", "\u91cd\u542f\u65f6\u91cd\u65b0\u8bfb\u53d6\u8bbe\u7f6e\u5931\u8d25\uff0c" + ex.getMessage());
				}
			}

			// Placed after the reload so the global region data is read before super.onCreate
			// restores the saved fragments.
			super.onCreate(savedInstanceState);
			setContentView(R.layout.hotels_page);

			RelativeLayout backButton = (RelativeLayout)findViewById(R.id.Btn_HotelsPage_Back);
			backButton.setOnClickListener(new HotelsPageCloseListener(this));
			
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = null;
			if (savedInstanceState == null)
			{
				hotelsFragment = new HotelsFragment();

				String specAccommodation = null;
				Intent intent = getIntent();
				Bundle args = intent != null ? intent.getExtras() : null;
				if (args != null)
				{
					specAccommodation = args.getString("SpecAccommodation");
					hotelsFragment.setSpecAccommodation(specAccommodation);
				}
				hotelsFragment.setOnReturnListener(new HotelsPageResultListener(this));
				
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.hotels_page_fragment, hotelsFragment);
				fragmentTransaction.commit();
			}
			else
			{
				hotelsFragment = (HotelsFragment)fragmentManager.findFragmentById(R.id.hotels_page_fragment);

				String specAccommodation = null;
				Intent intent = getIntent();
				// without an intent the saved state is read instead
				Bundle args = intent != null ? intent.getExtras() : savedInstanceState;
				if (args != null)
				{
					specAccommodation = args.getString("SpecAccommodation");
					hotelsFragment.setSpecAccommodation(specAccommodation);
				}
				hotelsFragment.setOnReturnListener(new HotelsPageReturnListener(this));
			}
		}
		catch (Exception ex)
		{
			String errMsg = "\u521b\u5efaHotelsPage\u5931\u8d25\uff0c" + ex.getMessage();
			Log.e("HotelsPage", errMsg);
			showToast(errMsg);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// Cancelling hides any toast still showing once the activity is gone.
		if (toast != null)
			toast.cancel();
		super.onDestroy();
	}
}

package com.jf.andaotong.util;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The app's application on the test host (Robolectric takes Test + the manifest's application
 * class): the host's phone gets an IMEI, which the app reads as its device id when it starts.
 */
public class TestCustomApp extends CustomApp {
	/** The IMEI of the host's phone. */
	public static final String IMEI = "860000000000001";

	@Override
	public void onCreate() {
		shadowOf((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		super.onCreate();
	}
}

package com.jf.andaotong.util;

import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

/**
 * The application as the host runs it (Robolectric takes Test + the manifest's application class):
 * a phone with an IMEI, which CustomApp reads at start as the device id of the socket link and the
 * backend.
 */
public class TestCustomApp extends CustomApp {
	public static final String IMEI = "860000000000018";

	@Override
	public void onCreate() {
		shadowOf((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).setDeviceId(IMEI);
		super.onCreate();
	}
}

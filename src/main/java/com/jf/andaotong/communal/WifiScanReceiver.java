/*
 * Counts each scan-results broadcast in WifiAdmin.scanCompleted. While continuous scanning is on,
 * it starts the next scan at once, so scans run back to back until the flag is cleared.
 */
package com.jf.andaotong.communal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

class WifiScanReceiver extends BroadcastReceiver {
	final WifiAdmin wifiAdmin;

	WifiScanReceiver(WifiAdmin wifiAdmin) {
		this.wifiAdmin = wifiAdmin;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
			wifiAdmin.scanCompleted++;
			if (wifiAdmin.contiousScan) {
				wifiAdmin.StartScan();
			}
		}
	}
}

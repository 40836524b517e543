/*
 * Wraps WifiManager for positioning. StartScan requests a scan, WifiScanReceiver counts each
 * results broadcast in scanCompleted, and a caller then calls ParseScanResults to choose the
 * current station from the latest list. The chosen station, commWiFi and wifiRate are static, so
 * every instance reads and writes the same values. exit unregisters the receiver that the
 * constructor registers.
 */
package com.jf.andaotong.communal;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * WiFi scanning for base station positioning. Base stations are keyed by SSID in mManagerBS. After
 * a scan, the strongest configured station heard at or above its dbm threshold becomes
 * currentWiFiId, "" when none is.
 */
public class WifiAdmin {
	public static ManagerBS mManagerBS = new ManagerBS();
	public static String currentWiFiId = "";
	public static String lastWiFiId = "";
	// 最近一次扫描到的信号最强的讲解兼通信基站,无则为null
	public static ScanResult commWiFi = null;
	// 信号强度倍率,按机型由服务器下发,扫描到的信号强度乘以此值后再与基站门限比较
	public static double wifiRate = 1.0;

	// 收到扫描结果的次数,为0表示没有待分析的结果
	public int scanCompleted = 0;
	// 检测基站(detection为1)中信号最强者及其强度,供WiFi检测结果上报
	public String lastCheckWiFi = "";
	/**
	 * Starts at -100 and only rises, since nothing in this class resets it; a detection station
	 * heard later but weaker does not replace the stored one.
	 */
	public int lastMaxLevel = -100;

	/**
	 * WifiScanReceiver reads this flag; it defaults to true, so scanning keeps going after the
	 * first StartScan.
	 */
	boolean contiousScan = true;
	private WifiManager wifiManager;
	private Context context;
	private WifiScanReceiver scanReceiver;
	private long lastScanTime = 0;

	public WifiAdmin(Context context) {
		this.context = context;
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		scanReceiver = new WifiScanReceiver(this);
		// The receiver stays registered until exit unregisters it.
		context.registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
	}

	/**
	 * secureType containing "WEP" or "WPA" selects that key type, anything else an open network.
	 */
	public boolean Connect(String ssid, String password, String secureType) {
		WifiConfiguration config = new WifiConfiguration();
		// WifiConfiguration expects the SSID wrapped in double quotes.
		config.SSID = "\"" + ssid + "\"";
		String type = secureType == null ? "" : secureType.toUpperCase();
		if (type.contains("WPA")) {
			// The passphrase is quoted too; an unquoted value would be read as a hex key.
			config.preSharedKey = "\"" + password + "\"";
		} else {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			if (type.contains("WEP")) {
				config.wepKeys[0] = "\"" + password + "\"";
				config.wepTxKeyIndex = 0;
			}
		}
		int netId = wifiManager.addNetwork(config);
		// addNetwork returns -1 on failure; passing true to enableNetwork disables the other
		// networks so this one is tried.
		return netId != -1 && wifiManager.enableNetwork(netId, true);
	}

	// 距上次开始扫描的毫秒数
	public long GetScanDuration() {
		return System.currentTimeMillis() - lastScanTime;
	}

	public int GetWifiStatus() {
		return wifiManager.getWifiState();
	}

	public boolean GetWifiValidity() {
		return wifiManager.isWifiEnabled();
	}

	// 打开WiFi,返回当前WiFi状态
	public int OpenWifiNew() {
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
		return wifiManager.getWifiState();
	}

	public void ParseScanResults() {
		String wifiId = "";
		// maxLevel is compared only after wifiId is set, so its starting value of 0 never excludes
		// a station.
		double maxLevel = 0;
		ScanResult comm = null;
		List<ScanResult> results = wifiManager.getScanResults();
		if (results != null) {
			for (ScanResult result : results) {
				ConfigBS configBS = mManagerBS.GetConfigBS(result.SSID);
				if (configBS == null)
					continue;
				// Detection tracking compares the raw level, not the level scaled by wifiRate.
				if (configBS.isDetection() && result.level > lastMaxLevel) {
					lastCheckWiFi = result.SSID;
					lastMaxLevel = result.level;
				}
				// Example: a raw level of -70 with wifiRate 0.8 gives -56, which passes a -60
				// threshold that the raw -70 would fail.
				double level = result.level * wifiRate;
				// A station below its own threshold is never chosen, even if it is the strongest
				// one heard.
				if (level >= configBS.getDbm() && (wifiId.isEmpty() || level > maxLevel)) {
					wifiId = result.SSID;
					maxLevel = level;
				}
				// The communication station is chosen by raw level alone, regardless of any
				// threshold.
				if (configBS.getBsType().equals("讲解兼通信") && (comm == null || result.level > comm.level)) {
					comm = result;
				}
			}
		}
		// Both values are overwritten on every parse, so a null or empty result list sets
		// currentWiFiId to "" and commWiFi to null.
		currentWiFiId = wifiId;
		commWiFi = comm;
	}

	public void StartScan() {
		// The time is recorded before the request, so GetScanDuration measures from when the scan
		// was asked for.
		lastScanTime = System.currentTimeMillis();
		wifiManager.startScan();
	}

	public void clearWifiId() {
		currentWiFiId = "";
		lastWiFiId = "";
	}

	public void exit() {
		try {
			context.unregisterReceiver(scanReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 连续扫描时,每次收到扫描结果后立即开始下一次扫描
	public void setContiousScan(boolean contiousScan) {
		this.contiousScan = contiousScan;
	}
}

/*
 * Runs a background thread that, about every two seconds, reads the WiFi station id that WifiAdmin
 * derives from a scan and maps it to a configured base station. It turns each newly seen station
 * into a location report, an optional queued audio notice and broadcasts. run drives the loop.
 * processSpot applies per-type rules for each station, using computeBearing to pick a direction
 * code and sendSpotNotice to look up the matching media and guiding files. Much of the state is
 * static and shared with other code: lastSpotId, the WifiAdmin instance and the test-track fields.
 * A test mode replays a recorded track file in place of live scans, advancing by time or through
 * testNextSpot and testPreviousSpot.
 */
package com.jf.andaotong.communal;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.jf.andaotong.database.DBOpenHelper;
import com.jf.andaotong.map.LocationQueueManager;
import com.jf.andaotong.util.Utilities;

import java.util.ArrayList;
import java.util.Iterator;

public class TimerTaskWiFi extends Thread {
	private WifiReceiver wifiReceiver;
	/**
	 * Holds the WiFi id of the last station processSpot handled. run compares it with
	 * currentWiFiId to tell a new station from staying put, and computeBearing uses that station's
	 * coordinates as the previous position; the constructor and startTestMode reset it to empty.
	 */
	private static String lastSpotId = "";
	/**
	 * Lines of the test track file, each expected as "id,seconds"; testSpot consumes them in order
	 * from trackIndex and clears the list when it reaches the end.
	 */
	public static ArrayList trackList = new ArrayList();
	public static boolean TESTMODE = false;

	private Context context;
	/**
	 * Earliest scanTime at which run feeds the next track line; testSpot sets it to the current
	 * scan time plus the line's delay.
	 */
	private static long trackTime = System.currentTimeMillis();
	private static int trackIndex = 0;
	/**
	 * Set true when a replayed track runs out; nothing in this class resets it.
	 */
	public static boolean clearTrack = false;
	/**
	 * Device position captured by startTestMode before replay overwrites handDevice's coordinates;
	 * only written here.
	 */
	public static double saveLongitude = 0;
	public static double saveLatitude = 0;
	/**
	 * Shared across instances: the constructor creates it only when null and exit sets it back to
	 * null, so a thread created after exit gets a fresh admin.
	 */
	public static WifiAdmin mWifiAdmin = null;
	/**
	 * True after testNextSpot or testPreviousSpot found no line to move to, false after a
	 * successful step.
	 */
	public static boolean terminus = false;

	/**
	 * Timestamp taken at the top of each loop pass; it goes into location reports and is the base
	 * for trackTime.
	 */
	private long scanTime;
	/**
	 * Time of the last notice for the station types whose processSpot branch sets it; run repeats
	 * such notices at most once per 10 seconds while that station stays current.
	 */
	private long lastCheckTime = 0;

	/**
	 * Cleared by exit; the loop checks it only at the top of each pass, so a pass already in
	 * progress finishes first.
	 */
	private boolean running = true;
	/**
	 * Reference position for the azimuth fallback in computeBearing; seeded by the constructor and
	 * updated by setPosition after each new station.
	 */
	private double currentLongitude = 0;
	private double currentLatitude = 0;

	public TimerTaskWiFi(Context pContext, double longti, double lati) {
		context = pContext;
		lastSpotId = "";
		currentLongitude = longti;
		currentLatitude = lati;
		if (mWifiAdmin == null) {
			mWifiAdmin = new WifiAdmin(context);
		}
		// wifiReceiver is an instance field and is always null at this point, so every new
		// instance registers its own receiver; exit unregisters it.
		if (wifiReceiver == null) {
			wifiReceiver = new WifiReceiver(this);
			context.registerReceiver(wifiReceiver, new IntentFilter(GlobalVar.WIFI_RECEIVE_ACTION));
		}
	}

	/**
	 * Prepares a replay: clears visited flags and arrival times in scenespots, loads the track,
	 * forgets visited and last-seen state and sets TESTMODE with trackTime at now, so the next run
	 * pass feeds the first line. The database step holds DBOpenHelper.dbFlag like the other
	 * queries here, and a failure there is only logged.
	 */
	final void startTestMode() {
		synchronized (DBOpenHelper.dbFlag) {
			SQLiteDatabase db = DBOpenHelper.getReadDatabase();
			try {
				db.execSQL("update scenespots set visited=0,arrivalTime='' where visited=1",
						new Object[] {});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			// If reading the track throws, the remaining resets are skipped and TESTMODE keeps its
			// previous value.
			trackList = GlobalVar.readTrackData("track.txt");
			WifiAdmin.mManagerBS.clearStatusVisited();
			mWifiAdmin.clearWifiId();
			lastSpotId = "";
			trackIndex = 0;
			trackTime = System.currentTimeMillis();
			TESTMODE = true;
			// Saves the position before replay moves handDevice to each station's real
			// coordinates.
			saveLongitude = GlobalVar.handDevice.getLongitude();
			saveLatitude = GlobalVar.handDevice.getLatitude();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// remembers the position used as reference for azimuth calculation
	private void setPosition(double longti, double lati) {
		currentLongitude = longti;
		currentLatitude = lati;
	}

	/**
	 * Queries the spot's 16 file columns and queues a MediaFileNotice on GlobalVar.receiveQueue,
	 * returning true when a row for spotId exists. Null columns become empty strings, so a notice
	 * can carry empty file names; an exception before queuing leaves the result false.
	 */
	private boolean sendSpotNotice(String spotId, int bearingVal, String bearingStr, int type, boolean reminded) {
		boolean updated = false;
		synchronized (DBOpenHelper.dbFlag) {
			SQLiteDatabase db = DBOpenHelper.getReadDatabase();
			if (db != null) {
				Cursor cursor = null;
				try {
					cursor = db
							.rawQuery(
									"select easternFile,southernFile,westernFile,northernFile,eastwardFile,southwardFile,westwardFile,northwardFile,guidingei,guidingsi,guidingwi,guidingni,guidingeo,guidingso,guidingwo,guidingno from scenespots where spotId=?",
									new String[] { spotId });
					if (cursor.moveToNext()) {
						// The first eight columns are the direction media files and the next eight
						// the guiding files in the same order, so bearingVal picks one of each:
						// bearingVal 5 ("SO") reads column 5, southwardFile, and column 13,
						// guidingso.
						String mediaFile = cursor.getString(bearingVal);
						if (mediaFile != null)
							mediaFile = mediaFile.trim();
						else
							mediaFile = "";
						String guidingFile = cursor.getString(bearingVal + 8);
						if (guidingFile != null)
							guidingFile = guidingFile.trim();
						else
							guidingFile = "";
						MediaFileNotice newFileNotice = new MediaFileNotice(7, 0, type, mediaFile, spotId,
								bearingStr, guidingFile, reminded);
						updated = true;
						// receiveQueue is read elsewhere, so additions are made under its own
						// lock.
						synchronized (GlobalVar.receiveQueue) {
							GlobalVar.receiveQueue.addLast(newFileNotice);

						}

					} else {
						updated = false;
					}
					cursor.close();
					cursor = null;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
						cursor = null;
					}
				}
			}
		}
		return updated;

	}

	private BearingRet computeBearing(ConfigBS configBS) {
		BearingRet bearingRet = new BearingRet();
		if (configBS.getDirectionFile().equalsIgnoreCase("\u4e1c")) {
			if (lastSpotId.length() > 0) {
				ConfigBS lastSpot = WifiAdmin.mManagerBS.GetConfigBS(lastSpotId);
				if (lastSpot != null) {
					// Example: a previous station at longitude 120.5 and this one at 120.3 gives
					// 0/"EI"; equal longitudes fall to 4/"EO", so ties always take the O code.
					if (lastSpot.getLongitude() > configBS.getLongitude()) {
						// 东正向
						bearingRet.bearingVal = 0;
						bearingRet.bearingStr = "EI";
					} else {
						bearingRet.bearingVal = 4;
						bearingRet.bearingStr = "EO";
					}
				}
			} else {
				// With no previous station (after construction or startTestMode), the device's
				// last known longitude stands in for it.
				if (GlobalVar.handDevice.getLongitude() > configBS.getLongitude()) {
					// 东正向
					bearingRet.bearingVal = 0;
					bearingRet.bearingStr = "EI";
				} else {
					bearingRet.bearingVal = 4;
					bearingRet.bearingStr = "EO";
				}
			}
		} else if (configBS.getDirectionFile().equalsIgnoreCase("\u5357")) {
			if (lastSpotId.length() > 0) {
				ConfigBS lastSpot = WifiAdmin.mManagerBS.GetConfigBS(lastSpotId);
				if (lastSpot != null) {
					// The test is the reverse of the longitude case above: a previous latitude
					// below this station's gives 1/"SI", anything else 5/"SO".
					if (lastSpot.getLatitude() < configBS.getLatitude()) {
						// 南正向
						bearingRet.bearingVal = 1;
						bearingRet.bearingStr = "SI";
					} else {
						bearingRet.bearingVal = 5;
						bearingRet.bearingStr = "SO";
					}
				}
			} else {
				if (GlobalVar.handDevice.getLatitude() < configBS.getLatitude()) {
					// 南正向
					bearingRet.bearingVal = 1;
					bearingRet.bearingStr = "SI";
				} else {
					bearingRet.bearingVal = 5;
					bearingRet.bearingStr = "SO";
				}
			}
		} else if (configBS.getDirectionFile().equalsIgnoreCase("\u897f")) {
			if (lastSpotId.length() > 0) {
				ConfigBS lastSpot = WifiAdmin.mManagerBS.GetConfigBS(lastSpotId);
				if (lastSpot != null) {
					if (lastSpot.getLongitude() < configBS.getLongitude()) {
						// 西正向
						bearingRet.bearingVal = 2;
						bearingRet.bearingStr = "WI";
					} else {
						bearingRet.bearingVal = 6;
						bearingRet.bearingStr = "WO";
					}
				}
			} else {
				if (GlobalVar.handDevice.getLongitude() < configBS.getLongitude()) {
					// 西正向
					bearingRet.bearingVal = 2;
					bearingRet.bearingStr = "WI";
				} else {
					bearingRet.bearingVal = 6;
					bearingRet.bearingStr = "WO";
				}
			}
		} else if (configBS.getDirectionFile().equalsIgnoreCase("\u5317")) {
			if (lastSpotId.length() > 0) {
				ConfigBS lastSpot = WifiAdmin.mManagerBS.GetConfigBS(lastSpotId);
				if (lastSpot != null) {
					if (lastSpot.getLatitude() > configBS.getLatitude()) {
						// 北正向
						bearingRet.bearingVal = 3;
						bearingRet.bearingStr = "NI";
					} else {
						bearingRet.bearingVal = 7;
						bearingRet.bearingStr = "NO";
					}
				}
			} else {
				if (GlobalVar.handDevice.getLatitude() > configBS.getLatitude()) {
					// 北正向
					bearingRet.bearingVal = 3;
					bearingRet.bearingStr = "NI";
				} else {
					bearingRet.bearingVal = 7;
					bearingRet.bearingStr = "NO";
				}
			}
		} else {
			// Example: an azimuth of 90 gives 3/"NI", 180 gives 2/"WI", 270 gives 1/"SI", and 0,
			// 30 or 330 give 0/"EI". This fallback never yields an O code, so processSpot marks
			// only visited, never visited-out, on it.
			int azimuth = Utilities.calcAzimuth(configBS.getLongitude(), configBS.getLatitude(),
					currentLongitude, currentLatitude);
			if (azimuth > 45 && azimuth <= 135) {
				// 北正向
				bearingRet.bearingVal = 3;
				bearingRet.bearingStr = "NI";
			} else if (azimuth > 135 && azimuth <= 225) {
				// 西正向
				bearingRet.bearingVal = 2;
				bearingRet.bearingStr = "WI";
			} else if (azimuth > 225 && azimuth <= 315) {
				// 南正向
				bearingRet.bearingVal = 1;
				bearingRet.bearingStr = "SI";
			} else {
				// 东正向
				bearingRet.bearingVal = 0;
				bearingRet.bearingStr = "EI";
			}
		}
		return bearingRet;
	}

	/**
	 * Applies a station's rules once run or testSpot has a station id that differs from
	 * lastSpotId. The exception and relevance lists can veto it based on the previous station id.
	 * Otherwise the station's type picks a branch that usually updates visited state, may queue a
	 * notice, sets lastSpotId and starts or stops network location. A queued notice is announced
	 * with a Type 0 broadcast at the end, and a null configBS does nothing.
	 */
	private void processSpot(ConfigBS configBS) {
		if (configBS != null) {
			boolean sentNotice = false;
			boolean currentVisited = false;
			boolean currentVisitedOut = false;
			boolean currentVisitMap = false;
			// Coming from any station on the except list suppresses this one; lastSpotId is still
			// set so run does not retry it on the next pass.
			if (configBS.getSizeofExceptList() > 0) {
				boolean breakOut = false;
				Iterator it = configBS.getExceptList().iterator();
				while (it.hasNext()) {
					String exceptWiFiId = (String) it.next();
					if (WifiAdmin.lastWiFiId.equals(exceptWiFiId)) {
						breakOut = true;
						break;
					}
				}
				if (breakOut) {
					lastSpotId = WifiAdmin.currentWiFiId;
					return;
				}
			}
			// A non-empty relevance list works the other way: the station is handled only when the
			// previous station is on it, so a list of two ids ignores arrivals from any third.
			if (configBS.getSizeofRelevList() > 0) {

				boolean breakOut = false;
				Iterator it = configBS.getRelevList().iterator();
				while (it.hasNext()) {
					String relWiFiId = (String) it.next();
					if (WifiAdmin.lastWiFiId.equals(relWiFiId)) {
						breakOut = true;
						break;
					}
				}
				if (!breakOut) {
					lastSpotId = WifiAdmin.currentWiFiId;
					return;
				}
			}
			if (configBS.getBsType().equalsIgnoreCase("\u8bb2\u89e3\u533a")
					|| configBS.getBsType().equalsIgnoreCase("\u8bb2\u89e3\u517c\u901a\u4fe1")
					|| configBS.getBsType().equalsIgnoreCase("\u505c\u8f66\u573a")) {
				currentVisitMap = WifiAdmin.mManagerBS.CheckBSVisited(configBS);
				currentVisited = WifiAdmin.mManagerBS.CheckVisitedOut(WifiAdmin.currentWiFiId);
				currentVisitedOut = currentVisited && (!configBS.getDirectionFile().equalsIgnoreCase("中"));
				BearingRet bearingRet = computeBearing(configBS);
				if (currentVisitMap == false && bearingRet.bearingVal < 4) {
					GlobalVar.visitedSpot = true;
					configBS.setVisited(true);
				} else if (currentVisitedOut == false && bearingRet.bearingVal > 3) {
					WifiAdmin.mManagerBS.SetVisitedOut(WifiAdmin.currentWiFiId, true);
				}
				currentVisited = currentVisitMap || currentVisitedOut;
				// Notices go only to the two device-type values tested here; this branch passes
				// notice type 1, the next one type 2.
				if (currentVisited == false && (GlobalVar.handDevice.getDeviceType().equalsIgnoreCase("\u6e38\u5ba2")
						|| GlobalVar.handDevice.getDeviceType().equalsIgnoreCase("\u8f66\u8f7d"))) {
					sentNotice = sendSpotNotice(configBS.getSpotId(), bearingRet.bearingVal, bearingRet.bearingStr,
							1, currentVisited);
				}
				lastSpotId = WifiAdmin.currentWiFiId;
				if (GlobalVar.mGPSManager != null)
					GlobalVar.mGPSManager.stopNetLocation();
			} else if (configBS.getBsType().equalsIgnoreCase("\u5e7f\u544a\u533a")) {
				// This branch queues a notice on every pass regardless of visited state, passing
				// the visited flag as the reminded argument.
				currentVisitMap = WifiAdmin.mManagerBS.CheckBSVisited(configBS);
				currentVisited = WifiAdmin.mManagerBS.CheckVisitedOut(WifiAdmin.currentWiFiId);
				currentVisitedOut = currentVisited & (!configBS.getDirectionFile().equalsIgnoreCase("中"));
				BearingRet bearingRet = computeBearing(configBS);
				if (currentVisitMap == false && bearingRet.bearingVal < 4) {
					GlobalVar.visitedSpot = true;
					configBS.setVisited(true);
				} else if (currentVisitedOut == false && bearingRet.bearingVal > 3) {
					WifiAdmin.mManagerBS.SetVisitedOut(WifiAdmin.currentWiFiId, true);
				}
				currentVisited = currentVisitMap || currentVisitedOut;
				if (GlobalVar.handDevice.getDeviceType().equalsIgnoreCase("\u6e38\u5ba2")
						|| GlobalVar.handDevice.getDeviceType().equalsIgnoreCase("\u8f66\u8f7d")) {
					sentNotice = sendSpotNotice(configBS.getSpotId(), bearingRet.bearingVal, bearingRet.bearingStr,
							2, currentVisited);
				}
				lastSpotId = WifiAdmin.currentWiFiId;
				if (GlobalVar.mGPSManager != null)
					GlobalVar.mGPSManager.stopNetLocation();
			} else if (configBS.getBsType().equalsIgnoreCase("\u7981\u6e38\u533a")
					|| configBS.getBsType().equalsIgnoreCase("\u5371\u9669\u533a")
					|| configBS.getBsType().equalsIgnoreCase("\u9003\u7968\u533a")) {
				// Recording the time here starts the 10-second spacing run applies to repeat
				// notices while the device stays at such a station.
				lastCheckTime = System.currentTimeMillis();
				currentVisitMap = WifiAdmin.mManagerBS.CheckBSVisited(configBS);
				currentVisited = WifiAdmin.mManagerBS.CheckVisitedOut(WifiAdmin.currentWiFiId);
				currentVisitedOut = currentVisited & (!configBS.getDirectionFile().equalsIgnoreCase("中"));
				BearingRet bearingRet = computeBearing(configBS);
				if (currentVisitMap == false && bearingRet.bearingVal < 4) {
					configBS.setVisited(true);
				} else if (currentVisitedOut == false && bearingRet.bearingVal > 3) {
					WifiAdmin.mManagerBS.SetVisitedOut(WifiAdmin.currentWiFiId, true);
				}
				// notifies on every entry in either direction, regardless of earlier visits
				if (GlobalVar.handDevice.getDeviceType().equalsIgnoreCase("\u6e38\u5ba2")
						|| GlobalVar.handDevice.getDeviceType().equalsIgnoreCase("\u8f66\u8f7d")) {
					// The notice fires only on the pass that sets a new visited or visit-out flag,
					// always with reminded false; the empty branch means no notice.
					if (!((currentVisitMap == false && bearingRet.bearingVal < 4) || (currentVisitedOut == false && bearingRet.bearingVal > 3))) {

					} else {
						sentNotice = sendSpotNotice(configBS.getSpotId(), bearingRet.bearingVal, bearingRet.bearingStr,
								1, false);
					}
				}

				lastSpotId = WifiAdmin.currentWiFiId;
				if (GlobalVar.mGPSManager != null)
					GlobalVar.mGPSManager.stopNetLocation();
			} else if (configBS.getBsType().equalsIgnoreCase("\u51fa\u53e3") || configBS.getBsType().equalsIgnoreCase("\u5165\u53e3")) {
				currentVisitMap = WifiAdmin.mManagerBS.CheckBSVisited(configBS);
				currentVisited = WifiAdmin.mManagerBS.CheckVisitedOut(WifiAdmin.currentWiFiId);
				currentVisitedOut = currentVisited & (!configBS.getDirectionFile().equalsIgnoreCase("中"));
				BearingRet bearingRet = computeBearing(configBS);
				if (currentVisitMap == false && bearingRet.bearingVal < 4) {
					configBS.setVisited(true);
				} else if (currentVisitedOut == false && bearingRet.bearingVal > 3) {
					WifiAdmin.mManagerBS.SetVisitedOut(WifiAdmin.currentWiFiId, true);
				}
				currentVisited = currentVisitMap || currentVisitedOut;
				if (currentVisited == false && (GlobalVar.handDevice.getDeviceType().equalsIgnoreCase("\u6e38\u5ba2") || GlobalVar.handDevice
						.getDeviceType().equalsIgnoreCase("\u8f66\u8f7d"))) {
					// This branch needs both an unvisited state and a freshly set flag before
					// queuing a notice.
					if ((currentVisitMap == false && bearingRet.bearingVal < 4) || (currentVisitedOut == false && bearingRet.bearingVal > 3)) {
						sentNotice = sendSpotNotice(configBS.getSpotId(), bearingRet.bearingVal, bearingRet.bearingStr,
								1, currentVisited);
					}
				}
				lastSpotId = WifiAdmin.currentWiFiId;
				// CheckSpotVisited picks the location mode. When true, network location starts
				// and, if GPS is open, the leave time is recorded with spotType 2. Otherwise
				// network location stops and spotType becomes 1. run then stores spotType in the
				// LocationInfo it queues.
				if (WifiAdmin.mManagerBS.CheckSpotVisited()) {
					// visited or within visited spot
					if (GlobalVar.mGPSManager != null) {
						if (GlobalVar.mGPSManager.isGPSOpen()) {
							GlobalVar.leaveSpotStatus = true;
							GlobalVar.leaveSpotMoment = System.currentTimeMillis();
							GlobalVar.spotType = 2;
						}
						GlobalVar.mGPSManager.startNetLocation();
					}
				} else {
					if (GlobalVar.mGPSManager != null)
						GlobalVar.mGPSManager.stopNetLocation();
					GlobalVar.spotType = 1;
				}

			} else if (configBS.getBsType().equalsIgnoreCase("\u51fa\u5165\u53e3")) {
				currentVisitMap = WifiAdmin.mManagerBS.CheckBSVisited(configBS);
				currentVisited = WifiAdmin.mManagerBS.CheckVisitedOut(WifiAdmin.currentWiFiId);
				currentVisitedOut = currentVisited & (!configBS.getDirectionFile().equalsIgnoreCase("中"));
				BearingRet bearingRet = computeBearing(configBS);
				if (currentVisitMap == false && bearingRet.bearingVal < 4) {
					configBS.setVisited(true);
				} else if (currentVisitedOut == false && bearingRet.bearingVal > 3) {
					WifiAdmin.mManagerBS.SetVisitedOut(WifiAdmin.currentWiFiId, true);
				}
				currentVisited = currentVisitMap || currentVisitedOut;
				if (GlobalVar.handDevice.getDeviceType().equalsIgnoreCase("\u6e38\u5ba2")
						|| GlobalVar.handDevice.getDeviceType().equalsIgnoreCase("\u8f66\u8f7d")) {
					// Unlike the previous branch, every pass queues a notice for these device
					// types, with the visited state passed as reminded.
					sentNotice = sendSpotNotice(configBS.getSpotId(), bearingRet.bearingVal, bearingRet.bearingStr,
							1, currentVisited);
				}
				lastSpotId = WifiAdmin.currentWiFiId;
				if (WifiAdmin.mManagerBS.CheckSpotVisited()) {
					// visited or within visited spot
					if (GlobalVar.mGPSManager != null) {
						if (GlobalVar.mGPSManager.isGPSOpen()) {
							GlobalVar.leaveSpotStatus = true;
							GlobalVar.leaveSpotMoment = System.currentTimeMillis();
							GlobalVar.spotType = 2;
						}
						GlobalVar.mGPSManager.startNetLocation();
					}
				} else {
					if (GlobalVar.mGPSManager != null)
						GlobalVar.mGPSManager.stopNetLocation();
					GlobalVar.spotType = 1;
				}
			} else if (configBS.getBsType().equalsIgnoreCase("\u4f11\u95f2\u533a")
					|| configBS.getBsType().equalsIgnoreCase("\u9884\u8b66")
					|| configBS.getBsType().equalsIgnoreCase("\u5546\u5bb6")
					|| configBS.getBsType().equalsIgnoreCase("\u4f4d\u7f6e\u6807\u7b7e")) {
				// These types are only marked visited: no bearing and no notice.
				if (WifiAdmin.mManagerBS.CheckBSVisited(configBS) == false) {
					configBS.setVisited(true);
				}
				lastSpotId = WifiAdmin.currentWiFiId;
				if (GlobalVar.mGPSManager != null)
					GlobalVar.mGPSManager.stopNetLocation();
			} else if (configBS.getBsType().equalsIgnoreCase("\u8f66\u8f7d\u53f0")) {
				// This type leaves lastSpotId unchanged, so run calls processSpot for it again on
				// each parse while its id stays current.
				if (WifiAdmin.mManagerBS.CheckBSVisited(configBS) == false) {
					configBS.setVisited(true);
				}
				if (GlobalVar.mGPSManager != null)
					GlobalVar.mGPSManager.stopNetLocation();
			} else if (configBS.getBsType().equalsIgnoreCase("\u63d0\u9192")) {
				currentVisitMap = WifiAdmin.mManagerBS.CheckBSVisited(configBS);
				currentVisited = WifiAdmin.mManagerBS.CheckVisitedOut(WifiAdmin.currentWiFiId);
				currentVisitedOut = currentVisited & (!configBS.getDirectionFile().equalsIgnoreCase("中"));
				BearingRet bearingRet = computeBearing(configBS);
				if (currentVisitMap == false && bearingRet.bearingVal < 4) {
					configBS.setVisited(true);
				} else if (currentVisitedOut == false && bearingRet.bearingVal > 3) {
					WifiAdmin.mManagerBS.SetVisitedOut(WifiAdmin.currentWiFiId, true);
				}
				currentVisited = currentVisitMap || currentVisitedOut;
				if (GlobalVar.handDevice.getDeviceType().equalsIgnoreCase("\u6e38\u5ba2")
						|| GlobalVar.handDevice.getDeviceType().equalsIgnoreCase("\u8f66\u8f7d")) {
					sentNotice = sendSpotNotice(configBS.getSpotId(), bearingRet.bearingVal, bearingRet.bearingStr,
							1, currentVisited);
				}

				lastSpotId = WifiAdmin.currentWiFiId;
				if (GlobalVar.mGPSManager != null)
					GlobalVar.mGPSManager.stopNetLocation();
			} else if (configBS.getBsType().equalsIgnoreCase("\u5f15\u5bfc")
					|| configBS.getBsType().equalsIgnoreCase("\u5f15\u5bfc\u517c\u9884\u8b66")) {
				currentVisitMap = WifiAdmin.mManagerBS.CheckBSVisited(configBS);
				currentVisited = WifiAdmin.mManagerBS.CheckVisitedOut(WifiAdmin.currentWiFiId);
				currentVisitedOut = currentVisited & (!configBS.getDirectionFile().equalsIgnoreCase("中"));
				BearingRet bearingRet = computeBearing(configBS);
				if (currentVisitMap == false && bearingRet.bearingVal < 4) {
					configBS.setVisited(true);
				} else if (currentVisitedOut == false && bearingRet.bearingVal > 3) {
					WifiAdmin.mManagerBS.SetVisitedOut(WifiAdmin.currentWiFiId, true);
				}
				currentVisited = currentVisitMap || currentVisitedOut;
				if (GlobalVar.handDevice.getDeviceType().equalsIgnoreCase("\u6e38\u5ba2")
						|| GlobalVar.handDevice.getDeviceType().equalsIgnoreCase("\u8f66\u8f7d")) {
					sentNotice = sendSpotNotice(configBS.getSpotId(), bearingRet.bearingVal, bearingRet.bearingStr,
							1, currentVisited);
				}
				lastSpotId = WifiAdmin.currentWiFiId;
				if (GlobalVar.mGPSManager != null)
					GlobalVar.mGPSManager.stopNetLocation();
			} else if (configBS.getBsType().equalsIgnoreCase("\u5019\u8f66\u533a")) {
				currentVisitMap = WifiAdmin.mManagerBS.CheckBSVisited(configBS);
				currentVisited = WifiAdmin.mManagerBS.CheckVisitedOut(WifiAdmin.currentWiFiId);
				currentVisitedOut = currentVisited & (!configBS.getDirectionFile().equalsIgnoreCase("中"));
				BearingRet bearingRet = computeBearing(configBS);
				if (currentVisitMap == false && bearingRet.bearingVal < 4) {
					configBS.setVisited(true);
				} else if (currentVisitedOut == false && bearingRet.bearingVal > 3) {
					WifiAdmin.mManagerBS.SetVisitedOut(WifiAdmin.currentWiFiId, true);
				}
				currentVisited = currentVisitMap || currentVisitedOut;
				if (GlobalVar.handDevice.getDeviceType().equalsIgnoreCase("\u6e38\u5ba2")
						|| GlobalVar.handDevice.getDeviceType().equalsIgnoreCase("\u8f66\u8f7d")) {
					sentNotice = sendSpotNotice(configBS.getSpotId(), bearingRet.bearingVal, bearingRet.bearingStr,
							1, currentVisited);
				}
				lastSpotId = WifiAdmin.currentWiFiId;
				if (GlobalVar.mGPSManager != null)
					GlobalVar.mGPSManager.stopNetLocation();
			} else {
				// An unrecognised type sends no notice and clears lastWiFiId, so run's report step
				// treats the station as newly entered. lastSpotId is left unchanged, so
				// processSpot runs again on later parses.
				if (!WifiAdmin.lastWiFiId.isEmpty()) {
					WifiAdmin.lastWiFiId = "";
				}
				sentNotice = false;
			}
			if (sentNotice) {
				// Type 0 accompanies a queued notice; the broadcasts in run and testSpot use Type
				// 1 after a position update.
				Intent intent = new Intent(GlobalVar.COMM_RECEIVE_ACTION);
				intent.putExtra("Type", 0);
				context.sendBroadcast(intent);
			}
		}
	}

	/**
	 * Returns true for CONNECTED or CONNECTING, and false for any other state or when the platform
	 * reports no WiFi network info.
	 */
	public boolean checkWiFiNetworkInfo() {
		NetworkInfo netWiFiInfo = GlobalVar.conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (netWiFiInfo != null) { // 无线网络
			NetworkInfo.State wifiState = netWiFiInfo.getState();
			if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) { // 无线网络已连接
				return true;
			} else {

				return false;
			}
		} else {

			return false;
		}
	}

	/**
	 * Wakes the run loop if it is waiting on the scan flag, stops the loop, shuts down the shared
	 * admin and unregisters the receiver. mWifiAdmin, which run dereferences every pass, is
	 * cleared only after a one-second pause.
	 */
	public void exit() {
		synchronized (GlobalVar.WIFiScan) {
			GlobalVar.WIFiScan.notify();
			GlobalVar.WIFiScan = true;
		}
		running = false;
		if (mWifiAdmin != null)
			mWifiAdmin.exit();
		if (wifiReceiver != null) {
			context.unregisterReceiver(wifiReceiver);
		}
		try {
			Thread.sleep(1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mWifiAdmin = null;

	}

	/**
	 * Each pass first blocks while GlobalVar.WIFiScan is false, with continuous scanning off. It
	 * then either starts a scan, parses completed results, or tries to enable WiFi when WifiAdmin
	 * reports it invalid. Parsed results lead to processSpot and a report for a new station, or to
	 * spaced repeats for one already current. Exceptions in a pass are logged, and the loop goes
	 * on after its 2-second sleep.
	 */
	public void run() {
		// One 1350-byte buffer serves every datagram; generateDatagram returns how many of its
		// bytes AppendRaw should take.
		byte[] packetByte = new byte[1350];
		int packetSize = 0;
		LocationInfo mLocationInfo;
		while (running) {
			synchronized (GlobalVar.WIFiScan) {
				if (!GlobalVar.WIFiScan) {
					try {
						mWifiAdmin.setContiousScan(false);
						GlobalVar.WIFiScan.wait();
						GlobalVar.WIFiScan = true;
						mWifiAdmin.setContiousScan(true);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			scanTime = System.currentTimeMillis();
			try {
				int wifiStatus = mWifiAdmin.GetWifiStatus();
				if (mWifiAdmin.GetWifiValidity()) {
					// A scan starts only when none has completed, GetScanDuration exceeds 5000 ms
					// and WiFi is enabled; otherwise the pass just waits.
					if (mWifiAdmin.scanCompleted == 0 && mWifiAdmin.GetScanDuration() > 5000L) {
						// start scanning only while WiFi is enabled
						if (wifiStatus == WifiManager.WIFI_STATE_ENABLED)
							mWifiAdmin.StartScan();
					} else if (mWifiAdmin.scanCompleted >= 1) {
						mWifiAdmin.ParseScanResults();
						if (!WifiAdmin.currentWiFiId.equals(lastSpotId)) {
							if (!WifiAdmin.currentWiFiId.isEmpty()) {

								ConfigBS spot = WifiAdmin.mManagerBS.GetConfigBS(WifiAdmin.currentWiFiId);
								// processSpot runs only while GlobalVar.isValid, but the report
								// below does not depend on it. spotType is reset to 0 first, so
								// only the branches that call CheckSpotVisited change it.
								if (GlobalVar.isValid) {
									GlobalVar.spotType = 0;
									processSpot(spot);
								}
								// we only record the last known spot to history(first enter spot)
								if (spot != null && !WifiAdmin.currentWiFiId.equals(WifiAdmin.lastWiFiId)) {
									GlobalVar.currentLocaTime = System.currentTimeMillis();
									LocationReport mLocationReport = new LocationReport(7,
											1, GlobalVar.deviceId, scanTime,
											spot.getBasestationId(), spot.getRealXPoint(),
											spot.getRealYPoint());
									packetSize = mLocationReport
											.generateDatagram(packetByte);
									CommManager.sendSocketQueue.AppendRaw(packetByte, packetSize);
									GlobalVar.lastMomentReport = System.currentTimeMillis();
									if (!mWifiAdmin.lastCheckWiFi.isEmpty()) {
										WiFiResultReport mWiFiResultReport = new WiFiResultReport(
												34, 1,
												GlobalVar.deviceId, Build.MODEL, mWifiAdmin.lastCheckWiFi,
												mWifiAdmin.lastMaxLevel);
										// Resetting the level to -100 and clearing the id keeps
										// the same WiFi result from being sent twice.
										mWifiAdmin.lastMaxLevel = -100;
										mWifiAdmin.lastCheckWiFi = "";
										packetSize = mWiFiResultReport.generateDatagram(packetByte);
										CommManager.sendSocketQueue.AppendRaw(packetByte, packetSize);
									}
									// Setting lastWiFiId here keeps this block from repeating
									// while the device stays at the station.
									WifiAdmin.lastWiFiId = WifiAdmin.currentWiFiId;

									GlobalVar.handDevice.setLongitude(spot.getRealXPoint());
									GlobalVar.handDevice.setLatitude(spot.getRealYPoint());
									// handDevice gets the real X/Y points, while setPosition gets
									// the station's longitude and latitude, the same fields the
									// azimuth fallback reads from each station.
									setPosition(spot.getLongitude(), spot.getLatitude());
									if (spot != null) {
										mLocationInfo = new LocationInfo(System.currentTimeMillis(),
												spot.getRealXPoint(), spot.getRealYPoint(),
												GlobalVar.spotType);
										LocationQueueManager.addLocationInfo(mLocationInfo);
									}
									Intent intent = new Intent();

									intent.putExtra("Type", 1);
									intent.setAction(GlobalVar.COMM_RECEIVE_ACTION);
									context.sendBroadcast(intent);
									Log.d("TimerWiFi:", "sendbroadcast");

									// After a new station, continuous scanning is switched off and
									// the thread sleeps 10 seconds before the loop goes on.
									mWifiAdmin.setContiousScan(false);
									try {
										Thread.sleep(10000);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						} else {
							// previous spot, need to check approaching sound file
							if (!WifiAdmin.currentWiFiId.isEmpty()) {
								// With the same station still current, only the types that set
								// lastCheckTime in processSpot are handled here. Their notice
								// repeats at most every 10 seconds, so a notice at t=0 blocks
								// repeats until just past t=10000 ms, while a location report goes
								// out on every parse.
								ConfigBS spot = WifiAdmin.mManagerBS.GetConfigBS(WifiAdmin.currentWiFiId);
								if (spot != null && (spot.getBsType().equalsIgnoreCase("\u7981\u6e38\u533a")
										|| spot.getBsType().equalsIgnoreCase("\u5371\u9669\u533a")
										|| spot.getBsType().equalsIgnoreCase("\u9003\u7968\u533a"))) {
									boolean sentNotice = false;
									if (GlobalVar.handDevice.getDeviceType().equalsIgnoreCase("\u6e38\u5ba2")
											|| GlobalVar.handDevice.getDeviceType().equalsIgnoreCase("\u8f66\u8f7d")) {
										if (System.currentTimeMillis() - lastCheckTime > 10 * 1000) {
											lastCheckTime = System.currentTimeMillis();
											BearingRet bearingRet = computeBearing(spot);
											lastSpotId = WifiAdmin.currentWiFiId;
											sentNotice = sendSpotNotice(spot.getSpotId(), bearingRet.bearingVal,
													bearingRet.bearingStr, 1, false);
											if (sentNotice) {
												GlobalVar.spotType = 0;
												Intent intent = new Intent();
												intent.putExtra("Type", 0);
												intent.setAction(GlobalVar.COMM_RECEIVE_ACTION);
												context.sendBroadcast(intent);
											}

										}
									}
									GlobalVar.currentLocaTime = System.currentTimeMillis();
									LocationReport mLocationReport = new LocationReport(7,
											1,
											GlobalVar.deviceId, scanTime, spot.getBasestationId(),
											spot.getRealXPoint(), spot.getRealYPoint());
									packetSize = mLocationReport.generateDatagram(packetByte);
									CommManager.sendSocketQueue.AppendRaw(packetByte, packetSize);
									GlobalVar.lastMomentReport = System.currentTimeMillis();
									if (!mWifiAdmin.lastCheckWiFi.isEmpty()) {
										WiFiResultReport mWiFiResultReport = new WiFiResultReport(
												34, 1,
												GlobalVar.deviceId, Build.MODEL, mWifiAdmin.lastCheckWiFi,
												mWifiAdmin.lastMaxLevel);
										mWifiAdmin.lastMaxLevel = -100;
										mWifiAdmin.lastCheckWiFi = "";
										packetSize = mWiFiResultReport.generateDatagram(packetByte);
										CommManager.sendSocketQueue.AppendRaw(packetByte, packetSize);
									}
									WifiAdmin.lastWiFiId = WifiAdmin.currentWiFiId;
									GlobalVar.handDevice.setLongitude(spot.getRealXPoint());
									GlobalVar.handDevice.setLatitude(spot.getRealYPoint());
									setPosition(spot.getLongitude(), spot.getLatitude());
									if (GlobalVar.mGPSManager != null)
										GlobalVar.mGPSManager.stopNetLocation();
									Intent intent = new Intent();
									intent.putExtra("Type", 1);
									intent.setAction(GlobalVar.COMM_RECEIVE_ACTION);
									context.sendBroadcast(intent);
								}
							}

						}

						// Resetting to 0 makes a later pass start a new scan once the duration
						// check passes.
						mWifiAdmin.scanCompleted = 0;
					}
				} else {
					// When WifiAdmin reports WiFi unusable, the loop tries to enable it and starts
					// a scan at once if it comes up enabled.
					if (mWifiAdmin.OpenWifiNew() == WifiManager.WIFI_STATE_ENABLED) {
						mWifiAdmin.scanCompleted = 0;
						mWifiAdmin.StartScan();
					}

				}
				// Replay advances only once trackTime has passed, so each line's delay spaces the
				// lines out over real loop passes.
				if (TESTMODE && trackList.size() > 0 && trackTime <= scanTime) {
					testSpot();
				}
			} catch (Exception e) {
				Log.e("TimerTaskWiFi", "TimerTaskWiFi运行出错，" + e.getMessage());
			}
			try {
				Thread.sleep(2000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Consumes the next usable track line at once, regardless of trackTime; returns false and sets
	 * terminus when none remain.
	 */
	public boolean testNextSpot() {
		boolean returnValue = false;
		if (trackIndex < trackList.size()) {
			returnValue = true;
			testSpot();
		}
		if (!returnValue)
			terminus = true;
		else
			terminus = false;
		return returnValue;
	}

	public boolean testPreviousSpot() {
		boolean returnValue = false;
		if (trackIndex > 1) {
			returnValue = true;
			trackIndex = trackIndex - 2;
			testSpot();
		}
		if (!returnValue)
			terminus = true;
		else
			terminus = false;
		return returnValue;
	}

	/**
	 * Walks forward from trackIndex, skipping lines without a comma-separated delay, and consumes
	 * one usable line. It sets currentWiFiId and schedules trackTime, and if the id differs from
	 * both lastWiFiId and lastSpotId it runs processSpot and moves the device to that station.
	 * Reaching the end of the list ends test mode.
	 */
	public void testSpot() {
		while (trackIndex < trackList.size()) {
			String[] tmpStrs = ((String) trackList.get(trackIndex)).split(",");
			if (tmpStrs.length > 1) {
				WifiAdmin.currentWiFiId = tmpStrs[0];
				// Example: a delay of "15" at scanTime 100000 sets trackTime to 115000. A delay
				// that is not a number throws NumberFormatException out of this method.
				trackTime = scanTime + Long.parseLong(tmpStrs[1]) * 1000;
				if (!WifiAdmin.currentWiFiId.equals(WifiAdmin.lastWiFiId) && !WifiAdmin.currentWiFiId.isEmpty()) {
					if (!WifiAdmin.currentWiFiId.equals(lastSpotId)) {
						ConfigBS spot = WifiAdmin.mManagerBS.GetConfigBS(WifiAdmin.currentWiFiId);
						processSpot(spot);
						// if spot changes
						WifiAdmin.lastWiFiId = WifiAdmin.currentWiFiId;
						GlobalVar.handDevice.setLongitude(spot.getRealXPoint());
						GlobalVar.handDevice.setLatitude(spot.getRealYPoint());
						setPosition(spot.getLongitude(), spot.getLatitude());
						LocationInfo mLocationInfo;
						if (spot != null) {
							mLocationInfo = new LocationInfo(System.currentTimeMillis(), spot.getRealXPoint(),
									spot.getRealYPoint(), GlobalVar.spotType);
							LocationQueueManager.addLocationInfo(mLocationInfo);
						}
						Intent intent = new Intent();

						intent.putExtra("Type", 1);
						intent.setAction(GlobalVar.COMM_RECEIVE_ACTION);
						context.sendBroadcast(intent);
					}
				}
				// Stops after one usable line; lines with fewer than two fields are skipped by the
				// increment below.
				trackIndex++;
				break;
			}
			trackIndex++;
		}
		// Running off the end, whether by consuming the last line or by skipping trailing short
		// lines, turns test mode off, empties the track, sets clearTrack and restarts network
		// location.
		if (trackIndex >= trackList.size()) {
			TESTMODE = false;
			trackList.clear();
			trackIndex = 0;
			clearTrack = true;
			if (GlobalVar.mGPSManager != null) {
				// notify the system that you can start network-based location
				GlobalVar.mGPSManager.startNetLocation();
			}
		}
	}

}

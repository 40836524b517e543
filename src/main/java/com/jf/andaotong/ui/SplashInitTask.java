/*
 * Background start-up task for the splash screen. On "init" it resets and reacquires the data
 * folder, upgrades data onto the SD card, sets the device position from the region file, reopens
 * the database and reloads entities. It returns a code that onPostExecute hands to
 * handleInitResult, which either shows a toast and closes the splash or moves to the next screen.
 * cancelInit may run on another thread; the run checks the flag between steps under this task's
 * lock and, once folder setup has begun, releases the folder and closes the database before
 * returning -4. The whole run holds the activity's lock and lasts at least two seconds.
 */
package com.jf.andaotong.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.database.DBOpenHelper;
import com.jf.andaotong.entity.Entities;
import com.jf.andaotong.util.ADTFolder;

class SplashInitTask extends AsyncTask<String, Integer, Double> {
	/**
	 * Minimum splash time in milliseconds; runInit sleeps off whatever part of it loading did not
	 * use.
	 */
	private final long timeoutMillis = 2000;
	final SplashActivity activity;
	/**
	 * Written by cancelInit and read by runInit, always under this object's lock, so the
	 * background thread sees the change.
	 */
	private boolean cancelled;

	public SplashInitTask(SplashActivity activityParent,
			Integer indexOfServerDomain, Context parentContext) {
		activity = activityParent;
		cancelled = false;
	}

	@Override
	protected Double doInBackground(String... params) {
		return runInit(params);
	}

	@Override
	protected void onPostExecute(Double result) {
		handleInitResult(result);
	}

	private void loadRegionLocation() {
		// The device gets the region's gravity point as its position only when the region XML
		// reads successfully.
		if (GlobalVar.regionDoc.readXml(GlobalVar.sdcardroot))
		{
			GlobalVar.handDevice.setLongitude(GlobalVar.regionDoc
					.getXGravity());
			GlobalVar.handDevice.setLatitude(GlobalVar.regionDoc.getYGravity());
		}
	}

	// 返回值：-1 无SD卡，-2 空间不足，-3 初始化失败，-4 已取消，0 成功
	protected Double runInit(String... params) {
		synchronized (activity) {
			long startMillis = System.currentTimeMillis();
			// A cancelInit made before this line ends the run here with -4.
			synchronized (this) {
				if (cancelled)
					return -4d;
			}
			// Any other first parameter skips all loading, waits out the splash time and returns
			// 0.
			if (params[0].equals("init")) {
				ADTFolder adtFolder = null;
				try {
					ADTFolder.releaseInstance();
					synchronized (this) {
						if (cancelled)
							return -4d;
					}
					adtFolder = ADTFolder.getInstance(activity);
					if (!adtFolder.hasSpace())
						return -2d;
				} catch (Exception e) {
					String msg = e.getMessage();
					Log.e("SplashActivity", "获取轻松智游数据文件存储路径失败，" + e.toString());
					// Only the message "SD卡未安装" maps to -1; any other failure leaves adtFolder
					// null and ends as -3 below.
					if (msg != null && msg.length() >= 0
							&& msg.equalsIgnoreCase("SD卡未安装"))
						return -1d;
				}
				try {
					if (adtFolder == null)
						return -3d;
					synchronized (this) {
						if (cancelled) {
							ADTFolder.releaseInstance();
							return -4d;
						}
					}
					adtFolder.checkAndUpgradeDataToSDCard();
					synchronized (this) {
						if (cancelled) {
							ADTFolder.releaseInstance();
							return -4d;
						}
					}
					loadRegionLocation();
					String dbPath = ADTFolder.getInstance(activity)
							.getDatabasePath();
					// Any open connection is closed before a helper is created on the new database
					// path.
					if (DBOpenHelper.dbHelper != null)
						DBOpenHelper.dbHelper.closeConnection();
					new DBOpenHelper(activity, dbPath);
					synchronized (this) {
						if (cancelled) {
							ADTFolder.releaseInstance();
							if (DBOpenHelper.dbHelper != null)
								DBOpenHelper.dbHelper.closeConnection();
							return -4d;
						}
					}
					Entities.releaseInstance();
					synchronized (this) {
						if (cancelled) {
							ADTFolder.releaseInstance();
							if (DBOpenHelper.dbHelper != null)
								DBOpenHelper.dbHelper.closeConnection();
							return -4d;
						}
					}
					Entities.getInstance(activity);
				} catch (Exception e) {
					Log.e("AnsyTry", "轻松智游初始化失败，" + e.toString());
					return -3d;
				}
			}
			long endMillis = System.currentTimeMillis();
			long elapse = endMillis - startMillis;
			// Example: if loading took 500 ms, the thread sleeps 1500 ms more, so the splash shows
			// for 2 s.
			if (elapse < timeoutMillis) {
				try {
					Thread.sleep(timeoutMillis - elapse);
				} catch (InterruptedException e) {
					// An interrupted wait is only logged; the run still returns 0.
					Log.e("SplashActivity", "闪屏停留2秒失败，" + e.getMessage());
				}
			}
			return 0d;
		}
	}

	/**
	 * Only raises the flag; a run that has already passed its last check, before
	 * Entities.getInstance, finishes normally with 0.
	 */
	public void cancelInit() {
		synchronized (this) {
			cancelled = true;
		}
	}

	/**
	 * -4 closes without a toast. Any value other than -1 to -4, including 0, opens MainActivity, or
	 * the intro video on the first run and the help pages on the next.
	 */
	protected void handleInitResult(Double result) {
		// 加载等待过程结束后，一定要改变界面显示
		if (result == -1) {
			activity.showToast("请先安装SD卡，再运行轻松智游");
			activity.closeActivity();
		} else if (result == -2) {
			activity.showToast("SD卡空间不足，请保证至少50M空间，再运行轻松智游");
			activity.closeActivity();
		} else if (result == -3) {
			activity.showToast("无法载入数据存储，轻松智游不能运行");
			activity.closeActivity();
		} else if (result == -4) {
			activity.closeActivity();
		} else {
			// The intro video plays once, in place of the main page, and the help pages once after
			// it: StartActivity and HelpsPage go on to MainActivity themselves and record
			// CartoonStarted and Started.
			SharedPreferences preferences = activity.getSharedPreferences(activity.getPackageName(),
					Context.MODE_PRIVATE);
			// Example: CartoonStarted false picks StartActivity; CartoonStarted true with Started
			// false picks HelpsPage; both true picks MainActivity.
			Intent intent = new Intent(activity, !preferences.getBoolean("CartoonStarted", false) ? StartActivity.class
					: !preferences.getBoolean("Started", false) ? HelpsPage.class
							: com.jf.andaotong.ui.MainActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			// Only this successful path releases the splash and marks it released; every error
			// path closes it instead.
			activity.releaseCondition();
			activity.released = true;
			super.onPostExecute(result);
		}
	}
}

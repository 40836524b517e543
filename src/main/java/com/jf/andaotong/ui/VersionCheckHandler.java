/*
 * Takes a version lookup result through AccessHandler's callbacks. onGot passes the map to
 * checkVersions, which stores the current and online Version on the activity and runs the upgrade
 * check; onGettingFailed only logs.
 */
package com.jf.andaotong.ui;

import android.util.Log;

import com.jf.andaotong.entity.Version;
import com.jf.andaotong.util.AccessHandler;

import java.util.Map;

class VersionCheckHandler extends AccessHandler
{
	VersionCheckHandler(MainActivity app)
	{
		activity = app;
	}
	
	public void checkVersions(Map result) 
	{
		if(result == null)
		{
			Log.e("MainActivity", "versions无效");
			return;
		}
		
		try
		{
			activity.currentVersion = (Version)result.get("CurrentVersion");
			// Each missing entry ends the check with a log. If only onlineVersion is missing,
			// currentVersion has already been stored on the activity.
			if(activity.currentVersion == null)
			{
				Log.e("MainActivity", "mCurrentVersion无效");
				return;
			}
			activity.onlineVersion = (Version)result.get("OnlineVersion");
			if(activity.onlineVersion == null)
			{
				Log.e("MainActivity", "mOnlineVersion无效");
				return;
			}
			
			// One UpgradeAlertor is kept on the activity and reused on later checks, with its
			// versions replaced.
			if(activity.upgradeAlertor == null)
			{
				activity.upgradeAlertor = new UpgradeAlertor(activity, activity.currentVersion, activity.onlineVersion);
			}
			else
			{
				activity.upgradeAlertor.setCurrentVersion(activity.currentVersion);
				activity.upgradeAlertor.setOnlineVersion(activity.onlineVersion);
			}
			activity.checked = activity.upgradeAlertor.checkAndUpgrade(false);

		}
		catch(Exception ex)
		{
			Log.e("MainActivity", "启动时检查更新失败，" + ex.getMessage());
		}
	}
	
	@Override
	public void onGettingFailed(Exception e)
	{
		Log.e("MainActivity", "启动时检查更新失败，" + e.getMessage());
	}

	@Override
	public void onGot(Object result)
	{
		checkVersions((Map)result);
	}
	
	final MainActivity activity;
}

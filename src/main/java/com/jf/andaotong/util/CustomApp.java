/*
 * Android application object that holds a process-wide instance, a list of open activities, a
 * Baidu map manager, the last location, and three caches: an in-memory table, string files and
 * serialized-object files in app-private storage. onCreate sets the static instance first, then
 * trims or pads the device id to 15 characters, loads region XML to seed the device position and
 * reopen the database, and finally starts the map manager; onTerminate releases the map manager
 * and database. getMemCacheRegion must run before getMemCache or setMemCache, because both use
 * memCache directly and it starts as null.
 */
package com.jf.andaotong.util;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import cn.braverex.gridgis.controls.App;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.BMapManager;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.database.DBOpenHelper;
import com.jf.andaotong.map.LocationQueueManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CustomApp extends App {
    private  static CustomApp instance;
    /**
     * Kept in insertion order, so the last element is the most recently added activity;
     * addActivity skips duplicates.
     */
    private   List activities=new LinkedList();
    protected BMapManager _bmapMan;
    protected BDLocation _location;
    private  Hashtable memCache;

    private boolean cacheFileExists(String filename) {
        File dataFile = getFileStreamPath(filename);
        return dataFile.exists();
    }

    public static CustomApp getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            System.out.println("activityList-->!contains(activity)");
            activities.add(activity);
        }
    }

    public void clearActivities() {
        if (activities != null && activities.size() > 0) {
            activities.clear();
        }
    }

    /**
     * numDays is compared directly with File.lastModified, so it acts as an epoch-millisecond
     * cutoff. Subdirectories are emptied first, so a directory can then be deleted in the same
     * pass if it is old enough. File.delete fails on a non-empty directory, so such a directory is
     * not counted. The returned count includes files deleted in nested folders. Any exception,
     * such as listFiles returning null, stops the loop and returns the count reached so far.
     */
    public int clearCacheFolder(File curDir, long numDays) {
        int deletedFiles = 0;
        if (curDir == null || !curDir.isDirectory()) {
            return deletedFiles;
        }

        try {
            for (File child : curDir.listFiles()) {
                if (child.isDirectory()) {
                    deletedFiles += clearCacheFolder(child, numDays);
                }
                if (child.lastModified() < numDays && child.delete()) {
                    deletedFiles++;
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return deletedFiles;
    }

    /**
     * Finishes each tracked activity but leaves the references in the list; clearActivities
     * empties it. The location queues are cleared even when no activity is tracked.
     */
    public void exit() {
        if (activities != null && activities.size() > 0) {
            Iterator it = activities.iterator();
            while (it.hasNext()) {
                Activity activity = (Activity) it.next();
                activity.finish();
            }
        }
        LocationQueueManager.clearLocationInfos();
        LocationQueueManager.clearTracks();
    }

    /**
     * Compares against the fully qualified name under com.jf.andaotong.ui, so "MainActivity"
     * matches com.jf.andaotong.ui.MainActivity. The loop visits the whole list, so the most
     * recently added match wins. Returns null when nothing matches.
     */
    public Activity getActivityInstance(String simpleClassName) {
        Activity retActivity = null;
        if (activities != null && activities.size() > 0) {
            Iterator it = activities.iterator();
            while (it.hasNext()) {
                Activity activity = (Activity) it.next();
                if (activity.getClass().getName().equals("com.jf.andaotong.ui." + simpleClassName)) {
                    retActivity = activity;
                }
            }
        }
        return retActivity;
    }

    public List getActivityList() {
        return activities;
    }

    public BMapManager getBMapManager() {
        return _bmapMan;
    }

    /**
     * Returns a fixed literal whatever the current location is.
     */
    public String getCurrentCity() {
        return "张家界";
    }

    /**
     * Reads the file that setDiskCache writes, named cache_<key>.data, so key "news" maps to
     * cache_news.data. The buffer is sized by available() and filled by a single read, then
     * decoded with the platform default charset, matching getBytes in setDiskCache. A missing file
     * throws FileNotFoundException to the caller; closing the null stream in finally then fails
     * silently. No age check is applied here.
     */
    public String getDiskCache(String key) throws IOException {
        FileInputStream fis = null;
        try {
            fis = openFileInput("cache_" + key + ".data");

            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);

            //bytes to string
            return new String(buffer);
        } finally {
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
    }

    public BDLocation getLocation() {
        return _location;
    }

    public Object getMemCache(String key) {
        return memCache.get(key);
    }

    public Hashtable getMemCacheRegion() {
        if (memCache == null) {
            memCache = new Hashtable();
        }
        return memCache;
    }

    /**
     * @param region: key into NetUtil.getLocalUrlMap()
     * @param requestUrl: the URL used to access server
     * @return if there is a URL for the current Wi-Fi SSID in NetUtil.getLocalUrlMap(), return this
     * URL, otherwise return requestUrl
     */
    public String getScenicResourceDownloadUrl(String region, String requestUrl) {
        WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo current = manager.getConnectionInfo();
        Map<String, String> mapLocalUrl = (Map<String, String>) NetUtil.getLocalUrlMap().get(region);
        // The SSID string is used exactly as WifiInfo returns it, so the map keys must match that
        // form character for character.
        if (mapLocalUrl != null && mapLocalUrl.containsKey(current.getSSID())) {
            return mapLocalUrl.get(current.getSSID());
        } else {
            return requestUrl;
        }
    }

    /**
     * Built on the application context so the manager lives as long as the process; the listener
     * receives this application.
     */
    protected void initBMapMan() {
        _bmapMan= new BMapManager(getApplicationContext());
        _bmapMan.init(new BMapGeneralListener(this));
    }

    /**
     * Stale means missing or last modified more than 300000 ms (5 minutes) ago. A file written 301
     * seconds ago returns true; one written 299 seconds ago returns false.
     */
    public boolean isCacheDataFailure(String filename) {
        boolean failure = false;
        File data = getFileStreamPath(filename);
        if (!data.exists() || (System.currentTimeMillis() - data.lastModified() > 5 * 60 * 1000))
            failure = true;
        return failure;
    }

    /**
     * Deserializes the whole file only to test the result, so the same staleness rule as
     * readObject applies.
     */
    public boolean isReadDataCache(String filename) {
        return readObject(filename) != null;
    }

    public void logException(Exception exception) {
        exception.printStackTrace();
    }

    public void onCreate() {
        super.onCreate();
        // Set first so getInstance returns this application during the rest of
        // startup; before this it returns null.
        instance = this;
        // The id is forced to exactly 15 characters: "12345" becomes "123450000000000", and a
        // longer id is truncated. A null id stays null.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        GlobalVar.deviceId = tm.getDeviceId();
        if (GlobalVar.deviceId != null) {
            if (GlobalVar.deviceId.length() > 15) {
                GlobalVar.deviceId = GlobalVar.deviceId.substring(0, 15);
            }
            while (GlobalVar.deviceId.length() < 15) {
                GlobalVar.deviceId = GlobalVar.deviceId + "0";
            }
        }

        try {
            // If the folder singleton cannot be obtained, it is released and created once more.
            if (ADTFolder.getInstance(this) == null) {
                ADTFolder.releaseInstance();
                ADTFolder.getInstance(this);
            }

            // Only a successful region read moves the device to the region's gravity point and
            // reopens the database at the folder's path, closing any previous helper first.
            // Exceptions are only printed, so initBMapMan still runs.
            if (GlobalVar.regionDoc.readXml(GlobalVar.sdcardroot)) {
            	GlobalVar.handDevice.setLongitude(GlobalVar.regionDoc.getXGravity());
            	GlobalVar.handDevice.setLatitude(GlobalVar.regionDoc.getYGravity());
            	String DBFilePath = ADTFolder.getInstance(this).getDatabasePath();
            	if (DBOpenHelper.dbHelper != null) {
            		DBOpenHelper.dbHelper.closeConnection();
				}
            	new DBOpenHelper(this, DBFilePath);
			}

        } catch (Exception exc) {
            exc.printStackTrace();
        }
        initBMapMan();
    }

    /**
     * Map and database resources are released before the superclass call, and each is skipped when
     * it was never created.
     */
    public void onTerminate() {
        if (_bmapMan != null) {
            _bmapMan.destroy();
        }
        if (DBOpenHelper.dbHelper != null) {
        	DBOpenHelper.dbHelper.closeConnection();
		}
        super.onTerminate();
    }

    public Serializable readObject(String file) {
        Serializable ret = null;
        // Missing or stale files return null without opening a stream.
        if (!cacheFileExists(file) || isCacheDataFailure(file)) {
            ret = null;
        } else {
            ObjectInputStream ois = null;
            FileInputStream fis = null;
            try {
                fis = openFileInput(file);
                ois = new ObjectInputStream(fis);
                ret = (Serializable) ois.readObject();
            } catch (FileNotFoundException exc) {
            } catch (Exception exc) {
                exc.printStackTrace();
                // An InvalidClassException means the stored data no longer matches the current
                // class, so the file is deleted and later reads return null at once.
                if (exc instanceof InvalidClassException) {
                    File data = getFileStreamPath(file);
                    data.delete();
                }
            } finally {
                try {
                    // Closing the object stream also closes the file stream, so errors from the
                    // second close, or from null streams after a failed open, are ignored.
                    ois.close();
                } catch (Exception e) {
                }

                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }
        return ret;
    }

    /**
     * Removes the most recently added activity without finishing it.
     */
    public void removeActivityListLastObject() {
        if (activities != null && activities.size() > 0) {
            activities.remove(activities.size() - 1);
        }
    }

    /**
     * Overwrites the file in private mode and returns true only after both the write and the flush
     * succeed. The new modification time restarts the 5-minute window that readObject checks.
     */
    public boolean saveObject(Serializable ser, String file) {
        boolean flag = false;
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = openFileOutput(file, MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(ser);
            oos.flush();
            flag = true;
        } catch (Exception exc) {
            exc.printStackTrace();
        } finally {
            try {
                oos.close();
            } catch (Exception e) {
            }
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
        return flag;
    }

    /**
     * Overwrites any earlier content for the key. I/O errors reach the caller, but an error while
     * closing is ignored.
     */
    public void setDiskCache(String key, String content) throws IOException {
        FileOutputStream fos = null;
        try {
            fos = openFileOutput("cache_" + key + ".data", MODE_PRIVATE);
            fos.write(content.getBytes());
            fos.flush();
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
    }

    public void setLocation(BDLocation location) {
        _location = location;
    }

    public void setMemCache(String key, Object obj) {
        memCache.put(key, obj);
    }

    public void showBusy() {

    }

    public void showComfirm() {

    }

    public void showProgress() {

    }

    /**
     * Uses the static instance's context, so it needs onCreate to have run first.
     */
    public void showTips(String message) {
        android.widget.Toast.makeText(getInstance().getApplicationContext(), message,
            Toast.LENGTH_LONG).show();
    }
}

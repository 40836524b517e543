/*
 * Static store of positioning state shared across the app: a capped map of recent location fixes,
 * at most 40 track lines, history fixes loaded from the database, the last raw point and the last
 * snapped point. addLocationInfo and clearLocationInfos hold the locationInfoNexus monitor and,
 * when locationInfoLocked is set, notify one waiting thread, so a consumer can wait for changes.
 * getVisitedSceneSpots loads recent visited spots oldest first, then merges them into the fix map
 * once through addHistoryLocation.
 */
package com.jf.andaotong.map;

import android.database.Cursor;

import cn.braverex.gridgis.geodatabase.IFeature;
import cn.braverex.gridgis.geometry.IPoint;
import cn.braverex.gridgis.geometry.LineString;

import com.jf.andaotong.communal.LocationInfo;
import com.jf.andaotong.database.DBOpenHelper;
import com.jf.andaotong.util.FixedLinkedHashMap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 定位处理类
 */
public abstract class LocationQueueManager {
	/**
	 * Capacity 20; fixes are the keys, and every insert here stores false as the value.
	 */
	private static FixedLinkedHashMap locationInfos = new FixedLinkedHashMap(20);
	/**
	 * Synchronized wrappers make single calls thread-safe, but callers that iterate over them
	 * still need their own lock.
	 */
	private static List tracks = Collections.synchronizedList(new ArrayList());
	private static List histroyLocationInfo = Collections.synchronizedList(new ArrayList());
	/**
	 * History is merged only once, until setHistoryLocationAdded(false) resets this flag.
	 */
	private static boolean historyLocationAdded = false;
	
	private static IPoint lastSnappedPoint = null;
	public static IFeature lastSnappedFeature = null;
	public static int lastSnappedLineIndex = 0;
	
	private static IPoint lastPoint = null;
	
	/**
	 * Zero-length array used as the monitor for synchronizing and for notify around locationInfos.
	 */
	public static byte[] locationInfoNexus = new byte[0];
	/**
	 * When true, adding or clearing fixes notifies a thread waiting on locationInfoNexus.
	 */
	public static boolean locationInfoLocked = false;
	
	public static void addHistoryLocation(){
		// Runs only when history exists and has not been merged; fixes go in list order, which
		// getVisitedSceneSpots leaves oldest first.
		if(!historyLocationAdded && histroyLocationInfo.size()>0){
			historyLocationAdded = true;
			for(LocationInfo info : (List<LocationInfo>)histroyLocationInfo)
				locationInfos.put(info, false);
			
			// Fills lastPoint only when no live fix has set it; the newest history entry is the
			// last one in the list.
			if(lastPoint==null){
				LocationInfo info = (LocationInfo)histroyLocationInfo.get(histroyLocationInfo.size()-1);
				lastPoint = new Point(info.getLongitude(),info.getLatitude());
			}
		}
	}
	
	public static void addLocationInfo(LocationInfo info){
		synchronized (locationInfoNexus) {
			// lastPoint is created once and then changed in place, so a reference taken from
			// getLastPoint sees later fixes.
			if(lastPoint==null)lastPoint = new Point(info.getLongitude(),info.getLatitude());
			else{lastPoint.setX(info.getLongitude());lastPoint.setY(info.getLatitude());}
			locationInfos.put(info, false);
			// notify wakes a single waiter and must run while holding the monitor, which this
			// block does.
			if(locationInfoLocked)locationInfoNexus.notify();
		}
	}
	
	public static void addTrack(LineString track){
		tracks.add(track);
		// Keeps only the newest 40 tracks by dropping the oldest.
		if(tracks.size()>40)tracks.remove(0);
	}
	
	public static void clearLastSnappedPoint(){
		lastSnappedPoint = null;
	}
	
	public static void clearLocationInfos(){
		synchronized (locationInfoNexus) {
			locationInfos.clear();
			if(locationInfoLocked)locationInfoNexus.notify();
		}
	}
	
	public static void clearTracks(){
		tracks.clear();
	}
	
	public static List getHistroyLocationInfo() {
		return histroyLocationInfo;
	}

	public static IPoint getLastPoint() {
		return lastPoint;
	}
	
	public static IPoint getLastSnappedPoint() {
		return lastSnappedPoint;
	}

	public static FixedLinkedHashMap getLocationInfos() {
		return locationInfos;
	}
	
	public static List getTracks() {
		return tracks;
	}
	
	/**
	 * 获取当前时间之前最近访问过的景点位置
	 */
	public static void getVisitedSceneSpots(){
		Cursor cursor = null;
		long datetime = new Date().getTime();
		Date date = new Date(datetime);
		SimpleDateFormat formatDB = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
		// Selects up to 10 visited spots of the four listed types whose arrival time is not after
		// now, newest first; the cutoff is text in the same yyyy-MM-dd HH:mm:ss form that is
		// parsed back below.
		String hisPlayedScenespots = " select name,xGravity,yGravity,arrivalTime,spotType from scenespots"+
		" where  spottype in ('\u8bb2\u89e3\u533a','\u51fa\u5165\u53e3','"+
				"\u51fa\u53e3','\u5165\u53e3') AND visited=1 and arrivalTime<='"+formatDB.format(date)+"' " +
				"ORDER BY arrivalTime DESC LIMIT "+10+" offset 0";
		// Database reads are serialized on DBOpenHelper.dbFlag.
		synchronized (DBOpenHelper.dbFlag) {
			try {
				cursor = DBOpenHelper.getReadDatabase().rawQuery(hisPlayedScenespots, null);
				while(cursor.moveToNext()){
					date = formatDB.parse(cursor.getString(3));
					long arrivalTime = date.getTime();
					double longitude = cursor.getDouble(1);
					double latitude = cursor.getDouble(2);
					LocationInfo location = new LocationInfo(arrivalTime,longitude,latitude, 0);
					// Inserting at index 0 reverses the descending query, so the list ends up
					// oldest first with the latest visit last.
					histroyLocationInfo.add(0,location);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				if(cursor!=null)cursor.close();
			}
		}
		// Called even after a failure; it does nothing when the history list is empty or was
		// already merged.
		addHistoryLocation();
	}
	
	public static void setHistoryLocationAdded(boolean historyLocationAdded) {
		LocationQueueManager.historyLocationAdded = historyLocationAdded;
	}
	
	public static void setLastPoint(IPoint location) {
		if(lastPoint==null)lastPoint = new Point(location.getX(),location.getY());
		else{lastPoint.setX(location.getX());lastPoint.setY(location.getY());}
	}
	
	public static void setLastSnappedPoint(IPoint location) {
		// The snapped point is copied into its own Point, so later changes to the argument do not
		// affect it.
		if(lastSnappedPoint==null)lastSnappedPoint = new Point(location.getX(),location.getY());
		else{lastSnappedPoint.setX(location.getX());lastSnappedPoint.setY(location.getY());}
	}
}

/*
 * Plans green-bus trips between two map points from the greencarstations and greencarlines tables
 * of the app's SQLite database. getgreencarData fills the shared lines and stations fields, the
 * nearest-station methods then pick, for every line, the station closest to the start and to the
 * end, and getpath1 or getpath2 enumerate candidate trips into temPath as ordered walk and ride
 * arcs. The getshortestpath variants pick from temPath, and getbestpath2 runs the whole sequence
 * in that order and also offers walking the whole way. The map drawing and tool callbacks have
 * empty bodies.
 */
package com.jf.andaotong.map;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;

import cn.braverex.gridgis.controls.ICustomDraw2;
import cn.braverex.gridgis.controls.IMapTool;
import cn.braverex.topology.Navigate;
import cn.braverex.topology.Path;

import com.jf.andaotong.database.DBOpenHelper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Instances hold state between calls: lines, stations, startStations, endStations and temPath are
 * filled by one step and read by the next, so the steps must run in the order getbestpath2 uses.
 */
public class Greenbus implements ICustomDraw2, IMapTool {
	
	
	private final String appFolder = "adtapp";
	private final String databaseFolder = "database";
	private final String databaseFile = "andaotong.db";
	
	/**
	 * Default region identifier, kept as a protected field; no method shown reads it.
	 */
	protected String _regionId = "hunan.zhangjj";

	private Hashtable dataTable = new Hashtable();

	public Greenbus() {
	}
	
	/**
	 *绿色公共交通的线路的（信息的集合）
	 */
	private Hashtable lines = new Hashtable();
	
	/**
	 *绿色公共交通的站点的（信息的集合）
	 */
	private ArrayList stations = new ArrayList();
	
	/**
	 *起点最近的绿色交通的站点信息
	 */
	private Hashtable startStations = new Hashtable();
	
	/**
	 *终点最近的绿色交通的站点信息
	 */
	private Hashtable endStations = new Hashtable();
	
	/**
	 *候选的路径
	 */
	public ArrayList temPath = new ArrayList();
	
	private Hashtable unusedLineTable = new Hashtable();
	
	/**
	 *绿色公车独立函数主函数
	 */
	public GreenCarPath getbestpath(Point pointstart,Point pointend){
		// Requires lines to be loaded already, since getgreencarData is not called here; returns
		// null when no candidate trip is found.
		GreenCarPath bestpath = new GreenCarPath();
		//存放到每条线的之间距离最近的站点
		startStations = getneareststation(pointstart);
		//存放到每点线的终点最近的站点
		endStations = getneareststation(pointend);
		//在所有站点中得到一个最短的路径
		bestpath = getshortestpath(getpath1());
		// Only the null case has an effect here; it is logged to standard output before the null
		// is returned.
		if(bestpath != null){
			for(int i=0;i<bestpath.w_b_path.size();i++){
			}
		}else{
			System.out.println("路径为空");
		}
		return bestpath;
	}
	
	/**获得较合理的两条公车路径，并比较最合适的那一条
	 * 
	 * @param
	 * pointstart  为起点坐标
	 * pointend 为终点坐标，
	 *  
	 */
	public GreenCarPath[] getbestpath2( Context c,Point pointstart,Point pointend){
		
		
		// Slots 0 and 1 receive the chosen bus trips and slot 2 the walk-only trip; a bus slot is
		// set to null when it is empty, walks farther than walking the whole way, or repeats the
		// other slot.
		GreenCarPath[] bestpath = new GreenCarPath[3] ;
		bestpath[0] = new GreenCarPath();
		bestpath[1] = new GreenCarPath();
		bestpath[2] = new GreenCarPath();
		
		//存放的到每条线的起点的最近站点
	    getgreencarData();
	    // Both calls write into the startStations and endStations fields, keyed by line id, which
	    // getpath2 then reads; their return values are not used here.
	    getneareststation2start(pointstart);
		// The end lookup has to finish before getpath2, which reads endStations for every line.
		getneareststation2end(pointend);
		//在所有站点中得到合理的路径
		
		getpath2(pointstart,pointend);
		
		//得到起点到终点走路的路径
		
		
		Path walkpath = new Path();
		// The walk-only route is planned once and serves two purposes: it becomes the fallback
		// trip in slot 2, and its length is the limit a bus trip's walking must stay under.
		walkpath =Navigate.getPath((float)pointstart.getX(), (float)pointstart.getY(), (float)pointend.getX(), (float)pointend.getY(), 1.0f, 100, true);
		// The length is the sum of the distances between consecutive points of every arc in the
		// route, or 0 if the route is null.
		double walklength = getpathlength1(walkpath);
		
		
		//找到路径最短的两条路径

		GreenCarPath[] shortestpath = getshortestpath3(temPath,walklength);
		
		
		//把路径存放到bestpath的首位
		bestpath[0] = shortestpath[0];
		// getshortestpath3 returns two slots; when candidates exist it sets slot 1 to null, so in
		// that case only slot 0 can hold a bus trip.
		bestpath[1] = shortestpath[1];
		
		//把步行的路径加入到数组的尾位
		path_arc walkarc=new path_arc();
		// The walk-only trip is a single arc of type 2, the type every method here uses for
		// walking, as opposed to type 1 for riding.
		walkarc.walkpath = walkpath;
		walkarc.walklength = walklength;
		walkarc.type = 2;
		walkarc.name = "步行";
		// The trip's walklength is set along with its single arc so that every slot can be
		// compared on walklength alone.
		bestpath[2].w_b_path.add(walkarc);
		bestpath[2].walklength = walklength;
		
		//判断最优公车路径
		
		for(int i=0;i<bestpath.length-1;i++){
			// Only slots 0 and 1 are checked, because the loop stops at length-1; the walk-only
			// slot is always kept.
			if(bestpath[i] != null){
				if(bestpath[i].w_b_path.size()==0)bestpath[i] = null;
				else if(walklength<bestpath[i].walklength)bestpath[i] = null;
			}
		}
		
		
		// Slots 0 and 1 count as duplicates when they have the same number of arcs and every
		// position that is a ride in both uses a line with the same name (case ignored). For
		// example, walk, line A, walk in both slots gives 1 shared ride position and 1 match, so
		// slot 1 is dropped. If no position is a ride in both, both counts stay 0 and slot 1 is
		// also dropped.
		if(bestpath[0] != null && bestpath[1] != null){
			if(bestpath[0].w_b_path != null && bestpath[1].w_b_path!= null){
				// Trips with different arc counts are never treated as duplicates by the name
				// test, but they can still be dropped by the length test below.
				if(bestpath[0].w_b_path.size() == bestpath[1].w_b_path.size()){
					int deputyzong = 0;
					int deputyshu =0;
					for(int i=0;i<bestpath[0].w_b_path.size();i++){
						if(1 == ((path_arc)bestpath[0].w_b_path.get(i)).type && 1 == ((path_arc)bestpath[1].w_b_path.get(i)).type){
							deputyzong++;
							if(((path_arc)bestpath[0].w_b_path.get(i)).name.equalsIgnoreCase(((path_arc)bestpath[1].w_b_path.get(i)).name)){
								deputyshu ++;
							}
						}
					}
					if(deputyshu == deputyzong){
						bestpath[1] =  null;
					}
				}
				// Re-checked because the name test above may already have cleared slot 1.
				if(bestpath[0] != null && bestpath[1] != null){
					// Identical ride length and identical walk length also mark slot 1 as a
					// repeat, even if its lines differ.
					if(bestpath[0].GreenCarlength == bestpath[1].GreenCarlength){
						if(bestpath[0].walklength == bestpath[1].walklength){
							bestpath[1] =  null;
						}
					}
					
				}
			}
		}
		//最后置空，其余都是临时的，所以的释放掉让GC回收
		temPath = null;
		// The shared collections are set to null once the result is built, so one instance serves
		// a single getbestpath2 call; a second call would reach getgreencarData with stations
		// already null.
		startStations = null;
		endStations = null;
		lines = null;
		stations = null;
		System.gc();
		return bestpath;
	}
	
	
	/**
	 *把绿色交通所有的线路都适量化  lines.put(int,GreenCarLineInfo)
	 */
	public void getgreencarData(){
		// Declared outside the try so the finally block can close whichever cursor is still open
		// when an exception interrupts either query.
		Cursor cursor = null;
		// Database access is serialized on DBOpenHelper.dbFlag, so other code locking on the same
		// object cannot query at the same time.
		synchronized (DBOpenHelper.dbFlag) {
			try{
				SQLiteDatabase db = DBOpenHelper.getReadDatabase();
				// Station columns are read by position: 0 is the id, 1 the name, 2 the x
				// coordinate and 3 the y coordinate.
				cursor = db.rawQuery("select *   from greencarstations", null);
				while(cursor.moveToNext()){
					GreenCarStationInfo loc_stations = new GreenCarStationInfo();
					loc_stations.id = cursor.getInt(0);
					loc_stations.station_name = cursor.getString(1);
					loc_stations.x = cursor.getDouble(2);
					loc_stations.y = cursor.getDouble(3);
					stations.add(loc_stations);
				}
				// Every station must be in the stations list before the line rows are read,
				// because each line looks up its stations' coordinates in that list.
				cursor.close();
				
				// Line columns are read by position: 0 id, 1 name, 2 station count, 3
				// space-separated station names, 4 space-separated station ids, and 6
				// space-separated lengths between consecutive stations. Column 5 is not read.
				cursor = db.rawQuery("select *   from greencarlines", null);
				while(cursor.moveToNext()){
					GreenCarLineInfo loc_lineinfo = new GreenCarLineInfo();
					loc_lineinfo.id = cursor.getInt(0);
					loc_lineinfo.name  = cursor.getString(1);
					loc_lineinfo.Stationcount  = cursor.getInt(2);
					// The name list and the id list are split separately and matched by position,
					// so the i-th name is paired with the i-th id.
					String stationname[] = cursor.getString(3).split(" ");
					String stationid[] = cursor.getString(4).split(" ");
					// The array is sized from the stored count but filled once per parsed id, so
					// the count column and the number of ids in column 4 have to agree.
					loc_lineinfo.myStations = new GreenCarStationInfo[loc_lineinfo.Stationcount];
						// Station order in column 4 is the travel order along the line; the route
						// builders take runs of consecutive indices from this array as rides.
						for(int i=0;i<stationid.length;i++){
							loc_lineinfo.myStations[i] = new GreenCarStationInfo();
							loc_lineinfo.myStations[i].station_name  = stationname[i];
							loc_lineinfo.myStations[i].id = Integer.parseInt(stationid[i].trim());
									// Looks up the coordinates by a linear scan of all stations;
									// if an id occurs more than once, the last match wins, and an
									// id that is not found leaves the coordinates at their
									// defaults.
									for(int s=0;s<stations.size();s++){
										if(((GreenCarStationInfo)stations.get(s)).id==loc_lineinfo.myStations[i].id){
											loc_lineinfo.myStations[i].x=((GreenCarStationInfo)stations.get(s)).x;
											loc_lineinfo.myStations[i].y=((GreenCarStationInfo)stations.get(s)).y;
										}
									}
						}
						//获取每条线类所有站点之间的距离
						
						String arcslength[] = cursor.getString(6).split(" ");
						// arcslength[k] is used elsewhere as the distance from station k to
						// station k+1, so a line with n stations carries n-1 values.
						loc_lineinfo.arcslength = new double[arcslength.length];
						for(int j=0;j<arcslength.length;j++){
							loc_lineinfo.arcslength[j] = Double.parseDouble(arcslength[j]);
						}
						// Lines are keyed by their id from column 0. The route builders also fetch
						// lines with lines.get(i) for i from 0 to size-1, which finds every line
						// only when the ids are exactly 0, 1, 2 and so on.
						lines.put(cursor.getInt(0), loc_lineinfo);
				}
				cursor.close();
			}catch(Exception e){
				// Any failure, such as a malformed number or a missing column, is only printed;
				// lines and stations keep whatever was loaded before the failure.
				e.printStackTrace();
			}finally{
				// Runs whether or not an exception occurred, so a cursor left open by a failure is
				// still closed.
				if(cursor != null && !cursor.isClosed()){
					cursor.close();
				}
			}
		}
		
	}
	
	 /**
	  * 找到所有绿色交通线路上离起点或终点距离最近的站点
	  * 和出起点或终点最近的点的坐标
	  * @param
	  * point 为起点或终点
	  * @return
	  */
	public Hashtable getneareststation(Point point){
		// For each line, picks the station with the shortest walking route to the point, measured
		// over routes from Navigate.getPath, and returns a new table of line id to that station.
		Path path_ = new Path();
		GreenCarLineInfo loc_line;
		GreenCarStationInfo loc_station = new GreenCarStationInfo();
		Hashtable stations = new Hashtable();
		for (Iterator iter = lines.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry)iter.next();
			loc_line = (GreenCarLineInfo)entry.getValue();
			// Station 0 is measured first and acts as the starting minimum; a line with no
			// stations would fail on this index.
			path_ = Navigate.getPath((float)loc_line.myStations[0].x, (float)loc_line.myStations[0].y, (float)point.getX(), (float)point.getY(), 1.0f,100, true);
			double length = 100000;
			double temp_length = 0;
			temp_length = getpathlength(path_);
			length = temp_length;
			// The chosen object is the line's own array element, so path and walklength are
			// written onto the station inside lines itself. A later call for the other end point
			// overwrites them on any station picked both times.
			loc_station = loc_line.myStations[0];
			loc_station.path = path_;
			loc_station.walklength = length;
			// Only a strictly shorter route replaces the current choice, so on a tie the station
			// earlier along the line is kept.
			for(int i=1;i<loc_line.Stationcount;i++){
				path_ = Navigate.getPath((float)loc_line.myStations[i].x, (float)loc_line.myStations[i].y, (float)point.getX(), (float)point.getY(), 1.0f, 100, true);
				temp_length = getpathlength(path_);
				if(temp_length < length){
					length = temp_length;
					loc_station = loc_line.myStations[i];
					loc_station.path = new Path();
					loc_station.path = path_;
					loc_station.walklength = length;
				}
			}
			//找到了每条线的一个点最近的站点
			stations.put((Integer)entry.getKey(), loc_station);
		}
		return stations;
	}

	/**
	 * 创建始终的路径 2
	 * 找到每条线路离终点最近的站点
	 * @param point
	 * @return
	 * 
	 */
	public Hashtable getneareststation2end(Point point){
		Path path_ = new Path();
		Hashtable stations = new Hashtable();
		for (Iterator iter = lines.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry)iter.next();
			GreenCarLineInfo loc_line = (GreenCarLineInfo)entry.getValue();
			// A new object is built for each line and the nearest station's fields are copied into
			// it, so unlike getneareststation this does not change the station stored in lines.
			GreenCarStationInfo loc_station = new GreenCarStationInfo();
			double length;
			double temp_length;
			// Distance here is the straight-line GeographyHelper.getDistance, not a routed walk,
			// so path stays null; getshortestpath3 later replaces the walk lengths of the final
			// candidates with routed ones.
			temp_length = GeographyHelper.getDistance(loc_line.myStations[0].x, loc_line.myStations[0].y, point.getX(), point.getY());
			length = temp_length;
			loc_station.id = loc_line.myStations[0].id;
			loc_station.station_name = loc_line.myStations[0].station_name;
			loc_station.type = loc_line.myStations[0].type;
			loc_station.x = loc_line.myStations[0].x;
			loc_station.y = loc_line.myStations[0].y;
			loc_station.path = null;
			loc_station.walklength = length;
			
			// Example: for stations at distances 500, 300 and 300 from the point, index 1 is kept,
			// because 300 is not less than 300.
			for(int i=1;i<loc_line.Stationcount;i++){
				temp_length = GeographyHelper.getDistance(loc_line.myStations[i].x, loc_line.myStations[i].y,point.getX(), point.getY());
				if(temp_length < length){
					length = temp_length;
					loc_station.id = loc_line.myStations[i].id;
					loc_station.station_name = loc_line.myStations[i].station_name;
					loc_station.type = loc_line.myStations[i].type;
					loc_station.x = loc_line.myStations[i].x;
					loc_station.y = loc_line.myStations[i].y;
					loc_station.path = null;
					loc_station.walklength = length;
				}
			}
			//找到了每条线的一个点最近的站点
			endStations.put((Integer)entry.getKey(), loc_station);
		}
		// The result goes into the endStations field, keyed by line id, which is the table
		// getpath2 reads; the local stations table is never filled.
		return endStations;
	}

	
	/**
	 * 创建始终的路径1
	 * 找到每条线路离始点最近的站点
	 * @param point
	 * @return
	 */
	public Hashtable getneareststation2start(Point point){
		Path path_ = new Path();
		Hashtable stations = new Hashtable();
		for (Iterator iter = lines.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry)iter.next();
			GreenCarLineInfo loc_line = (GreenCarLineInfo)entry.getValue();
			// Works like getneareststation2end, but measured against the start point and stored in
			// startStations.
			GreenCarStationInfo loc_station = new GreenCarStationInfo();
			double length;
			double temp_length;
			// The same straight-line measure as the end lookup, so start and end walks are
			// estimated the same way.
			temp_length=GeographyHelper.getDistance(loc_line.myStations[0].x, loc_line.myStations[0].y, point.getX(), point.getY());
			length = temp_length;
			loc_station.id = loc_line.myStations[0].id;
			loc_station.station_name = loc_line.myStations[0].station_name;
			loc_station.type = loc_line.myStations[0].type;
			loc_station.x = loc_line.myStations[0].x;
			loc_station.y = loc_line.myStations[0].y;
			loc_station.path = null;
			loc_station.walklength = length;
			
			for(int i=1;i<loc_line.Stationcount;i++){
				temp_length = GeographyHelper.getDistance(loc_line.myStations[i].x, loc_line.myStations[i].y, point.getX(), point.getY());
				if(temp_length < length){
					length = temp_length;
					loc_station.id = loc_line.myStations[i].id;
					loc_station.station_name = loc_line.myStations[i].station_name;
					loc_station.type = loc_line.myStations[i].type;
					loc_station.x = loc_line.myStations[i].x;
					loc_station.y = loc_line.myStations[i].y;
					loc_station.path = null;
					loc_station.walklength = length;
				}
			}
			//找到了每条线的一个点最近的站点
			startStations.put((Integer)entry.getKey(), loc_station);
		}
		// Returns the shared field itself, not a copy.
		return startStations;
	}
	
	
	
	/**得到符合条件的公车路径
	 * @return ArrayList arraylist的对象
	 */
	public ArrayList getpath1(){
		//单独去到绿色交通
		//两种情况，一条线到终点，一个换乘
		GreenCarStationInfo p_station_start = new GreenCarStationInfo();
		// Builds candidates with road-routed walk arcs taken from the station paths that
		// getneareststation stored, and appends them to temPath, which keeps growing across calls
		// until it is reset.
		GreenCarLineInfo p_line0 = new GreenCarLineInfo();
		GreenCarPath pj_path = new GreenCarPath();
		GreenCarPath jh_path = new GreenCarPath();
		pj_path.w_b_path = new ArrayList();
		
		p_station_start=new GreenCarStationInfo();
		//一个换乘的最佳的一条路
		GreenCarStationInfo station_start1 = new GreenCarStationInfo();
		GreenCarStationInfo station_start2;
		GreenCarStationInfo station_end1;
		GreenCarStationInfo station_end2;
		
		path_arc arcgttoql0= new path_arc();	//步行到bus1
		path_arc arcgttoql1 = new path_arc();
		path_arc arcgttoql2 =new path_arc();
		
		//站点的到线路的
		for (Iterator iter = lines.entrySet().iterator();iter.hasNext();) {
			// The indices are reset for each line, so a stop id that is not on the line leaves
			// index 0.
			int indexstartsub0=0,indexendsub0=0;
			Map.Entry entry = (Map.Entry)iter.next();
			p_line0 = (GreenCarLineInfo)entry.getValue();
			station_start1=(GreenCarStationInfo)startStations.get(entry.getKey());
			station_end1=(GreenCarStationInfo)endStations.get(entry.getKey());
			
			// A line whose nearest start and end stations are the same gives no direct ride and is
			// skipped.
			if(station_end1.id!=station_start1.id){
				pj_path = new GreenCarPath();
				pj_path.w_b_path = new ArrayList();
				//获取站点在这条线上是第几个点
				for(int i=0;i<p_line0.Stationcount;i++){
					// The scan runs over the whole line without stopping, so if a station id
					// occurs twice on a line, its last position is used.
					indexstartsub0=p_line0.myStations[i].id==station_start1.id?i:indexstartsub0;
				}
				for(int i=0;i<p_line0.Stationcount;i++){
					indexendsub0=p_line0.myStations[i].id==station_end1.id?i:indexendsub0;
				}
				
				//得到起点到第一个站点的路径
				arcgttoql0=new path_arc();
				arcgttoql0.type=2;
				arcgttoql0.walkpath=new Path();
				arcgttoql0.walkpath=station_start1.path;
				arcgttoql0.walklength=station_start1.walklength;
				arcgttoql0.name="walk1";
				pj_path.w_b_path.add(arcgttoql0);
				//arraylist第一条的路加入到线路中
				path_arc pathbus= new path_arc();
				// The ride keeps no name when boarding and alighting are at the same index.
				if(indexstartsub0!=indexendsub0){
					pathbus.name=p_line0.name;
				}
				pathbus.myStations=new ArrayList();
				// Rides can go against the stored station order: for a start index of 4 and an end
				// index of 1, stations 4, 3, 2, 1 are added in that order.
				if(indexstartsub0<=indexendsub0){
					for(int i=indexstartsub0;i<=indexendsub0;i++){
						pathbus.myStations.add(p_line0.myStations[i]);
					}
				}
				
				else if(indexstartsub0>indexendsub0){
					for(int i=indexstartsub0;i>=indexendsub0;i--){
						pathbus.myStations.add(p_line0.myStations[i]);
					}
				}
				pathbus.type=1;
				pj_path.w_b_path.add(pathbus);
				
				//得到终点到第一个站点的路径
				arcgttoql0=new path_arc();
				arcgttoql0.type=2;
				arcgttoql0.walkpath=new Path();
				arcgttoql0.walkpath=station_end1.path;
				arcgttoql0.walklength=station_end1.walklength;
				arcgttoql0.name="walk2";
				pj_path.w_b_path.add(arcgttoql0);
				// A direct candidate is always three arcs: walk to the boarding station, ride, and
				// walk from the alighting station.
				temPath.add(pj_path);
			}
		}
		
		//得到一次换乘数组
		//从站点到根的运行到的一次换乘的路径结束
		station_start2 = new GreenCarStationInfo();
		station_end2 = new GreenCarStationInfo();
		GreenCarStationInfo station_start3 = new GreenCarStationInfo();
		GreenCarStationInfo station_end3 = new GreenCarStationInfo();
		// Starts far above any expected walk length, so the first pair of stations measured always
		// becomes the current best.
		double templength=100000;
		for (Iterator iter = lines.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry)iter.next();
			p_line0 = (GreenCarLineInfo)entry.getValue();
			station_start2 = (GreenCarStationInfo)startStations.get(entry.getKey());
			
			// Transfers are only tried from lines where the start and end stations differ, which
			// is the same rule as for direct rides.
			if(((GreenCarStationInfo)endStations.get(entry.getKey())).id==station_start2.id){
				//起点和终点是同一个站点，不用乘车
			}
			else{
				// The position of the boarding station on the first line, found again by the
				// last-match scan.
				int startstationindex = 0;
				for(int p=0;p<p_line0.Stationcount;p++){
					startstationindex = p_line0.myStations[p].id == station_start2.id ? p : startstationindex;
				}
				// The second line is read as lines.get(i) with an integer key, and startStations
				// and endStations are read with the same key.
				for(int i=0;i<lines.size();i++){
					station_start3=(GreenCarStationInfo)startStations.get(i);
					station_end3=(GreenCarStationInfo)endStations.get(i);
					// A second line whose own nearest start and end stations coincide offers no
					// useful ride and is skipped.
					if(!(station_start3.id==station_end3.id)){
						// A line is not paired with itself; the comparison uses line ids.
						if(p_line0.id!=((GreenCarLineInfo)lines.get(i)).id){
							int hcfristindex = 0,hcsecondstart = 0,hcsecondend = 0;
							templength=100000;
							// Every station of the first line except the boarding one is paired
							// with every station of the second line, and the pair with the
							// shortest routed walk becomes the transfer.
							for(int p=0;p<p_line0.Stationcount;p++){
								if(startstationindex!=p){
									arcgttoql1= new path_arc();
									for(int j=0;j<((GreenCarLineInfo)lines.get(i)).Stationcount;j++){
										// The index of the second line's alighting station is
										// updated as a side effect of the inner loop, using the
										// same last-match rule.
										hcsecondend = ((GreenCarLineInfo)lines.get(i)).myStations[j].id == ((GreenCarStationInfo)endStations.get(i)).id ? j: hcsecondend;
										Path path_temp = Navigate.getPath((float)p_line0.myStations[p].x, (float)p_line0.myStations[p].y, (float)((GreenCarLineInfo)lines.get(i)).myStations[j].x, (float)((GreenCarLineInfo)lines.get(i)).myStations[j].y, 1.0f, 100, true);
										double temp_length = getpathlength(path_temp);
										// The new best walk's route, its length and both station
										// indices are recorded together, so they always describe
										// the same pair of stations.
										if(templength>temp_length){
											arcgttoql1.type=2;
											arcgttoql1.walkpath=new Path();
										    arcgttoql1.walkpath=path_temp;
											arcgttoql1.walklength=temp_length;
											arcgttoql1.name="walk2";
											hcfristindex=j;
											hcsecondstart=p;
											templength=temp_length;
										}
									}

									
								}
							}
							// The candidate is dropped if the transfer would happen at the
							// boarding station or if the second ride would board where it also
							// alights.
							if(startstationindex!=hcsecondstart && hcfristindex!=hcsecondend){
								pj_path = new GreenCarPath();
								pj_path.w_b_path = new ArrayList();
								//步行到第一条线路的站点
								path_arc startarc=new path_arc();
								startarc.type=2;
								startarc.walkpath=new Path();
								startarc.walkpath=station_start2.path;
								startarc.walklength=station_start2.walklength;
								startarc.name="walk1";
								pj_path.w_b_path.add(startarc);
								//arraylist第一条的路加入到线路中
								path_arc pathbus=new path_arc();
								pathbus.name=p_line0.name;
								pathbus.myStations=new ArrayList();
								if(startstationindex<=hcsecondstart){
									for(int j=startstationindex;j<=hcsecondstart;j++){
										pathbus.myStations.add(p_line0.myStations[j]);
									}
								}
								else if(startstationindex>hcsecondstart){
									for(int k=startstationindex;k>=hcsecondstart;k--){
										pathbus.myStations.add(p_line0.myStations[k]);
									}
								}
								pathbus.type=1;
								pj_path.w_b_path.add(pathbus);	
								pj_path.w_b_path.add(arcgttoql1);
								
								//第二条线的路径
								arcgttoql2=new path_arc();
								arcgttoql2.name=((GreenCarLineInfo)lines.get(i)).name;//arraylist第二条的路加入到线路中
								arcgttoql2.myStations=new ArrayList();
								if(hcfristindex<=hcsecondend){
									for(int q=hcfristindex;q<=hcsecondend;q++){
										arcgttoql2.myStations.add(((GreenCarLineInfo)lines.get(i)).myStations[q]);
									}
								}
								else if(hcfristindex>hcsecondend){
									for(int q=hcfristindex;q>=hcsecondend;q--){
										arcgttoql2.myStations.add(((GreenCarLineInfo)lines.get(i)).myStations[q]);
									}
								}
								arcgttoql2.type=1;
								pj_path.w_b_path.add(arcgttoql2);//arraylist第二条的路加入到线路中
							
								path_arc endarc=new path_arc();
								endarc.type=2;
								endarc.walkpath=new Path();
								endarc.walkpath=((GreenCarStationInfo)endStations.get(i)).path;
								endarc.walklength=((GreenCarStationInfo)endStations.get(i)).walklength;
								endarc.name="walk3";
								pj_path.w_b_path.add(endarc);

								
								// A one-transfer candidate is five arcs: walk, first ride,
								// transfer walk, second ride and final walk.
								temPath.add(pj_path); 

								
							}
						}
					}
				}
			}
		}
		// Returns the shared temPath list, which holds the direct candidates followed by the
		// one-transfer candidates.
		return temPath;
	}
	
	/**
	 * 得到进行合理公车路径判断后的公交路径
	 * @param a点，b点，还包括有公车可进行筛选的中间条件
	 * 有可能没有可行的路径
	 */
	public  ArrayList getpath2(Point pt_a,Point pt_b){
		//单独去到绿色交通
		//三种情况，一条线到终点，一个换乘，两个换乘
		GreenCarStationInfo p_station_start = new GreenCarStationInfo();
		GreenCarLineInfo p_line0 = new GreenCarLineInfo();
		GreenCarPath pj_path = new GreenCarPath();
		GreenCarPath jh_path;
		GreenCarStationInfo station_start1 = new GreenCarStationInfo();
		GreenCarStationInfo station_start2;
		GreenCarStationInfo station_end1 = new GreenCarStationInfo();
		GreenCarStationInfo station_end2;
		Iterator iter;
		//站点的到线路的
		for (iter = lines.entrySet().iterator(); iter.hasNext();) {
			// Unlike getpath1, this uses straight-line distances and records Pointstart and
			// Pointend on every walk arc so that getshortestpath3 can route the walk later;
			// walkpath is left as an empty Path for now.
			pj_path = new GreenCarPath();
			pj_path.w_b_path = new ArrayList();
			int startstationindex0 = 0,endstationindex0 = 0;
			Map.Entry entry = (Map.Entry)iter.next();
			p_line0 = (GreenCarLineInfo)entry.getValue();
			station_start1 = (GreenCarStationInfo)startStations.get(entry.getKey());
			station_end1 = (GreenCarStationInfo)endStations.get(entry.getKey());
			
			// Candidates with zero transfers are only built when the line's nearest start and end
			// stations differ.
			if(station_end1.id != station_start1.id){
				//获取站点在这条线上是第几个点
				for(int i=0;i<p_line0.Stationcount;i++){
					// The last matching index is kept, so a stop that occurs twice on a line is
					// taken at its later position.
					startstationindex0 = p_line0.myStations[i].id == station_start1.id ? i : startstationindex0;
				}
				for(int i=0;i<p_line0.Stationcount;i++){
					endstationindex0 = p_line0.myStations[i].id == station_end1.id ? i : endstationindex0;
				}
				
				//得到起点到第一个站点的路径
				path_arc arcgttoql0 = new path_arc();
				arcgttoql0.type = 2;
				arcgttoql0.walkpath = new Path();
				arcgttoql0.walklength = station_start1.walklength;
				arcgttoql0.name = "步行1";
				// The start walk runs from the request's start point to the boarding station's
				// coordinates.
				arcgttoql0.Pointstart = pt_a;
				arcgttoql0.Pointend.setX(station_start1.x);
				arcgttoql0.Pointend.setY(station_start1.y);
				pj_path.w_b_path.add(arcgttoql0);
				
				//arraylist第一条的路加入到绿地交通线路中  到  终点
				path_arc pathbus= new path_arc();
				// Ride arcs also carry the line id and both indices, so the exact stretch of the
				// line can be found again from the arc.
				pathbus.name=p_line0.name;
				pathbus.myStations=new ArrayList();
				pathbus.ID=p_line0.id;
				pathbus.indexstart=startstationindex0;
				pathbus.indexend=endstationindex0;
				// On ride arcs, walklength holds the distance travelled on the bus, which is the
				// sum of the stored lengths between consecutive stations.
				double walklength=0;
				// Example: from index 1 to 3, the loop adds arcslength[1] and arcslength[2]; index
				// 3 is the last station and adds nothing.
				if(startstationindex0<endstationindex0){
					for(int i=startstationindex0;i<=endstationindex0;i++){
						pathbus.myStations.add(p_line0.myStations[i]);
							walklength=i<endstationindex0?walklength+p_line0.arcslength[i]:walklength;
					}
					 pathbus.walklength=walklength;
				}
				else if(startstationindex0>endstationindex0){
					// When riding against the stored order, each step uses the length behind the
					// current station. From 3 down to 1 this adds arcslength[2] and arcslength[1],
					// then stops, because 0 >= 1 is false.
					for(int i=startstationindex0;i>=endstationindex0;i--){
						pathbus.myStations.add(p_line0.myStations[i]);
						walklength=i-1>=endstationindex0?walklength+p_line0.arcslength[i-1]:walklength;
					}
					 pathbus.walklength=walklength;
				}
				pathbus.type=1;
				pj_path.w_b_path.add(pathbus);
				
				//得到终点到第一个站点的路径
				arcgttoql0=new path_arc();
				arcgttoql0.type=2;
				arcgttoql0.walkpath=new Path();
				arcgttoql0.walklength=station_end1.walklength;
				arcgttoql0.name="步行2";
				arcgttoql0.Pointstart.setX(station_end1.x);
				arcgttoql0.Pointstart.setY(station_end1.y);
				arcgttoql0.Pointend=pt_b;
				pj_path.w_b_path.add(arcgttoql0);
				// A trip's totals are split by arc type: type 2 arcs add to walklength and type 1
				// arcs add to GreenCarlength. getbestpath2 and getshortestpath3 compare trips on
				// these two fields.
				double walkpeth=0;
                double bodypeth=0;
                for(int i=0;i<pj_path.w_b_path.size();i++){
                	if(2==((path_arc)pj_path.w_b_path.get(i)).type){
                		walkpeth+=((path_arc)pj_path.w_b_path.get(i)).walklength;
                	}
                	if(1==((path_arc)pj_path.w_b_path.get(i)).type){
                		bodypeth+=((path_arc)pj_path.w_b_path.get(i)).walklength;
                	}
                }
                pj_path.walklength=walkpeth;
                pj_path.GreenCarlength=bodypeth;
				// Every direct candidate is added; no filter is applied yet against the length of
				// walking the whole way.
				temPath.add(pj_path);
			}
		}
		
		//得到一次换乘数组
		//从站点到根的运行到的一次换乘的路径结束
		station_start2 = new GreenCarStationInfo();
		station_end2 = new GreenCarStationInfo();
		GreenCarStationInfo station_start3 = new GreenCarStationInfo();
		GreenCarStationInfo station_end3 = new GreenCarStationInfo();
		// One-transfer candidates are tried for every boarding line, even one whose start and end
		// stations coincide, and then for every other line.
		for (iter = lines.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry)iter.next();
			p_line0 = (GreenCarLineInfo)entry.getValue();
			station_start2 = (GreenCarStationInfo)startStations.get(entry.getKey());
			station_end2=(GreenCarStationInfo)endStations.get(entry.getKey());
			int startstationindex = 0;
			for(int p=0;p<p_line0.Stationcount;p++){
				startstationindex = p_line0.myStations[p].id == station_start2.id ? p : startstationindex;
			}
			// The second line, its start and end stations all use the integer key i, so the ids
			// need to run from 0 to size-1 for every line to be reached.
			for(int i=0;i<lines.size();i++){
				jh_path=new GreenCarPath();
				jh_path.w_b_path=new ArrayList();
				station_start3=(GreenCarStationInfo)startStations.get(i);
				station_end3=(GreenCarStationInfo)endStations.get(i);
				// Pairs of a line with itself are excluded by comparing line ids.
				if(p_line0.id!=((GreenCarLineInfo)lines.get(i)).id){
					path_arc arcgttoql1=new path_arc();
					arcgttoql1.type=2;
					// Sentinel: any real distance between two stations is assumed to be smaller
					// than this.
					double templength=10000000;
					int hcfristindex = 0,hcsecondstart = 0,hcsecondend = 0;
					// Unlike getpath1, the boarding station itself may be chosen as the transfer
					// station here; the test after the loop then rejects that pair.
					for(int p=0;p<p_line0.Stationcount;p++){
						
							for(int j=0;j<((GreenCarLineInfo)lines.get(i)).Stationcount;j++){
								// Finds the second line's alighting station while scanning, using
								// the last-match rule.
								hcsecondend = ((GreenCarLineInfo)lines.get(i)).myStations[j].id == ((GreenCarStationInfo)endStations.get(i)).id ? j: hcsecondend;
								double temp_length=GeographyHelper.getDistance(p_line0.myStations[p].x
 											,p_line0.myStations[p].y,  ((GreenCarLineInfo)lines.get(i)).myStations[j].x, ((GreenCarLineInfo)lines.get(i)).myStations[j].y);
							if(templength>temp_length){
								arcgttoql1.walkpath=new Path();
								arcgttoql1.walklength=temp_length;
								arcgttoql1.name="步行2";
								templength=temp_length;
								hcfristindex=j;
								hcsecondstart=p;
							}
						}
					}
					// The transfer walk's ends are set after the search, from the winning indices,
					// so they match the recorded walk length.
					arcgttoql1.Pointstart.setX(p_line0.myStations[hcsecondstart].x);
					arcgttoql1.Pointstart.setY(p_line0.myStations[hcsecondstart].y);
					arcgttoql1.Pointend.setX(((GreenCarLineInfo)lines.get(i)).myStations[hcfristindex].x);
					arcgttoql1.Pointend.setY(((GreenCarLineInfo)lines.get(i)).myStations[hcfristindex].y);

					
					// A transfer at the boarding station, or a second ride that would board at its
					// own alighting station, gives no candidate.
					if(startstationindex!=hcsecondstart&& hcfristindex!=hcsecondend){
						//步行到第一条线路的站点
						path_arc arcgttoql0 =new path_arc();
						arcgttoql0.type=2;
						arcgttoql0.walkpath=new Path();
						arcgttoql0.walklength=station_start2.walklength;
						arcgttoql0.name="步行1";
						arcgttoql0.Pointstart=pt_a;
						arcgttoql0.Pointend.setX(station_start2.x);
						arcgttoql0.Pointend.setY(station_start2.y);
						jh_path.w_b_path.add(arcgttoql0);
						
						//arraylist第一条的路加入到线路中
						path_arc pathbus = new path_arc();
						pathbus.name = p_line0.name;
						pathbus.myStations = new ArrayList();
						pathbus.ID=p_line0.id;
						pathbus.indexstart=startstationindex;
						pathbus.indexend=hcsecondstart;
						
						// Equal indices match neither branch, so such a ride keeps no stations and
						// no length; the test above rules out equal indices here.
						if(startstationindex < hcsecondstart){
							double buslength=0;
							for(int j=startstationindex;j<=hcsecondstart;j++){
								pathbus.myStations.add(p_line0.myStations[j]);
								buslength=j<hcsecondstart?buslength+p_line0.arcslength[j]:buslength;												
							}
							pathbus.walklength=buslength;
						}						
						else if(startstationindex>hcsecondstart){
							double buslength=0;
							for(int j=startstationindex;j>=hcsecondstart;j--){
								pathbus.myStations.add(p_line0.myStations[j]);
								buslength=j-1>=hcsecondstart?buslength+p_line0.arcslength[j-1]:buslength;
							}
							pathbus.walklength=buslength;
						}
							pathbus.type=1;
							jh_path.w_b_path.add(pathbus);	
							jh_path.w_b_path.add(arcgttoql1);
						
							//第二条线的路径
							path_arc arcgttoql2=new path_arc();
							arcgttoql2.name=((GreenCarLineInfo)lines.get(i)).name;//arraylist第二条的路加入到线路中
							arcgttoql2.myStations=new ArrayList();
							arcgttoql2.ID=((GreenCarLineInfo)lines.get(i)).id;
							arcgttoql2.indexstart=hcfristindex;
							arcgttoql2.indexend=hcsecondend;
							if(hcfristindex<hcsecondend){
								double buslength=0;
								for(int j=hcfristindex;j<=hcsecondend;j++){
									arcgttoql2.myStations.add(((GreenCarLineInfo)lines.get(i)).myStations[j]);
									buslength=j<hcsecondend?buslength+((GreenCarLineInfo)lines.get(i)).arcslength[j]:buslength;
								}
								arcgttoql2.walklength=buslength;
							}
							else if(hcfristindex>hcsecondend){
								double buslength=0;
								for(int j=hcfristindex;j>=hcsecondend;j--){
									arcgttoql2.myStations.add(((GreenCarLineInfo)lines.get(i)).myStations[j]);
									buslength=j-1>=hcsecondend?buslength+((GreenCarLineInfo)lines.get(i)).arcslength[j-1]:buslength;
								}
								arcgttoql2.walklength=buslength;
							}
							arcgttoql2.type=1;
							jh_path.w_b_path.add(arcgttoql2);//arraylist第二条的路加入到线路中
						
							arcgttoql1=new path_arc();
							arcgttoql1.type=2;
							arcgttoql1.walkpath=new Path();
							arcgttoql1.walklength=((GreenCarStationInfo)endStations.get(i)).walklength;
							arcgttoql1.name="步行3";
							arcgttoql1.Pointstart.setX(((GreenCarStationInfo)endStations.get(i)).x);
							arcgttoql1.Pointstart.setY(((GreenCarStationInfo)endStations.get(i)).y);
							arcgttoql1.Pointend=pt_b;
							// The final walk runs from the second line's alighting station to the
							// request's end point.
							jh_path.w_b_path.add(arcgttoql1);
							double walkpeth=0;
	                        double bodypeth=0;
	                        for(int k=0;k<jh_path.w_b_path.size();k++){
	                        	if(2==((path_arc)jh_path.w_b_path.get(k)).type){
	                        		walkpeth+=((path_arc)jh_path.w_b_path.get(k)).walklength;
	                        	}
	                        	if(1==((path_arc)jh_path.w_b_path.get(k)).type){
	                        		bodypeth+=((path_arc)jh_path.w_b_path.get(k)).walklength;
	                        	}
	                        }
	                        jh_path.walklength=walkpeth;
	                        jh_path.GreenCarlength=bodypeth;
	                        // A one-transfer candidate has five arcs in fixed order: walk, ride,
	                        // transfer walk, ride and walk.
	                        temPath.add(jh_path);
					}
				}
			}
		}
		
	
		
		//两次换乘到终点
		GreenCarStationInfo station_start4 = new GreenCarStationInfo();
		GreenCarStationInfo station_end4 = new GreenCarStationInfo();
		// Two-transfer candidates try every ordered triple of boarding line, second line j and
		// third line js.
		for (iter = lines.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry)iter.next();
			p_line0 = (GreenCarLineInfo)entry.getValue();
			station_start4 = (GreenCarStationInfo)startStations.get(entry.getKey());
			station_end4 = (GreenCarStationInfo)endStations.get(entry.getKey());
			// The boarding station's position on the first line, found once per line and reused
			// for every j and js.
			int startstationindex0 = 0;
			for(int p = 0;p<p_line0.Stationcount;p++){
				startstationindex0 = p_line0.myStations[p].id == station_start4.id ? p : startstationindex0;
			}
			for(int j=0;j<lines.size();j++){
				//步行到第一条线路的站点
				path_arc arcgttoql0 =new path_arc();
				arcgttoql0.type=2;
				arcgttoql0.walkpath=new Path();
				arcgttoql0.walklength=station_start4.walklength;
				arcgttoql0.name="步行1";
				arcgttoql0.Pointstart=pt_a;
				arcgttoql0.Pointend.setX(station_start4.x);
				arcgttoql0.Pointend.setY(station_start4.y);
				
				path_arc arcgttoql1;
				int zhuanjuqindex,zhuanjuhindex;
				//线路01与线路02最近站点中的
				if(p_line0!=(GreenCarLineInfo)lines.get(j)){
					arcgttoql1=new path_arc();
					arcgttoql1.type=2;
					double templength=10000000;
					zhuanjuqindex = 0;
					zhuanjuhindex = 0;
					for(int p=0;p<p_line0.Stationcount;p++){
						// The boarding station is skipped as a transfer point, so the first ride
						// covers at least one stop whenever a pair is found.
						if(startstationindex0!=p){
							for(int q=0;q<((GreenCarLineInfo)lines.get(j)).Stationcount;q++){
								if(((GreenCarLineInfo)lines.get(j)).myStations[q].id==((GreenCarStationInfo)endStations.get(j)).id){
								}
								double temp=GeographyHelper.getDistance(p_line0.myStations[p].x
															,p_line0.myStations[p].y
															,((GreenCarLineInfo)lines.get(j)).myStations[q].x
															,((GreenCarLineInfo)lines.get(j)).myStations[q].y
															);
								if(templength>temp){
									arcgttoql1.walkpath=new Path();
									arcgttoql1.walklength=temp;
									arcgttoql1.name="步行2";
									zhuanjuqindex = q;
									zhuanjuhindex = p;
									templength = temp;
								}
							}
						}
					}
					arcgttoql1.Pointstart.setX(p_line0.myStations[zhuanjuhindex].x);
					arcgttoql1.Pointstart.setY(p_line0.myStations[zhuanjuhindex].y);
					arcgttoql1.Pointend.setX(((GreenCarLineInfo)lines.get(j)).myStations[zhuanjuqindex].x);
					arcgttoql1.Pointend.setY(((GreenCarLineInfo)lines.get(j)).myStations[zhuanjuqindex].y);
				}else{
					// When j is the boarding line itself there is no transfer walk, so no arc is
					// appended for it to the candidates built below.
					arcgttoql1=null;
					zhuanjuqindex = 0;
					zhuanjuhindex = 0;
				}
				
				// When no pair of stations is found (for example, when j is the boarding line
				// itself), the index stays 0, and a first ride is still built from the boarding
				// station down to station 0 unless boarding is already at 0.
				if(startstationindex0!=zhuanjuhindex){
					//arraylist第一条的路加入到线路中
					path_arc pathbus = new path_arc();
					pathbus.type=1;
					pathbus.name = p_line0.name;
					pathbus.myStations = new ArrayList();
					pathbus.ID=p_line0.id;
					pathbus.indexstart=startstationindex0;
					pathbus.indexend=zhuanjuhindex;
					// Both branches are separate ifs; equal indices cannot reach them because of
					// the test above.
					if(startstationindex0<zhuanjuhindex){
						double templength2=0;
						for(int r=startstationindex0;r<=zhuanjuhindex;r++){
							pathbus.myStations.add(p_line0.myStations[r]);
							templength2 =r<zhuanjuhindex?templength2+p_line0.arcslength[r]:templength2;
						}
						pathbus.walklength=templength2;
					}
					if(startstationindex0>zhuanjuhindex){
						double templength2=0;
						for(int s=startstationindex0;s>=zhuanjuhindex;s--){
							pathbus.myStations.add(p_line0.myStations[s]);
							templength2 =s-1>=zhuanjuhindex?templength2+p_line0.arcslength[s-1]:templength2;
						}
						pathbus.walklength=templength2;
					}
					
					//找到了第二条路的一个与第一条与其连接的下一条所要走的路径
					for(int js=0;js<lines.size();js++){
						//A为第二条线路的换乘站，B为第三条线路的换乘站，C为第三条线路离终点最近的站
						int A=0,B=0,C=0;
						// The third line is chosen by its closest pair of stations to line j, the
						// same nearest-pair rule used for the first transfer.
						double templengt3 =10000000;
						jh_path=new GreenCarPath();
						jh_path.w_b_path=new ArrayList();
						// The start walk, the first ride and the transfer walk are the same
						// objects in every candidate built from this j, so changing one of them
						// later changes all of those candidates.
						jh_path.w_b_path.add(arcgttoql0);
						jh_path.w_b_path.add(pathbus);
						// The transfer walk is left out when it is null, which happens when j is
						// the boarding line.
						if(arcgttoql1!=null)jh_path.w_b_path.add(arcgttoql1);
						// The third line must differ from the boarding line by reference and from
						// j by key; nothing stops js from being the same line as j when keys and
						// objects differ.
						if(p_line0!=(GreenCarLineInfo)lines.get(js) && js!=j){
							path_arc arcgttoql2=new path_arc();
							// Example: for a line j with 3 stations and a line js with 4, 12 pairs
							// are measured, and A and B end up at the closest pair; a later pair
							// replaces the current best only if it is strictly nearer.
							for(int p=0;p<((GreenCarLineInfo)lines.get(j)).Stationcount;p++){
								for(int r=0;r<((GreenCarLineInfo)lines.get(js)).Stationcount;r++){
									// C, the third line's alighting index, is recomputed for every
									// p; that gives the same value each time but is needed before
									// the first use.
									C=((GreenCarLineInfo)lines.get(js)).myStations[r].id==((GreenCarStationInfo)endStations.get(js)).id?r:C;
									double temp_length=GeographyHelper.getDistance(((GreenCarLineInfo)lines.get(js)).myStations[r].x,((GreenCarLineInfo)lines.get(js)).myStations[r].y,((GreenCarLineInfo)lines.get(j)).myStations[p].x,((GreenCarLineInfo)lines.get(j)).myStations[p].y);						
									if(templengt3>temp_length){
										templengt3 = temp_length;
										B=r;
										A=p;
									}
								}
							}
							arcgttoql2.type=2;
							arcgttoql2.walkpath=new Path();
							arcgttoql2.walklength=templengt3;
							arcgttoql2.name="步行3";
							arcgttoql2.Pointstart.setX(((GreenCarLineInfo)lines.get(j)).myStations[A].x);
							arcgttoql2.Pointstart.setY(((GreenCarLineInfo)lines.get(j)).myStations[A].y);
							arcgttoql2.Pointend.setX(((GreenCarLineInfo)lines.get(js)).myStations[B].x);
							arcgttoql2.Pointend.setY(((GreenCarLineInfo)lines.get(js)).myStations[B].y);
							
							// The candidate is kept only if the second ride moves at least one
							// station and the third ride does not board where it alights.
							if(zhuanjuqindex!=A && B!=C){
								//第二条线的路径
								path_arc secondbus=new path_arc();
								secondbus.name=((GreenCarLineInfo)lines.get(j)).name;
								secondbus.myStations=new ArrayList();
								secondbus.ID=((GreenCarLineInfo)lines.get(j)).id;
								secondbus.indexstart=zhuanjuqindex;
								secondbus.indexend=A;
								if(zhuanjuqindex<A){
									double templength3=0;
									for(int t=zhuanjuqindex;t<=A;t++){
										secondbus.myStations.add(((GreenCarLineInfo)lines.get(j)).myStations[t]);
										templength3 =t<A?templength3+((GreenCarLineInfo)lines.get(j)).arcslength[t]:templength3;
									}
									secondbus.walklength=templength3;
								}
								if(zhuanjuqindex>A){
									double templength3=0;
									for(int q=zhuanjuqindex;q>=A;q--){
										secondbus.myStations.add(((GreenCarLineInfo)lines.get(j)).myStations[q]);
										templength3 =q-1>=A?templength3+((GreenCarLineInfo)lines.get(j)).arcslength[q-1]:templength3;
									}
									secondbus.walklength=templength3;
								}
								secondbus.type=1;
								jh_path.w_b_path.add(secondbus);
								// The arcs are appended in travel order, so a complete
								// two-transfer candidate reads walk, ride, walk, ride, walk, ride,
								// walk.
								jh_path.w_b_path.add(arcgttoql2);
								
								//第三条线的路径
								path_arc thirdbus = new path_arc();
								thirdbus.type=1;
								thirdbus.name = ((GreenCarLineInfo)lines.get(js)).name;
								thirdbus.myStations = new ArrayList();
								thirdbus.ID=((GreenCarLineInfo)lines.get(js)).id;
								thirdbus.indexstart=B;
								thirdbus.indexend=C;
								if(B<C){
									double templengt4=0;
									for(int s=B;s<=C;s++){
										thirdbus.myStations.add(((GreenCarLineInfo)lines.get(js)).myStations[s]);
										templengt4 =s<C?templengt4+((GreenCarLineInfo)lines.get(js)).arcslength[s]:templengt4;
									}
									thirdbus.walklength=templengt4;
								}
								if(B>C){
									double templengt4=0;
									for(int s=B;s>=C;s--){
										thirdbus.myStations.add(((GreenCarLineInfo)lines.get(js)).myStations[s]);
										templengt4 =s-1>=C?templengt4+((GreenCarLineInfo)lines.get(js)).arcslength[s-1]:templengt4;
									}
									thirdbus.walklength=templengt4;
								}
								jh_path.w_b_path.add(thirdbus);
								
								//步行到终点
								path_arc endarc = new path_arc();
								endarc.type=2;
								endarc.walkpath=new Path();
								endarc.walklength=((GreenCarStationInfo)endStations.get(js)).walklength;
								endarc.name="步行4";
								endarc.Pointstart.setX(((GreenCarStationInfo)endStations.get(js)).x);
								endarc.Pointstart.setY(((GreenCarStationInfo)endStations.get(js)).y);
								endarc.Pointend = pt_b;
								jh_path.w_b_path.add(endarc); 
								// The same walk and ride totals as the other candidate kinds, so
								// all candidates in temPath can be compared on walklength and
								// GreenCarlength.
								double walkpeth=0;
                                double bodypeth=0;
                                for(int cl=0;cl<jh_path.w_b_path.size();cl++){
                                	if(jh_path.w_b_path.get(cl)!=null){
                                		if(2==((path_arc)jh_path.w_b_path.get(cl)).type){
                                			walkpeth+=((path_arc)jh_path.w_b_path.get(cl)).walklength;
                                		}
                                		if(1==((path_arc)jh_path.w_b_path.get(cl)).type){
                                			bodypeth+=((path_arc)jh_path.w_b_path.get(cl)).walklength;
                                		}
                                	}
                                }
                                jh_path.walklength=walkpeth;
                                jh_path.GreenCarlength=bodypeth;
								// Two-transfer candidates follow the direct and one-transfer ones
								// in temPath; the order matters only for ties in the selection
								// methods.
								temPath.add(jh_path);
							}
						}
					}
				}
			}
		}
		// Returns the shared temPath list holding all three kinds of candidate.
		return temPath;
	}
	//获取所有路径的总长度
		public double getpathlength(Path thepath){
			// Adds the distance between each pair of neighbouring points within every arc of the
			// route; for an arc with points p0, p1 and p2 that is getDistance(p1,p0) +
			// getDistance(p2,p1). A null route counts as 0.
			if(thepath!=null){
				double arclength=0;
				for(int i=0;i<thepath.arcCount;i++){
					for(int n=1;n<thepath.arcs[i].pts.length;n++){
						arclength+=GeographyHelper.getDistance(thepath.arcs[i].pts[n].getX()
						,thepath.arcs[i].pts[n].getY()
						,thepath.arcs[i].pts[n-1].getX()
						,thepath.arcs[i].pts[n-1].getY());
					}
				}
				return arclength;
			}
			return 0;
		}
		
		//获取所有路径的总长度
		public double getpathlength1(Path thepath){
			// Computed in exactly the same way as getpathlength.
			if(thepath!=null){
				double arclength1=0;
				for(int i=0;i<thepath.arcCount;i++){
					for(int n=1;n<thepath.arcs[i].pts.length;n++){
						arclength1+=GeographyHelper.getDistance(thepath.arcs[i].pts[n].getX()
						,thepath.arcs[i].pts[n].getY()
						,thepath.arcs[i].pts[n-1].getX()
						,thepath.arcs[i].pts[n-1].getY());
					}
				}
				return arclength1;
			}
			return 0;
		}
	
	/**
	 * 从所有的路径中找出最短的路径
	 */
	public GreenCarPath getshortestpath(ArrayList allpath){
		// Returns null for an empty list; otherwise the first candidate is the starting best.
		GreenCarPath bestpath=allpath.size()>0?(GreenCarPath)allpath.get(0):null;
		double minlength=0;
		//所有的换乘都加进去，以最短的距离为基准
		for(int i=0;bestpath!=null && i<bestpath.w_b_path.size();i++){
			minlength += ((path_arc)bestpath.w_b_path.get(i)).walklength;
		}
			//开始比较搜出来所有的公交路径
		double templength = 0;
		// The score is the sum of walklength over every arc, which covers both walk arcs and any
		// length stored on ride arcs.
		for(int i=1;i<allpath.size();i++){		
			templength = 0;
			for(int j=0;j<((GreenCarPath)allpath.get(i)).w_b_path.size();j++){
					templength += ((path_arc)((GreenCarPath)allpath.get(i)).w_b_path.get(j)).walklength;
			}
			//依次进行判断
			if(minlength>templength){
				// Only a strictly smaller total replaces the best, so on a tie the earlier
				// candidate in the list wins.
				bestpath = (GreenCarPath)allpath.get(i);
				minlength = templength;
			}
		}
		return bestpath;
		
	}	
	/*
	 * 从所有的路径中选出步行最少的一条
	 * 和总长度最短的一条
	 * */
	public GreenCarPath[] getshortestpath2(ArrayList allpath,double walkpath){
		// For an empty list, both slots hold new, empty GreenCarPath objects.
		GreenCarPath[] shortestpath = new GreenCarPath[2];
		shortestpath[0] = new GreenCarPath();
		shortestpath[1] = new GreenCarPath();
		if(allpath.size()>0){
			// Both indices start at 0, so if no candidate walks less than walkpath, both slots
			// return the first candidate.
			int shortestindex=0,leastwalkindex=0;
			double minlength = 10000000;
			double minlength1 = 10000000;
			for(int i=0;i<allpath.size();i++){
				double walklength=((GreenCarPath)allpath.get(i)).walklength;
				double templength=((GreenCarPath)allpath.get(i)).GreenCarlength+((GreenCarPath)allpath.get(i)).walklength;
				// Only candidates whose walking is shorter than walking the whole way take part in
				// either ranking.
				if(walklength<walkpath){
					if(minlength1>walklength){
						leastwalkindex=i;
						minlength1=walklength;
					}
					if(minlength>templength){
						shortestindex=i;
						minlength=templength;
					}
				}
			}
			// Slot 0 holds the candidate with the least walking and slot 1 the one with the
			// shortest walk plus ride.
			shortestpath[0]=(GreenCarPath)allpath.get(leastwalkindex);
			shortestpath[1]=(GreenCarPath)allpath.get(shortestindex);
			return shortestpath;
		}
		return shortestpath;
	}
	
	/*
	 * 从所有的路径中选出主要的公车路一条
	 * 两条合理的路径
	 * */
	public GreenCarPath[] getshortestpath3(ArrayList allpath,double walkpath){
		// For an empty list, or an exception before the selection, these empty objects are what
		// the caller receives.
		GreenCarPath[] shortestpath = new GreenCarPath[2];
		shortestpath[0] = new GreenCarPath();
		shortestpath[1] = new GreenCarPath();
		// Holds up to three finalists, ranked by their straight-line walk estimate, before their
		// walks are re-measured along routes.
		GreenCarPath[] temShortPaths = new GreenCarPath[3];
		temShortPaths[0] = new GreenCarPath();
		temShortPaths[1] = new GreenCarPath();
		temShortPaths[2] = new GreenCarPath();
		try{
			double minlength1 = 10000000;
			double minlength2 = 10000000;
			//开始比较搜出来所有的公交路径
			int j=0,k=0,m=0;
			double templength = 0;
			// The three passes pick the lowest, second-lowest and third-lowest walklength among
			// candidates that walk less than walkpath; each pass excludes the indices already
			// taken.
			if(allpath.size()>0){
				for(int i=0;i<allpath.size();i++){
					//得到依次的总长度
					double walklength=0;
					double bodylength = 0;
					walklength=((GreenCarPath)allpath.get(i)).walklength;
					bodylength = ((GreenCarPath)allpath.get(i)).GreenCarlength;
					templength = walklength+bodylength;
					//走路消耗的最小化
					if(walklength<walkpath && minlength1>walklength){
						// j, k and m all default to 0, so when fewer than three candidates
						// qualify, the unfilled finalists fall back to the first candidate in the
						// list.
						j = i;
						minlength1 = walklength;
					}
				}
				// A finalist is the candidate object itself, so re-measuring its walks below
				// changes the entry in temPath as well.
				temShortPaths[0] = (GreenCarPath)allpath.get(j);
				
				for(int i=0;i<allpath.size();i++){
					//得到依次的总长度
					double walklength=0;
					double bodylength = 0;
					walklength=((GreenCarPath)allpath.get(i)).walklength;
					bodylength = ((GreenCarPath)allpath.get(i)).GreenCarlength;
					templength = walklength+bodylength;
					//走路消耗第二少的路径
					if(walklength<walkpath && i!=j && minlength2>walklength){
						// Excludes only index j, so if index 0 is j by default and no other
						// candidate qualifies, k is also 0.
						k = i;
						minlength2 = walklength;
					}
				}
				// The second finalist can be the same object as the first when both fall back to
				// index 0.
				temShortPaths[1] = (GreenCarPath)allpath.get(k);
				double zxpath =10000000;
				for(int i=0;i<allpath.size();i++){
					//得到依次的总长度
					double walklength=0;
					double bodylength = 0;
					walklength=((GreenCarPath)allpath.get(i)).walklength;
					bodylength = ((GreenCarPath)allpath.get(i)).GreenCarlength;
					templength = walklength+bodylength;
					//走路消耗第三少的路径
					if(walklength<walkpath && i!=j && i!=k && zxpath>walklength){
						// Skips j and k, but defaults to 0 in the same way when nothing else
						// qualifies.
						m = i;
						zxpath = walklength;
					}
				}
				temShortPaths[2] = (GreenCarPath)allpath.get(m);

				// Each finalist's walk arcs get a road route from Navigate.getPath between their
				// stored end points, and the walk total is rebuilt from those routed lengths.
				for(int i=0;i<3;i++){
					if(temShortPaths[i] != null){
						double walklength = 0;
						// A candidate with no arcs is dropped here as null and is skipped in the
						// final choice.
						if(temShortPaths[i].w_b_path.size() == 0){
							temShortPaths[i] = null;
						}else {
							for(int j1 =0;j1<temShortPaths[i].w_b_path.size();j1++){
								if(2 == ((path_arc)temShortPaths[i].w_b_path.get(j1)).type){
									// Uses the Pointstart and Pointend set by getpath2, so only
									// candidates with those points filled can be routed this way.
									float x1 = (float)((path_arc)temShortPaths[i].w_b_path.get(j1)).Pointstart.getX();
									float y1 = (float)((path_arc)temShortPaths[i].w_b_path.get(j1)).Pointstart.getY();
									float x2 = (float)((path_arc)temShortPaths[i].w_b_path.get(j1)).Pointend.getX();
									float y2 = (float)((path_arc)temShortPaths[i].w_b_path.get(j1)).Pointend.getY();
									((path_arc)temShortPaths[i].w_b_path.get(j1)).walkpath = new Path();
									((path_arc)temShortPaths[i].w_b_path.get(j1)).walkpath = Navigate.getPath(x1, y1, x2, y2, 1.0f, 100, true);
									((path_arc)temShortPaths[i].w_b_path.get(j1)).walklength = this.getpathlength1(((path_arc)temShortPaths[i].w_b_path.get(j1)).walkpath);
									// Routed arc lengths replace the straight-line estimates on
									// the arcs themselves. Arcs shared between candidates, as
									// two-transfer candidates from one j share theirs, are updated
									// in all of them.
									walklength += ((path_arc)temShortPaths[i].w_b_path.get(j1)).walklength;
								}
							}
						}
						// Ride lengths are left unchanged; only walklength is recomputed from
						// routed walks.
						temShortPaths[i].walklength = walklength;
					}
				}
				// The final pick again demands walking shorter than walking the whole way, now
				// using the routed lengths.
				double minlength3 = 10000000;
				for(int i=0;i<3;i++){
					if(temShortPaths[i] != null){
						double walklength = temShortPaths[i].walklength;
						// Only a strictly smaller routed walk wins, so ties keep the earlier
						// finalist.
						if(walklength<walkpath && minlength3 > walklength){
							shortestpath[0] = temShortPaths[i];
							minlength3 = walklength;
							System.out.println("minlength1:"+j+" "+ walklength);
						}
					}
					// Set inside the loop, so once candidates exist slot 1 always comes back null.
					shortestpath[1] = null;
				}
				return shortestpath;
			}
		}catch(Exception e){
			// An error is only printed; the caller gets the array in whatever state it had
			// reached.
			e.printStackTrace();
		}
		return shortestpath;
		
	}

	/**
	 * Key input is not handled; this always returns false.
	 */
	@Override
	public boolean keyPressed(int upDown) {
		return false;
	}

	@Override
	public void pointerDragged(int startY, int startX, int x, int y) {}

	@Override
	public void pointerPressed(int startY, int startX, int x, int y) {}

	@Override
	public void pointerReleased(int startY, int startX, int x, int y) {}

	/**
	 * The three drawing callbacks and action have empty bodies, so this class draws nothing on the
	 * map.
	 */
	@Override
	public void draw(Canvas canvas) {
	}
	
	@Override
	public void drawOnMapCache(Canvas canvas) {
	}
	
	@Override
	public void drawOnScreen(Canvas canvas) {
	}
	
	@Override
	public void action() {}

}

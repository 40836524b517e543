/*
 * Reads the app's local SQLite database and turns rows into RegionVideo, RegionDiagram,
 * RegionDiagramSpot, MustGoSpot, Date, count and path values for the callers. One shared object is
 * built lazily by getInstance, and newInstance opens an extra connection that the caller owns.
 * Both open the same database file through VersionedDBOpenHelper, and release closes that
 * connection. Most query methods are synchronized on the object, so they take turns on the one
 * readable SQLiteDatabase held in the database field. Each query runs a raw SQL query, copies
 * columns it finds by name into entity setters, closes the cursor, and on failure logs and returns
 * null, an empty value or the rows read so far.
 */
package com.jf.andaotong.entity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.text.TextUtils;
import android.util.Log;

import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.database.DBOpenHelper;
import com.jf.andaotong.database.VersionedDBOpenHelper;
import com.jf.andaotong.util.ADTFolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Entities {
	/**
	 * Shared object returned by getInstance; stays null until the first call and is reset to null
	 * by releaseInstance, so the next getInstance opens a fresh connection.
	 */
	private static Entities instance = null; //当前操作实例

	private VersionedDBOpenHelper dbOpenHelper = null; //数据库帮助器
	private SQLiteDatabase database = null; //当前数据库对象

	//构造函数，私有，不允许直接创建
	private Entities(Context context, String databasePath) {
		// The helper is opened with version 1 and only a readable database is requested. If the
		// file is locked, whatever was opened is closed and one retry is made; a second
		// SQLiteDatabaseLockedException, or any other exception, reaches the caller.
		try {
			dbOpenHelper = new VersionedDBOpenHelper(context, databasePath, 1);
			database = dbOpenHelper.getReadableDatabase();
		} catch(SQLiteDatabaseLockedException e) { //数据库被锁定时重试一次
			if (database != null) {
				database.close();
				database = null;
			}

			if (dbOpenHelper != null) {
				dbOpenHelper.close();
				dbOpenHelper = null;
			}

			dbOpenHelper = new VersionedDBOpenHelper(context, databasePath, 1);
			database = dbOpenHelper.getReadableDatabase();
		}
	}

	//获取实例
	public synchronized static Entities getInstance(Context context) {
		// The method is synchronized on the class, so concurrent first calls still create only one
		// object.
		if (null==instance) {
			ADTFolder adtFolder = ADTFolder.getInstance(context);
			String dbFilename;

			//获取实例时锁定DB状态标记
			synchronized(DBOpenHelper.dbFlag) {
				// The path lookup and the open run while holding DBOpenHelper.dbFlag, so they are
				// serialized with any other code that synchronizes on that same object.
				dbFilename = adtFolder.getDatabasePath();
				instance = new Entities(context, dbFilename);
			}
		}

		return instance;
	}

	//创建一个新的数据库实例
	public static Entities newInstance(Context context) {
		// Does not lock dbFlag, does not touch the shared instance, and returns a new connection
		// on each call; the caller must call release on it.
		ADTFolder adtFolder = ADTFolder.getInstance(context);
		String dbFilename = adtFolder.getDatabasePath();
		return new Entities(context, dbFilename);
	}

	//将当前实例全部释放
	public synchronized static void releaseInstance() {
		if (instance != null) {
			// release closes the database before the helper; the field is then cleared so a second
			// releaseInstance does nothing.
			instance.release();
			instance = null;
		}
	}

	//获取地区视频集锦（按类型分组）
	public synchronized Map getGroupRegionVideos() {
		// LinkedHashMap keeps groups in the order each videoType first appears, and rows arrive
		// ordered by sort. Rows (sort 1, type A), (2, B), (3, A) give {A: [1, 3], B: [2]}.
		Map groupRegionVideos = new LinkedHashMap();

		//将所有地区视频放到队列中
		String sql = "Select name, videoType, picture, urlmediaFile, duration From videoInfos Where videoType!='吃住娱购' ORDER BY sort";
		// The query runs outside the try, so an SQL error here reaches the caller instead of being
		// logged.
		Cursor cursor = database.rawQuery(sql, null);

		try {
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						RegionVideo regionVideo = new RegionVideo();

						int i = cursor.getColumnIndex("name");
						if (i >= 0) {
							regionVideo.setName(cursor.getString(i));
						}

						i = cursor.getColumnIndex("picture");
						if (i >= 0) {
							regionVideo.setPicturePathName(cursor.getString(i));
						}

						i = cursor.getColumnIndex("urlmediaFile");
						if (i >= 0) {
							regionVideo.setMediaUrl(cursor.getString(i));
						}

						i = cursor.getColumnIndex("duration");
						if (i >= 0) {
							regionVideo.setDuration(cursor.getLong(i));
						}

						i = cursor.getColumnIndex("pictureDensity");
						if (i >= 0) {
							regionVideo.setPictureDensity(cursor.getFloat(i));
						}

						i = cursor.getColumnIndex("videoType");
						// A video is put in the map only in this branch, keyed by its videoType
						// string; each list keeps the rows of that type in sort order.
						if (i >= 0) {
							String videoType = cursor.getString(i);
							regionVideo.setType(videoType);

							if (groupRegionVideos.containsKey(videoType)) {
								List videoGroup = (List) groupRegionVideos.get(videoType);
								videoGroup.add(regionVideo);
							} else {
								List videoGroup = new ArrayList();
								videoGroup.add(regionVideo);
								groupRegionVideos.put(videoType, videoGroup);
							}
						}
					}
					cursor.close();
				} else {
					cursor.close();
				}
			}
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}

			Log.e("Entities", "获取视频集锦失败，" + e.getMessage());
			// null means the read failed, while an empty map means no rows matched; callers can
			// tell the two apart.
			groupRegionVideos = null;
		}

		return groupRegionVideos;
	}
	
	/**
	 * Same grouping as the method above, limited to rows whose sort lies in the inclusive range
	 * sortStart to sortEnd; it also reads mediaFile. A range with sortStart greater than sortEnd
	 * matches nothing and returns an empty map.
	 */
	public synchronized Map getGroupRegionVideos(int sortStart, int sortEnd) {
		Map groupRegionVideos = new LinkedHashMap();

		//将所有地区视频放到队列中
		String sql = String.format("Select name, videoType, picture, urlmediaFile, mediaFile, duration From videoInfos Where videoType!='吃住娱购' And sort>=%d And sort<=%d ORDER BY sort", sortStart, sortEnd);
		Cursor cursor = database.rawQuery(sql, null);

		try {
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						RegionVideo regionVideo = new RegionVideo();

						int i = cursor.getColumnIndex("name");
						if (i >= 0) {
							regionVideo.setName(cursor.getString(i));
						}

						i = cursor.getColumnIndex("picture");
						if (i >= 0) {
							regionVideo.setPicturePathName(cursor.getString(i));
						}

						i = cursor.getColumnIndex("urlmediaFile");
						if (i >= 0) {
							regionVideo.setMediaUrl(cursor.getString(i));
						}

						i = cursor.getColumnIndex("mediaFile");
						if (i >= 0) {
							regionVideo.setMediaFileName(cursor.getString(i));
						}

						i = cursor.getColumnIndex("duration");
						if (i >= 0) {
							regionVideo.setDuration(cursor.getLong(i));
						}

						i = cursor.getColumnIndex("pictureDensity");
						if (i >= 0) {
							regionVideo.setPictureDensity(cursor.getFloat(i));
						}

						i = cursor.getColumnIndex("videoType");
						if (i >= 0) {
							String videoType = cursor.getString(i);
							regionVideo.setType(videoType);

							if (groupRegionVideos.containsKey(videoType)) {
								List videoGroup = (List) groupRegionVideos.get(videoType);
								videoGroup.add(regionVideo);
							} else {
								List videoGroup = new ArrayList();
								videoGroup.add(regionVideo);
								groupRegionVideos.put(videoType, videoGroup);
							}
						}
					}
					cursor.close();
				} else {
					cursor.close();
				}
			}
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}

			Log.e("Entities", "获取视频集锦失败，" + e.getMessage());
			groupRegionVideos = null;
		}

		return groupRegionVideos;
	}

	//获取吃住娱购中的视频
	public synchronized RegionVideo getLeisureVideo() {
		//查询吃住娱购视频
		String sql = "Select name, videoType, urlmediaFile From videoInfos Where videoType='吃住娱购' ORDER BY infoid";
		// Only the first row by infoid is used, and it sets just the name and media URL. The
		// result is null when no leisure video exists or when reading fails.
		Cursor cursor = database.rawQuery(sql, null);
		RegionVideo regionVideo = null;

		try {
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						regionVideo = new RegionVideo();

						int i = cursor.getColumnIndex("name");
						if (i >= 0) {
							regionVideo.setName(cursor.getString(i));
						}

						i = cursor.getColumnIndex("urlmediaFile");
						if (i >= 0) {
							regionVideo.setMediaUrl(cursor.getString(i));
						}
					}
				}

				cursor.close();
			}
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}

			Log.e("Entities", "获取休闲视频失败，" + e.getMessage());
			regionVideo = null;
		}

		return regionVideo;
	}

	//获取总体概况视频
	public synchronized RegionVideo getMainRegionVideo() {
		//查询总体概况视频
		String sql = "Select name, videoType, picture, urlmediaFile,mediaFile, duration From videoInfos Where videoType='总体概况'";
		// The query has no ORDER BY, so when several rows share this videoType, SQLite decides
		// which one moveToFirst returns.
		Cursor cursor = database.rawQuery(sql, null);
		RegionVideo mainRegionVideo = null;

		try {
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						mainRegionVideo = new RegionVideo();

						int i = cursor.getColumnIndex("name");
						if (i >= 0) {
							mainRegionVideo.setName(cursor.getString(i));
						}

						i = cursor.getColumnIndex("picture");
						if (i >= 0) {
							mainRegionVideo.setPicturePathName(cursor.getString(i));
						}

						i = cursor.getColumnIndex("urlmediaFile");
						if (i >= 0) {
							mainRegionVideo.setMediaUrl(cursor.getString(i));
						}

						i = cursor.getColumnIndex("mediaFile");
						if (i >= 0) {
							mainRegionVideo.setMediaFileName(cursor.getString(i));
						}

						i = cursor.getColumnIndex("duration");
						if (i >= 0) {
							mainRegionVideo.setDuration(cursor.getLong(i));
						}

						i = cursor.getColumnIndex("pictureDensity");
						if (i >= 0) {
							mainRegionVideo.setPictureDensity(cursor.getFloat(i));
						}

						i = cursor.getColumnIndex("videoType");
						if (i >= 0) {
							mainRegionVideo.setType(cursor.getString(i));
						}
					}
				}

				cursor.close();
			}
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}

			Log.e("Entities", "获取视频集锦主视频失败，" + e.getMessage());
		}

		return mainRegionVideo;
	}

	//获取地区视频的数量
	public synchronized int getRegionVideoCount() {
		// Counts every video except the leisure type, which is the same set the grouping methods
		// read. The result is 0 when there are no rows or when the read fails.
		String sql = "Select Count(*) From videoInfos Where videoType!='吃住娱购'";
		int count = 0;

		Cursor cursor = database.rawQuery(sql, null);

		try {
			if (cursor != null) {
				if (cursor.getCount() > 0 && cursor.moveToFirst()) {
					count = cursor.getInt(0);
				}
				cursor.close();
			}
		} catch (Exception e) {
			cursor.close();
			Log.e("Entities", "获取地区视频数失败，" + e.getMessage());
		}

		return count;
	}

	//获取示意图
	public synchronized RegionDiagram getRegionDiagram() {
		// The result is an empty RegionDiagram, not null, when no regionDocs row matches, and null
		// when an exception occurs. The region id comes from GlobalVar.regionDoc, so that must be
		// set before this call.
		RegionDiagram regionDiagram = new RegionDiagram();

		String sql = "Select regionId,name,diagramFile From regionDocs Where regionId=?";
		String regionId = String.valueOf(GlobalVar.regionDoc.getRegionId());
		Cursor cursor = null;

		try {
			cursor = database.rawQuery(sql, new String[] { regionId });
			if (cursor != null) {
				if (cursor.getCount() > 0 && cursor.moveToFirst()) {
					int i = cursor.getColumnIndex("regionId");
					if (i >= 0) {
						regionDiagram.setRegionId(cursor.getString(i));
					}

					i = cursor.getColumnIndex("name");
					if (i >= 0) {
						regionDiagram.setRegionName(cursor.getString(i));
					}

					i = cursor.getColumnIndex("diagramFile");
					if (i >= 0) {
						regionDiagram.setDiagramFileName(cursor.getString(i));
					}

					i = cursor.getColumnIndex("diagramFileDensity");
					if (i >= 0) {
						regionDiagram.setDensity(cursor.getFloat(i));
					}

					//关闭cursor
					cursor.close();
					// The cursor is closed and cleared before loading the spots, so the catch
					// block cannot close it again. The nested synchronized call is allowed because
					// this thread already holds the object's lock.
					cursor = null;

					//如果成功获取了regionDiagram，获取其中的景点列表
					regionDiagram.setSpots(getRegionDiagramSpots());
				} else {
					cursor.close();
					cursor = null;
				}
			} 
		} catch (Exception e) {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}

			Log.e("Entities", "获取示意图失败，" + e.getMessage());
			regionDiagram = null;
		}

		return regionDiagram;
	}

	//获取示意图中的景点列表
	public synchronized List getRegionDiagramSpots() {
		// Reads every diagramxys row with no region filter, ordered by ypoint so spots come from
		// the top of the diagram to the bottom. The list is empty when the table has no rows and
		// null on failure.
		List diagramSpots = new ArrayList();
		Cursor cursor = null;

		try {
			String sql = "Select spotId, xpoint, ypoint, picture, important, startSelected,title,firstMessage,secondMessage From diagramxys ORDER BY ypoint";
			cursor = database.rawQuery(sql, null);

			if (cursor != null) {
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						RegionDiagramSpot regionDiagramSpot = new RegionDiagramSpot();

						int i = cursor.getColumnIndex("spotId");
						if (i >= 0) {
							regionDiagramSpot.setSpotId(cursor.getString(i));
						}

						i = cursor.getColumnIndex("xpoint");
						if (i >= 0) {
							regionDiagramSpot.setXPoint(cursor.getInt(i));
						}

						i = cursor.getColumnIndex("ypoint");
						if (i >= 0) {
							regionDiagramSpot.setYPoint(cursor.getInt(i));
						}

						i = cursor.getColumnIndex("picture");
						if (i >= 0) {
							regionDiagramSpot.setPictureFileName(cursor.getString(i));
						}

						i = cursor.getColumnIndex("important");
						if (i >= 0) {
							// Any stored value of 1 or more counts as true, so 2 gives true and 0
							// gives false.
							regionDiagramSpot.setImportant(cursor.getInt(i) >= 1);
						}

						i = cursor.getColumnIndex("startSelected");
						if (i >= 0) {
							regionDiagramSpot.setStartSelected(cursor.getInt(i) >= 1);
						}

						i = cursor.getColumnIndex("density");
						if (i >= 0) {
							regionDiagramSpot.setDensity(cursor.getFloat(i));
						}

						i = cursor.getColumnIndex("title");
						if (i >= 0) {
							regionDiagramSpot.setTitle(cursor.getString(i));
						}

						i = cursor.getColumnIndex("firstMessage");
						if (i >= 0) {
							regionDiagramSpot.setFirstMessage(cursor.getString(i));
						}

						i = cursor.getColumnIndex("secondMessage");
						if (i >= 0) {
							regionDiagramSpot.setSecondMessage(cursor.getString(i));
						}

						diagramSpots.add(regionDiagramSpot);
					}
					cursor.close();
					cursor = null;
				} else {
					cursor.close();
					cursor = null;
				}
			}
		} catch (Exception e) {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}

			Log.e("Entities", "获取示意图景点失败，" + e.getMessage());
			diagramSpots = null;
		}

		return diagramSpots;
	}

	//获取最后更新时间
	public synchronized Date getUpdatedTime() {
		// The descending sort is a text sort, so the first row is the latest time only if values
		// are stored zero-padded in the yyyy/MM/dd HH:mm:ss pattern used below.
		String sql = "Select newDataDate from systemparas order by newDataDate desc";
		Cursor cursor = database.rawQuery(sql, null);
		Date updatedTime = null;

		try {
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						// A NULL or badly formed time string makes the parse throw. The inner
						// catch logs it and returns null rather than a wrong time.
						try {
							int i = cursor.getColumnIndex("newDataDate");
							if (i >= 0) {
								String sU = cursor.getString(i);
								SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
								updatedTime = simpleDateFormat.parse(sU);
							}
						} catch (Exception e) {
							if (cursor != null) {
								cursor.close();
							}

							Log.e("Entities", "获取当前数据库最新更新时间失败，" + e.getMessage());
							updatedTime = null;
						}
					}
				}

				cursor.close();
			}
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}

			Log.e("Entities", "获取当前数据库最新更新时间失败，" + e.getMessage());
			updatedTime = null;
		}

		return updatedTime;
	}

	//获取景区的信息.
	public List queryMustGoSpotInfos() {
		String sql = "SELECT spotId,regionId,name,spotType,spotReMen," +
				"xGravity,yGravity,brief,spring,summer,autumn," +
				"winter,icon,url,picture,urlDownload,packetSize," +
				"subSpot,entrances FROM scenespots " +
				"WHERE validity=1 AND (spotType='分景区' or spotType='子景区' or spotType='演艺')   ORDER BY spotReMen ASC";
		// Lists valid spots of the three spotType values named in the query, ordered by spotReMen
		// from low to high. This method is not synchronized, and getMustGoSpotDatas closes the
		// cursor.
		Cursor cursor = database.rawQuery(sql, null);

		return getMustGoSpotDatas(cursor);
	}

	//返回景区的信息和子景区的信息 .
	public synchronized List queryMustGoSpotInfos(String spotGuideId) {
		// Uses the same type filter for one exact spotId but does not check validity.
		// String.valueOf turns a null id into the text "null", which then matches nothing.
		String sql = "SELECT spotId,regionId,name,spotType,spotReMen," +
				"xGravity,yGravity,brief,spring,summer,autumn," +
				"winter,icon,url,picture,urlDownload,packetSize," +
				"subSpot,entrances FROM scenespots " +
				"WHERE spotId=? AND (spotType='分景区' or spotType='子景区' or spotType='演艺' )  ORDER BY spotReMen ASC";
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(spotGuideId) });

		return getMustGoSpotDatas(cursor);
	}

	//返回景区的子景区的信息.
	public List queryMustGoSpotBelongToInfos(String spotGuideId) {
		String sql = "SELECT scenespots.spotId,regionId,name,spotType,spotReMen," +
				"xGravity,yGravity,brief,spring,summer,autumn," +
				"winter,icon,url,picture,urlDownload,packetSize," +
				"subSpot,entrances from scenespots WHERE spotType='子景区' " +
				" AND spotId LIKE ? " +
				 " ORDER BY scenespots.spotReMen ASC";
		// LIKE with % on both sides matches any child-type spot whose spotId contains the given
		// id. For example, "12" matches "12", "A12" and "120", and any % or _ in the argument acts
		// as a wildcard.
		Cursor cursor = database.rawQuery(sql, new String[] { "%" + spotGuideId + "%" });

		return getMustGoSpotDatas(cursor);
	}

	//获取试听文件所在文件夹
	public synchronized String queryAuditionFolder(String spotId){
		// Returns the folder of the last matching row, or "" when there is none. A missing folder
		// column makes getString throw; that is caught and logged, and "" is returned.
		String  aut= "";
		String sql = "SELECT * FROM scenicFolders WHERE spotId= ? ";
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(spotId) });
		try {
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
				aut = cursor.getString(cursor.getColumnIndex("folder"));
				}
				cursor.close();
			} else {
				cursor.close();
			}
		}
	    }catch (Exception e){
			if (cursor != null) {
			   cursor.close();
		    }
			Log.e("Entities", "获取试听文件路径数据失败" + e.getMessage());
		}
		return aut;
	}

	//获取试听文件
	public synchronized List queryAudition(String spotId){
		// Returns up to 10 lecture-area spots whose spotId contains the given id, ranked by
		// spotReMen. Rows whose four direction files are all NULL or empty are excluded by the
		// SQL.
		String sql = "SELECT name,spotReMen,easternFile,southernFile,westernFile," +
				"northernFile FROM scenespots " +
				"WHERE spotId like ?  and spotType ='讲解区' " +
				"and (easternFile!='' or southernFile!=''or westernFile!=''OR northernFile!='') " +
				"order by spotReMen limit 10";
		Cursor cursor = database.rawQuery(sql, new String[] { "%" + spotId + "%" });
		List aut = new ArrayList();
		try {
		if (cursor != null) {
			if (cursor.getCount() > 0) {
			     while (cursor.moveToNext()) {
			    	MustGoSpot mustGoSpot = new MustGoSpot();
			    	// For each row, the first non-empty file in the order eastern, southern,
			    	// western, northern is used. A row with an empty easternFile and a southern
			    	// file named s.mp3 yields s.mp3.
			    	if(! TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("easternFile")))){
			    		String easternFile =cursor.getString(cursor.getColumnIndex("easternFile"));
			    		mustGoSpot.setName(cursor.getString(cursor.getColumnIndex("name")));
				    	mustGoSpot.setAuditioname(easternFile);
				    	aut.add(mustGoSpot);
				    }
			    	else if(! TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("southernFile")))){
			    		String southernFile =cursor.getString(cursor.getColumnIndex("southernFile"));
			    		mustGoSpot.setName(cursor.getString(cursor.getColumnIndex("name")));
				    	mustGoSpot.setAuditioname(southernFile);
				    	aut.add(mustGoSpot);

			    	} else if(! TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("westernFile")))){
			    		String westernFile =cursor.getString(cursor.getColumnIndex("westernFile"));
			    		mustGoSpot.setName(cursor.getString(cursor.getColumnIndex("name")));
				    	mustGoSpot.setAuditioname(westernFile);
				    	aut.add(mustGoSpot);
			        } else if(! TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("northernFile")))){
			        	String northernFile =cursor.getString(cursor.getColumnIndex("northernFile"));
			        	mustGoSpot.setName(cursor.getString(cursor.getColumnIndex("name")));
				    	mustGoSpot.setAuditioname(northernFile);
				    	aut.add(mustGoSpot);
		            }
		        }
			    	cursor.close();
			} else {
				cursor.close();
			}
		}}
		catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}

			Log.e("Entities", "获取试听文件数据失败" + e.getMessage());
		}
		
         return aut;
        }

	//返回景区的预览图
	public synchronized String queryMustGoSpotImage(String spotIds) {
		// Returns the picture of the last matching image row, or "" when none matches. Errors
		// close the cursor and are not logged.
		String url="";
		String sql = "SELECT * FROM scenicImages WHERE spotId=? AND docType='图片'";

		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(spotIds) });
		try {
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					while(cursor.moveToNext()){
						url=cursor.getString(cursor.getColumnIndex("picture"));
					}
					cursor.close();
				} else {
					cursor.close();
				}
			}
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		}
		return url;
	}

	//返回图片和视频的信息
	public synchronized List queryMustGoSpotVideos(String pictur,String docType) {
		// The first argument is matched against spotId and the second against docType, and results
		// are ordered by seqNo. On an exception the rows read so far are still returned, and
		// nothing is logged.
		String sql = "SELECT * FROM scenicImages WHERE spotId=?  AND docType=? ORDER BY seqNo ASC";

		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(pictur), String.valueOf(docType) });
		List lists = new ArrayList();

		try {
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						MustGoSpot mustGoSpot = new MustGoSpot();

						int i = cursor.getColumnIndex("spotId");
						if (i >= 0) {
							mustGoSpot.setSpotId(cursor.getString(i));
						}

						i = cursor.getColumnIndex("picture");
						if (i >= 0) {
							mustGoSpot.setPicture(cursor.getString(i));
						}

						i = cursor.getColumnIndex("urljpg");
						if (i >= 0) {
							mustGoSpot.setUrljpg(cursor.getString(i));
						}

						i = cursor.getColumnIndex("seqNo");
						if (i >= 0) {
							mustGoSpot.setSeqNo(cursor.getInt(i));
						}

						i = cursor.getColumnIndex("docType");
						if (i >= 0) {
							mustGoSpot.setDocType(cursor.getString(i));
						}

						i = cursor.getColumnIndex("image");
						if (i >= 0) {
							mustGoSpot.setImage(cursor.getString(i));
						}

						i = cursor.getColumnIndex("urlvideo");
						if (i >= 0) {
							mustGoSpot.setUrlvideo(cursor.getString(i));
						}
						
						i = cursor.getColumnIndex("name");
						if (i >= 0) {
							// The row's name column is stored as the video name, not as the spot
							// name.
							mustGoSpot.setVideoname(cursor.getString(i));
						}
						
						i = cursor.getColumnIndex("videolen");
						if (i >= 0) {
							// A NULL or non-numeric videolen reads as 0.
							mustGoSpot.setVdeotime(cursor.getInt(i));
						}

						lists.add(mustGoSpot);
					}
					cursor.close();
				} else {
					cursor.close();
				}
			}
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		}

		return lists;
	}

	//从查询结果中读取景区信息
	public List getMustGoSpotDatas(Cursor cursor) {
		// Takes ownership of the given cursor and always closes it on the paths shown, so the
		// caller must not use it afterwards. The cursor must include all 19 columns read below: a
		// missing one gives getColumnIndex -1, the read throws, and the rows read so far are
		// returned.
		List lists = new ArrayList();

		try {
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						MustGoSpot mustGoSpot = new MustGoSpot();

						mustGoSpot.setName(cursor.getString(cursor.getColumnIndex("name")));
						mustGoSpot.setSpotId(cursor.getString(cursor.getColumnIndex("spotId")));
						mustGoSpot.setSpotType(cursor.getString(cursor.getColumnIndex("spotType")));
						mustGoSpot.setxGravity(cursor.getDouble(cursor.getColumnIndex("xGravity")));
						mustGoSpot.setyGravity(cursor.getDouble(cursor.getColumnIndex("yGravity")));
						mustGoSpot.setSpotReMen(cursor.getInt(cursor.getColumnIndex("spotReMen")));
						mustGoSpot.setRegionId(cursor.getString(cursor.getColumnIndex("regionId")));
						mustGoSpot.setPicture(cursor.getString(cursor.getColumnIndex("picture")));
						mustGoSpot.setEntrances(cursor.getString(cursor.getColumnIndex("entrances")));
						mustGoSpot.setUrl(cursor.getString(cursor.getColumnIndex("url")));
						mustGoSpot.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
						mustGoSpot.setBrief(cursor.getString(cursor.getColumnIndex("brief")));
						mustGoSpot.setSpring(cursor.getString(cursor.getColumnIndex("spring")));
						mustGoSpot.setSummer(cursor.getString(cursor.getColumnIndex("summer")));
						mustGoSpot.setAutumn(cursor.getString(cursor.getColumnIndex("autumn")));
						mustGoSpot.setWinter(cursor.getString(cursor.getColumnIndex("winter")));
						mustGoSpot.setUrlDownload(cursor.getString(cursor.getColumnIndex("urlDownload"))); 
						mustGoSpot.setPacketSize(cursor.getString(cursor.getColumnIndex("packetSize"))); 
						mustGoSpot.setSubSpot(cursor.getInt(cursor.getColumnIndex("subSpot")));
						lists.add(mustGoSpot);
					}
					cursor.close();
					cursor = null;
				} else {
					cursor.close();
					cursor = null;
				}
			} 
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}

			Log.e("Entities", "获取景区数据失败" + e.getMessage());
		}

		return lists;
	}

	//释放数据库连接
	public synchronized void release() {

		//关闭数据库连接
		if (database != null) {
			// The database is closed before its helper. Both fields are cleared, so a second
			// release does nothing, and later queries on this object fail; most of them throw
			// NullPointerException to the caller.
			database.close();
			database = null;
		}

		//关闭数据库帮助器
		if (dbOpenHelper != null) {
			dbOpenHelper.close();
			dbOpenHelper = null;
		}
	}
}

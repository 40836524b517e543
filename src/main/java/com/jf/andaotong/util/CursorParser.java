/*
 * Runs SQLite reads and writes on the scenespots, scenicFolders and companionnews tables, and
 * holds shared app state (scenic list, flag, OTG document list, server time) on a lazily created
 * static instance. Each database call runs inside synchronized (DBOpenHelper.dbFlag), so calls on
 * that lock run one at a time. Exceptions are printed and swallowed, so the caller gets a default
 * instead (false, 0, an empty list or ""). serverTimeStringToDate prefers
 * GlobalVar.ServerCriterionTime, then the stored serverTime, then the device clock.
 */
package com.jf.andaotong.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.database.DBOpenHelper;
import com.jf.andaotong.entity.Scenic;
import com.jf.andaotong.otg.OtgUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CursorParser {
	/**
	 * Only stored and returned through its accessors; no query here fills it.
	 */
	private List scenicInfoList; // 景区和子景区
	private int flag = 0;
	/**
	 * Starts false; only setOtgExist can make it true, and isOtgExist may turn it back to false.
	 */
	private boolean otgExist = false; // 判断OTG设备中是否存在文件
	/**
	 * Starts as an empty list; the getter returns this same instance, so callers' changes are
	 * shared.
	 */
	private ArrayList otgDocs = new ArrayList();
	/**
	 * Parsed by serverTimeStringToDate with the pattern yyyy-MM-dd HH:mm:ss.
	 */
	private String serverTime;
	private static CursorParser parserIns;

	/**
	 * @return 是否已下载
	 */
	public boolean checkFileIsDownloaded(String spotId) {
		// Returns true when at least one row has this spotId with validity 1 and downloadStatus 1.
		// The cursor is closed in the try block, and the finally block closes it again only if it
		// is still open.
		boolean result = false;
		Cursor cursor = null;
		synchronized (DBOpenHelper.dbFlag) {
			DBOpenHelper.getReadDatabase();
			try {
				cursor = DBOpenHelper.getReadDatabase().rawQuery("select spotId from scenespots where validity = 1 and downloadStatus = 1 and spotId = ?", new String[] { spotId });
				if (cursor != null && cursor.getCount() > 0) {
					result = true;
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return result;
	}

	public int getFlag() {
		return flag;
	}

	public ArrayList getOtgDocs() {
		return otgDocs;
	}

	public static CursorParser getParserIns() {
		// Creates the instance on first use; after setParserIns(null), the next call creates a
		// fresh one.
		if (parserIns == null) {
			parserIns = new CursorParser();
		}
		return parserIns;
	}

	public static void setParserIns(CursorParser parserIns) {
		CursorParser.parserIns = parserIns;
	}

	public List getScenicInfoList() {
		return scenicInfoList;
	}

	public String getServerTime() {
		return serverTime;
	}

	public boolean isOtgExist() {
		// OtgUtil is asked only while the flag is true, so once it reads false it stays false
		// until setOtgExist(true).
		if (otgExist) {
			otgExist = OtgUtil.isOTGExist();
		}
		return otgExist;
	}

	/**
	 * 查询已下载景区spotId列表
	 */
	public ArrayList queryResDownloaded() {
		// Returns the spotIds of valid rows with downloadStatus 1, in database order; an empty
		// list on any error.
		ArrayList downloadIds = new ArrayList();
		Cursor cursor = null;
		synchronized (DBOpenHelper.dbFlag) {
			try {
				cursor = DBOpenHelper.getReadDatabase().rawQuery("select spotId from scenespots where validity = 1 and downloadStatus = 1 ", null);
				while (cursor.moveToNext()) {
					downloadIds.add(cursor.getString(cursor.getColumnIndexOrThrow("spotId")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return downloadIds;
	}

	/**
	 * 查询未下载景区spotId列表
	 */
	public ArrayList queryResUndownloaded() {
		// Mirror of queryResDownloaded for downloadStatus 0.
		ArrayList downloadIds = new ArrayList();
		Cursor cursor = null;
		synchronized (DBOpenHelper.dbFlag) {
			try {
				cursor = DBOpenHelper.getReadDatabase().rawQuery("select spotId from scenespots where validity = 1 and downloadStatus = 0 ", null);
				while (cursor.moveToNext()) {
					downloadIds.add(cursor.getString(cursor.getColumnIndexOrThrow("spotId")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return downloadIds;
	}

	public List queryScenicInfoList(String whereEx) {
		List sceniclist = new ArrayList();
		Cursor cursor = null;
		synchronized (DBOpenHelper.dbFlag) {
			try {
				// whereEx is appended verbatim after the fixed filter (two spotType values,
				// validity 1, non-empty urlDownload), so it must be empty or begin with a
				// separator such as " and ..." or " order by ...".
				cursor = DBOpenHelper.getReadDatabase().rawQuery(
						"select spotId,name,picture,icon,visitTime,ticket,packetSize,urlDownload,visited,downloadStatus from scenespots where (spotType ='\u5206\u666f\u533a' OR spotType ='\u5b50\u666f\u533a') and validity = 1 and urlDownload <> ''" + whereEx, null);
				while (cursor.moveToNext()) {
					// Column names differ from Scenic properties: icon becomes imagePath,
					// visitTime becomes playTime, and ticket becomes ticketsState. If a column is
					// missing, getColumnIndexOrThrow throws, and the rows already added are
					// returned.
					Scenic scenic = new Scenic();
					scenic.setSpotId(cursor.getString(cursor.getColumnIndexOrThrow("spotId")));
					scenic.setImagePath(cursor.getString(cursor.getColumnIndexOrThrow("icon")));
					scenic.setPlayTime(cursor.getInt(cursor.getColumnIndexOrThrow("visitTime")));
					scenic.setTicketsState(cursor.getInt(cursor.getColumnIndexOrThrow("ticket")));
					scenic.setFileSize(cursor.getInt(cursor.getColumnIndexOrThrow("packetSize")));
					scenic.setFileUrl(cursor.getString(cursor.getColumnIndexOrThrow("urlDownload")));
					scenic.setVisited(cursor.getInt(cursor.getColumnIndexOrThrow("visited")));
					scenic.setScenicName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
					scenic.setDownloadStatus(cursor.getInt(cursor.getColumnIndexOrThrow("downloadStatus")));
					scenic.setPicture((cursor.getString(cursor.getColumnIndexOrThrow("picture"))));
					sceniclist.add(scenic);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return sceniclist;
	}

	/**
	 * 根据spotId查询某个景区或子景区的文件夹名
	 * 
	 * @param spotId
	 * @return 景区或子景区资源
	 */
	public String queryScenicRootFolder(String spotId) {
		String folderName = "";
		Cursor cursor = null;
		synchronized (DBOpenHelper.dbFlag) {
			try {
				SQLiteDatabase database = DBOpenHelper.getReadDatabase();
				String sql = "select folder from scenicFolders where spotId = ?";
				System.out.println("DeleteGuideResTask-->" + sql);
				cursor = database.rawQuery(sql, new String[] { spotId });
				// When several rows match, the last folder read wins; no match leaves "".
				while (cursor.moveToNext()) {
					folderName = (cursor.getString(cursor.getColumnIndexOrThrow("folder")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return folderName;
		}
	}

	/**
	 * 获取伴游新闻的未读内容
	 */
	public int queryUnreadMessageCount() {
		int unreadCount = 0;
		Cursor cursor = null;
		synchronized (DBOpenHelper.dbFlag) {
			try {
				// Counts rows with read = 0 through the writable database handle; 0 on any error.
				cursor = DBOpenHelper.getWriteDatabase().rawQuery("select * from companionnews where read = 0", null);
				if (cursor != null) {
					unreadCount = cursor.getCount();
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return unreadCount;
	}

	public Date serverTimeStringToDate() {
		// Fields are parsed in the default time zone; a parse failure is printed and yields null
		// rather than falling back to the next source.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		Date serverTime = null;
		try {
			if (GlobalVar.ServerCriterionTime != null) {
				serverTime = simpleDateFormat.parse(GlobalVar.ServerCriterionTime);
			} else {
				if (this.serverTime != null) {
					serverTime = simpleDateFormat.parse(this.serverTime);
				} else {
					serverTime = new Date(System.currentTimeMillis());
				}
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return serverTime;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setOtgDocs(ArrayList otgDocs) {
		this.otgDocs = otgDocs;
	}

	public void setOtgExist(boolean otgExist) {
		this.otgExist = otgExist;
	}

	public void setScenicInfoList(List scenicInfoList) {
		this.scenicInfoList = scenicInfoList;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	/**
	 * 更新资源状态
	 * 
	 * @param bindArgs 下载状态和spotId
	 */
	public void updateDownloadStatus(String... bindArgs) {
		// bindArgs must be exactly the status and then the spotId, matching the two placeholders;
		// any other count makes execSQL throw, and the error is swallowed.
		synchronized (DBOpenHelper.dbFlag) {
			try {
				SQLiteDatabase database = DBOpenHelper.getReadDatabase();
				database.execSQL("UPDATE scenespots SET downloadStatus = ? WHERE spotId = ?", bindArgs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void updateLocalDatabaseStatus(String sqlExpr) {
		synchronized (DBOpenHelper.dbFlag) {
			try {
				SQLiteDatabase database = DBOpenHelper.getReadDatabase();
				// Runs the given SQL text unchanged; execSQL takes a single statement that returns
				// no rows.
				database.execSQL(sqlExpr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 修改数据表的downloadStatus
	 * 
	 * @param scenicId
	 */
	public void updateScenicResDownloadRecord(String scenicId) {
		// Sets downloadStatus to 0, so the spot then appears in queryResUndownloaded and no longer
		// passes checkFileIsDownloaded.
		synchronized (DBOpenHelper.dbFlag) {
			try {
				SQLiteDatabase database = DBOpenHelper.getReadDatabase();
				String sql = "UPDATE scenespots SET downloadStatus = 0 WHERE spotId = ?";
				database.execSQL(sql, new Object[] { scenicId });
				System.out.println("updateScenicResDownloadRecord-->" + sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}

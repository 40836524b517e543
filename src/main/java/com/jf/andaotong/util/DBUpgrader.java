/*
 * Merges a freshly delivered SQLite database into the one in use, or discards it, by comparing the
 * newest newDataDate in each database's systemparas table. checkAndUpgrade opens both files
 * through VersionedDBOpenHelper, reads both dates, and picks a path. If the source file is
 * missing, or the source date is missing or unparseable, the destination replaces the source. If
 * the destination date is bad or not newer, the destination file is deleted. Otherwise
 * copyTableData and copySpotDownloadStatus move user data from the old database into the new one,
 * then closeAll runs before replaceDatabaseFile renames the destination over the source.
 */
package com.jf.andaotong.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jf.andaotong.database.DBOpenHelper;
import com.jf.andaotong.database.FieldInfo;
import com.jf.andaotong.database.VersionedDBOpenHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DBUpgrader {
    /**
     * Only the first row of this query is read, so it yields the greatest newDataDate under
     * SQLite's ordering of the stored values.
     */
    private final String selectLatestDataDateSql = "Select newDataDate from systemparas order by newDataDate desc";
    /**
     * Empties the destination table before rows are copied in, so the copied table ends up holding
     * only the source rows that were inserted successfully.
     */
    private final String deleteTableSql = "Delete from %s";
    private final String tableInfoSql = "PRAGMA table_info(%s)";
    private final String selectColumnsSql = "Select %s from %s";
    private final String insertRowSql = "Insert into %s (%s) values(%s)";
    private final String selectDownloadingSpotsSql = "Select spotId,downloadStatus from scenespots where downloadStatus > 0";
    /**
     * The spotId is placed inside quotes, so the caller must double any single quote first.
     */
    private final String updateSpotStatusSql = "Update scenespots set downloadStatus=%d where spotId='%s'";
    /**
     * Counts sqlite_master entries of type table with this name; tableExists treats a count above
     * zero as present.
     */
    private final String tableExistsSql = "Select Count(*) From sqlite_master Where type='table' and name='%s' ";
    private final String dataDateColumn = "newDataDate";
    private final String nameColumn = "name";
    private final String typeColumn = "type";
    private final String spotIdColumn = "spotId";
    private final String downloadStatusColumn = "downloadStatus";
    private final String handDeviceTable = "handDevice";
    private final String cornetInfosTable = "cornetinfos";
    private final String companionInfosTable = "companioninfos";
    private final String companionNewsTable = "companionnews";
    private final String sceneSpotsTable = "scenespots";
    private final String touristInfosTable = "touristInfos";
    
    /**
     * Needed to build the VersionedDBOpenHelper instances in checkAndUpgrade.
     */
    private Context context = null;
    
    public DBUpgrader(Context context) {
	if (context == null)
	    throw new NullPointerException("Context无效");
	this.context = context;
    }
    
    /**
     * 获取数据表Fields集合的方法
     * 
     * @param db 数据库对象（非空）
     * @param tableName 数据表名(非空串)
     * @param fields 用于存储类似 字段名-字段信息 的Map（非空）
     * @return 字段名“,”分隔的串
     */
    private String collectColumns(
	    SQLiteDatabase db, String tableName, Map fields)
    {
	if (db == null)
	    throw new NullPointerException("DB无效");
	if (tableName == null || tableName.length() <= 0)
	    throw new IllegalArgumentException("TableName无效");
	if (fields == null)
	    throw new NullPointerException("Fields无效");
	
	Cursor cursor = null;
	String result = null;
	
	cursor = db.rawQuery(String.format(tableInfoSql, tableName), null);
	if (cursor != null) {
	    if (cursor.getCount() > 0) {
		result = "";
		
		while (cursor.moveToNext()) {
		    int indexOfName = -1;
		    int indexOfType = -1;
		    String name = "";
		    String type = "";
		    
		    indexOfName = cursor.getColumnIndex(nameColumn);
		    indexOfType = cursor.getColumnIndex(typeColumn);
		    // Rows without name or type columns are skipped rather than failing the whole
		    // collection.
		    if (indexOfName < 0 || indexOfType < 0)
			continue;
		    
		    name = cursor.getString(indexOfName);
		    type = cursor.getString(indexOfType);
		    // A column with an empty declared type is left out of both the map and the returned
		    // list, so it is never copied.
		    if (name == null || name.length() <= 0 || type == null
			    || type.length() <= 0)
		    {
			continue;
		    }
		    
		    fields.put(name, new FieldInfo(name, type));
		    
		    // Only the first name goes in without a leading comma.
		    if (result.length() <= 0) {
			result = new StringBuilder(String.valueOf(result))
				.append(name).toString();
		    } else {
			result = new StringBuilder(String.valueOf(result))
				.append(",").append(name).toString();
		    }
		}
		
		cursor.close();
	    } else {
		// Zero rows means the table is missing or has no columns; null is returned and the fields
		// map is left unchanged.
		cursor.close();
		result = null;
	    }
	} else {
	    result = null;
	}
	
	return result;
    }
    
    /**
     * 将地图景点的下载状态从旧的数据库复制到新的数据库中。
     * 
     * @param oldDB 旧的数据库（非空）
     * @param dstDB 新的数据库（非空）
     */
    private void copySpotDownloadStatus(
	    SQLiteDatabase oldDB, SQLiteDatabase dstDB)
    {
	if (oldDB == null)
	    throw new NullPointerException("旧DB无效");
	if (dstDB == null)
	    throw new NullPointerException("新DB无效");
	
	// Nothing is merged when the old database has no scenespots table.
	if (tableExists(oldDB, sceneSpotsTable)) {
	    // The query already limits rows to a positive download status. An UPDATE whose spotId has
	    // no match in the new database changes nothing.
	    Cursor cursor
		= oldDB.rawQuery(selectDownloadingSpotsSql, null);
	    if (cursor != null) {
		if (cursor.getCount() > 0) {
		    while (cursor.moveToNext()) {
			// Each spot has its own try, so a failed update is logged and the loop moves on to the
			// next spot.
			try {
			    int indexOfSpotId
				= cursor.getColumnIndex(spotIdColumn);
			    if (indexOfSpotId < 0) {
				continue;
			    }
			    
			    String spotId = cursor.getString(indexOfSpotId);
			    if (spotId == null || spotId.length() <= 0) {
				continue;
			    }
			    
			    int downloadStatus = -1;
			    int indexOfDownloadStatus
				= cursor.getColumnIndex(downloadStatusColumn);
			    if (indexOfDownloadStatus < 0) {
				continue;
			    }
			    
			    downloadStatus
				= cursor.getInt(indexOfDownloadStatus);
			    if (downloadStatus > 0) {
				/** 单引号需转义 */
				dstDB.execSQL(String.format(updateSpotStatusSql,
				    downloadStatus, spotId.replace("'", "''")));
			    }
			} catch (Exception ex) {
			    Log.e("DBUpgrader","更新Scenespots表失败");
			}
		    }
		    
		    cursor.close();
		} else {
		    cursor.close();
		}
	    }
	}
    }
    
    /**
     * 在两个数据库中，拷贝某个表的数据( 旧表：源; 新表：目标）。<br />
     * 
     * @param srcDB 源数据数据（非空）
     * @param dstDB 目标数据数据（非空）
     * @param tableName 表名（非空串）
     */
    private void copyTableData(
	    SQLiteDatabase srcDB, SQLiteDatabase dstDB, String tableName)
    {
	if (srcDB == null)
	    throw new NullPointerException("旧DB无效");
	if (dstDB == null)
	    throw new NullPointerException("新DB无效");
	if (tableName == null || tableName.length() <= 0)
	    throw new IllegalArgumentException("表名无效");
	
	Cursor srcCursor = null;
	Map dstFields = new HashMap();
	Map srcFields = new HashMap();
	String srcFieldsResult = null;
	
	/** 若旧数据库中存在相同表名的表 */
	if (tableExists(srcDB, tableName)) {
	    /** 在新库中清除数据从旧库中原样复制 */
	    dstDB.execSQL(String.format(deleteTableSql, tableName));
	    
	    /** 准备两库中的字段 */
	    collectColumns(dstDB, tableName, dstFields);
	    // The SELECT lists every collected source column, so the cursor's column indexes can be
	    // looked up by name below.
	    srcFieldsResult = collectColumns(srcDB, tableName, srcFields);
	    
	    /** 检索旧库中表内容 */
	    srcCursor = srcDB.rawQuery(
		String.format(selectColumnsSql, srcFieldsResult, tableName),
		null);
	    if (srcCursor != null) {
		/** 若有旧的存储数据 */
		if (srcCursor.getCount() > 0) {
		    /** 逐行插入，不漏字段 */
		    while (srcCursor.moveToNext()) {
			String fieldsName = "";
			String fieldsValue = "";
			    
			// A failure while building or running one row's INSERT is logged, and the loop
			// continues with the next row.
			try {
			    // Only columns present in both schemas are copied. Columns dropped from the new
			    // schema are skipped, and new columns get their defaults.
			    Set srcFieldsSet = srcFields.keySet();
			    if (srcFieldsSet != null && srcFieldsSet.size() > 0) {
				Iterator it = srcFieldsSet.iterator();
				while (it.hasNext()) {
				    Object object = it.next();
				    if (object == null)
					continue;
				    // A failure on one column is logged and leaves that column out of the row,
				    // while the rest of the row still goes in.
				    try {
					String fieldName_Old = (String) object;
					if (fieldName_Old == null || fieldName_Old.length() <= 0)
					    continue;
					
					/** 存在同样名称的字段 */
					if (dstFields.containsKey(fieldName_Old)
						&& srcFields.containsKey(fieldName_Old))
					{
					    FieldInfo newField = (FieldInfo) dstFields.get(fieldName_Old);
					    FieldInfo oldField = (FieldInfo) srcFields.get(fieldName_Old);
					    
					    if (newField == null
						    || oldField == null)
					    {
						continue;
					    }
					    
					    /** 字段的类型 */
					    String type_Old = "";
					    String type_New = "";
					    
					    /** 准备数据 */
					    int columnIndex_old
						= srcCursor.getColumnIndex(fieldName_Old);
					    if (columnIndex_old < 0) {
						continue;
					    }
					    
					    type_Old = oldField.getType();
					    type_New = newField.getType();
					    
					    String columnValue = "";
					    
					    // Every declared type is read as a string, so the stored value and NULL
					    // are kept as they are.
					    columnValue
						= srcCursor.getString(columnIndex_old);
					    
					    /** 拼接SQL */
					    if (columnValue != null) {
						/** 单引号需转义 */
						columnValue = "'"
						    + (columnValue == null ? null
							: columnValue.replace("'", "''"))
						    + "'";
						    
						// Names and values are appended in the same iteration step, so they stay
						// paired whatever order the HashMap yields its keys in.
						if (fieldsValue.length() <= 0) {
						    fieldsName = new StringBuilder(
							String
							.valueOf(fieldsName))
						    .append(fieldName_Old)
						    .toString();
						    fieldsValue = new StringBuilder(
							String
							.valueOf(fieldsValue))
						    .append(columnValue)
						    .toString();
						} else {
						    fieldsName = new StringBuilder(
							String
							.valueOf(fieldsName))
						    .append(",")
						    .append(fieldName_Old)
						    .toString();
						    fieldsValue = new StringBuilder(
							String
							.valueOf(fieldsValue))
						    .append(",")
						    .append(columnValue)
						    .toString();
						}
					    } else {
						// Here columnValue is null, and StringBuilder.append writes it as the text
						// null, which SQLite reads as NULL.
						if (fieldsValue.length() <= 0) {
						    fieldsName = new StringBuilder(
							String
							.valueOf(fieldsName))
						    .append(fieldName_Old)
						    .toString();
						    fieldsValue = new StringBuilder(
							String
							.valueOf(fieldsValue))
						    .append(columnValue)
						    .toString();
						} else {
						    fieldsName = new StringBuilder(
							String
							.valueOf(fieldsName))
						    .append(",")
						    .append(fieldName_Old)
						    .toString();
						    fieldsValue = new StringBuilder(
							String
							.valueOf(fieldsValue))
						    .append(",")
						    .append(columnValue)
						    .toString();
						}
					    }
					}
				    } catch (Exception ex) {
					Log.e("ADTDBUpgrader",
					    "准备导入用户数据失败，"
					    + ex.getMessage());
				    }
				}
				
				/** 拼接SQL */
				dstDB.execSQL(
				    String.format(insertRowSql, tableName, fieldsName, fieldsValue));
			    }
			} catch (Exception ex) {
			    Log.e("ADTDBUpgrader", "升级表，导入用户数据失败，"
				+ ex.getMessage());
			}
		    }
		    
		    srcCursor.close();
		} else {
		    srcCursor.close();
		}
	    }
	}
    }
    
    /**
     * 关闭所有数据库。
     */
    private void closeAll(SQLiteDatabase srcDB, 
	    VersionedDBOpenHelper srcDBHelper, 
	    SQLiteDatabase dstDB, 
	    VersionedDBOpenHelper dstDBHelper)
    {
	// Any argument may be null, and each database is closed before its helper. Both files must be
	// released before replaceDatabaseFile renames them.
	if (srcDB != null)
	    srcDB.close();
	if (srcDBHelper != null)
	    srcDBHelper.close();
	if (dstDB != null)
	    dstDB.close();
	if (dstDBHelper != null)
	    dstDBHelper.close();
    }
    
    /**
     * 用目标数据库文件覆盖源数据库文件。
     * 
     * @param srcFile 源数据库文件（非空）
     * @param dstFile 目标数据库文件（非空，须存在）
     */
    private void replaceDatabaseFile(File srcFile, File dstFile) {
	// Every failure, including the null and existence checks, is logged and not thrown, so callers
	// get no failure signal.
	try {
	    if (srcFile == null)
		throw new NullPointerException("SourceDBFile无效");
	    if (dstFile == null)
		throw new NullPointerException("TargetDBFile无效");
	    if (dstFile.exists() == false)
		throw new IllegalArgumentException("TargetFile无效");
	    
	    // The source is deleted first so that the rename can take its path; on success only
	    // srcFile's path remains, holding the destination's contents.
	    if (srcFile.exists())
		srcFile.delete();
	    dstFile.renameTo(srcFile);
	} catch (Exception ex) {
	    Log.e("ADTDBUpdater", "覆盖数据库失败，" + ex.getMessage());
	}
    }
    
    /**
     * 验证特定数据表是否存在。
     * 
     * @param db 非空
     * @param tableName 非空串
     * @return 表是否存在
     */
    private boolean tableExists(SQLiteDatabase db, String tableName) {
	boolean result = false;
	
	if (db == null)
	    throw new NullPointerException("DB无效");
	if (tableName == null || tableName.length() <= 0) {
	    throw new IllegalArgumentException(
		new StringBuilder(String.valueOf(tableName)).append("无效")
		.toString());
	}
	
	// The name is formatted into the query unquoted apart from the quotes in tableExistsSql.
	Cursor cursor = db.rawQuery(
	    String.format(tableExistsSql, tableName), null);
	// A null cursor, or a query with no row, results in false.
	if (cursor != null) {
	    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
		int count = cursor.getInt(0);
		
		cursor.close();
		if (count <= 0) {
		    result = false;
		} else {
		    result = true;
		}
	    } else {
		cursor.close();
		result = false;
	    }
	}
	
	return result;
    }
    
    /**
     * 检测并升级数据库。
     * 
     * @param srcDBPath 源数据库路径（非空串）
     * @param dstDBPath 目标数据库路径（非空串）
     */
    public void checkAndUpgrade(String srcDBPath, String dstDBPath) {
	File srcFile = null;
	File dstFile = null;
	SQLiteDatabase oldDB = null;
	VersionedDBOpenHelper oldDBHelper = null;
	SQLiteDatabase newDB = null;
	VersionedDBOpenHelper newDBHelper = null;
	Cursor oldDBCursor = null;
	Cursor newDBCursor = null;
	int columnIndex = -1;
	String oldDateStr = "";
	String newDateStr = "";
	Date oldDate = null;
	Date newDate = null;
	
	// The destination must exist because every path either merges it, renames it, or deletes it.
	if (dstDBPath == null || dstDBPath.length() <= 0)
	    throw new IllegalArgumentException("TargetDBPath无效");
	if (srcDBPath == null || srcDBPath.length() <= 0)
	    throw new IllegalArgumentException("SourceDBPath无效");
	
	dstFile = new File(dstDBPath);
	if (dstFile.exists() == false)
	    throw new IllegalArgumentException("更新目标数据库不存在");
	srcFile = new File(srcDBPath);
	/** 若无原数据库，则覆盖 */
	if (srcFile.exists() == false) {
	    replaceDatabaseFile(srcFile, dstFile);
	} else {
	    // If opening fails, oldDB stays null; the later date query on it then throws, and that
	    // catch replaces the source with the destination.
	    try {
		/** 准备原数据库 */
		oldDBHelper = new VersionedDBOpenHelper(
		    this.context, srcDBPath, 1);
		// Opening is serialized with any other code that locks on DBOpenHelper.dbFlag.
		synchronized (DBOpenHelper.dbFlag) {
		    oldDB = oldDBHelper.getReadableDatabase();
		}
	    } catch (Exception e) {
		Log.e("DBUpgrader", "更新数据库失败，" + e.getMessage());
		
		if (oldDB != null) {
		    oldDB.close();
		}
		if (oldDBHelper != null) {
		    oldDBHelper.close();
		}
	    }
	    
	    // If this fails, newDB stays null; its date query below then throws, and the catch deletes
	    // the destination.
	    try {
		/** 准备“原有”新数据库 */
		newDBHelper = new VersionedDBOpenHelper(
		    this.context, dstDBPath, 1);
		synchronized (DBOpenHelper.dbFlag) {
		    newDB = newDBHelper.getWritableDatabase();
		}
	    } catch (Exception e) {
		Log.e("DBUpgrader", "更新数据库失败，" + e.getMessage());
		
		if (newDB != null) {
		    newDB.close();
		}
		if (newDBHelper != null) {
		    newDBHelper.close();
		}
	    }

	    /** 检索“原有”新数据库中数据的更新时间 */
	    try {
		// Any problem reading the destination date deletes the destination and keeps the source.
		// Problems with the source date do the opposite.
		newDBCursor = newDB.rawQuery(selectLatestDataDateSql, null);
		if (newDBCursor == null) {
		    closeAll(oldDB,oldDBHelper,newDB,newDBHelper);
		    /** 新数据库有问题，无法保证新 */
		    dstFile.delete();
		    return;
		} else {
		    if (newDBCursor.getCount() <= 0
			|| newDBCursor.moveToFirst() == false)
		    {
			newDBCursor.close();
			closeAll(oldDB,oldDBHelper,newDB,newDBHelper);
			/** 新数据库有问题，无法保证新 */
			dstFile.delete();
			return;
		    }
		}
	    } catch (Exception ex) {
		Log.e("DBUpgrader", "获取新数据更新时间失败，"
		    + ex.getMessage());
		if (newDBCursor != null) {
		    newDBCursor.close();
		}
		
		closeAll(oldDB,oldDBHelper,newDB,newDBHelper);
		/** 新数据库有问题，无法保证新 */
		dstFile.delete();
		return;
	    }

	    /** 检索原数据库中数据的更新时间 */
	    try {
		// The source date is read only after the destination's has passed, so a bad source cannot
		// remove a valid destination.
		oldDBCursor = oldDB.rawQuery(selectLatestDataDateSql, null);
		if (oldDBCursor == null) {
		    newDBCursor.close();
		    closeAll(oldDB,oldDBHelper,newDB,newDBHelper);
		    /** 原数据库无效，用新库覆盖原库 */
		    replaceDatabaseFile(srcFile, dstFile);
		    return;
		} else {
		    if (oldDBCursor.getCount() <= 0
			|| oldDBCursor.moveToFirst() == false)
		    {
			oldDBCursor.close();
			newDBCursor.close();
			closeAll(oldDB,oldDBHelper,newDB,newDBHelper);
			/** 原数据库无效，用新库覆盖原库 */
			replaceDatabaseFile(srcFile, dstFile);
			return;
		    }
		}
	    } catch (Exception ex) {
		Log.e("DBUpgrader","获取当前使用数据更新时间失败，"
		    +ex.getMessage());
		if (oldDBCursor != null) {
		    oldDBCursor.close();
		}
		newDBCursor.close();
		
		closeAll(oldDB,oldDBHelper,newDB,newDBHelper);
		/** 原数据库无效，用新库覆盖原库 */
		replaceDatabaseFile(srcFile, dstFile);
		return;
	    }

	    // Both cursors sit on their first row, which holds the greatest date.
	    columnIndex = newDBCursor.getColumnIndex(dataDateColumn);
	    if (columnIndex < 0) {
		newDBCursor.close();
		oldDBCursor.close();
		closeAll(oldDB,oldDBHelper,newDB,newDBHelper);
		/** 新数据库有问题，无法保证新 */
		dstFile.delete();
		return;
	    }
	    newDateStr = newDBCursor.getString(columnIndex);
	    if (newDateStr == null || newDateStr.length() <= 0) {
		newDBCursor.close();
		oldDBCursor.close();
		closeAll(oldDB,oldDBHelper,newDB,newDBHelper);
		/** 新数据库有问题，无法保证新 */
		dstFile.delete();
		return;
	    }

	    /** 检测新数据库时间的有效性 */
	    try {
		// Both dates use the pattern yyyy/MM/dd HH:mm:ss. A string that fails to parse is handled
		// the same as a missing date.
		SimpleDateFormat sdf = new SimpleDateFormat(
		     "yyyy/MM/dd HH:mm:ss");
		newDate = sdf.parse(newDateStr);
	    } catch (Exception ex) {
		Log.e("ADTDBUpgrader", "转换原库更新时间失败，"
		    + ex.getMessage());
		newDBCursor.close();
		oldDBCursor.close();
		closeAll(oldDB,oldDBHelper,newDB,newDBHelper);
		/** 新数据库有问题，无法保证新 */
		dstFile.delete();
		return;
	    }
	    if (newDate == null) {
		newDBCursor.close();
		oldDBCursor.close();
		closeAll(oldDB,oldDBHelper,newDB,newDBHelper);
		/** 新数据库有问题，无法保证新 */
		dstFile.delete();
		return;
	    }

	    columnIndex = oldDBCursor.getColumnIndex(dataDateColumn);
	    if (columnIndex < 0) {
		oldDBCursor.close();
		newDBCursor.close();
		closeAll(oldDB,oldDBHelper,newDB,newDBHelper);
		/** 原数据库无效，用新库覆盖原库 */
		replaceDatabaseFile(srcFile, dstFile);
		return;
	    }
	    oldDateStr = oldDBCursor.getString(columnIndex);
	    if (oldDateStr == null || oldDateStr.length() <= 0) {
		oldDBCursor.close();
		newDBCursor.close();
		closeAll(oldDB,oldDBHelper,newDB,newDBHelper);
		/** 原数据库无效，用新库覆盖原库 */
		replaceDatabaseFile(srcFile, dstFile);
		return;
	    }

	    /** 检测原数据库时间的有效性 */
	    try {
		SimpleDateFormat sdf = new SimpleDateFormat(
		    "yyyy/MM/dd HH:mm:ss");
		oldDate = sdf.parse(oldDateStr);
	    } catch (Exception ex) {
		Log.e("ADTDBUpgrader", "转换新库更新时间失败，"
		    + ex.getMessage());
		oldDBCursor.close();
		newDBCursor.close();
		closeAll(oldDB,oldDBHelper,newDB,newDBHelper);
		/** 原数据库无效，用新库覆盖原库 */
		replaceDatabaseFile(srcFile, dstFile);
		return;
	    }
	    if (oldDate == null) {
		oldDBCursor.close();
		newDBCursor.close();
		closeAll(oldDB,oldDBHelper,newDB,newDBHelper);
		/** 原数据库无效，用新库覆盖原库 */
		replaceDatabaseFile(srcFile, dstFile);
		return;
	    }

	    // Both cursors are closed before the copy because only the parsed dates are needed from
	    // here on.
	    newDBCursor.close();
	    oldDBCursor.close();
	    /** 根据时间决定是否互换更新 */
	    if (oldDate.before(newDate)) {
		/** 以下准备将“原有”数据库中数据迁移至新数据库中 */

		    try {
			copyTableData(oldDB, newDB, handDeviceTable);
		    } catch (Exception ex) {
			Log.e("ADTDBUpgrader", "更新handDevice失败，"+
			    ex.getMessage());
		    }

		    try {
			copyTableData(oldDB,newDB,cornetInfosTable);
		    } catch (Exception ex) {
			Log.e("ADTDBUpgrader", "更新cornetinfos失败，"+
			    ex.getMessage());
		    }

		    try {
			copyTableData(oldDB,newDB, companionInfosTable);
		    } catch (Exception ex) {
			Log.e("ADTDBUpgrader", "更新companioninfos失败，"+
			    ex.getMessage());
		    }

		    try {
			copyTableData(oldDB, newDB, companionNewsTable);
		    } catch (Exception ex) {
			Log.e("ADTDBUpgrader", "更新companionnews失败，"+
			    ex.getMessage());
		    }

		    /** 将景点下载状态从原数据库迁移到新数据库 */
		    try {
			copySpotDownloadStatus(oldDB, newDB);
		    } catch (Exception ex) {
			Log.e("ADTDBUpgrader", "更新scenespots失败，"+
			    ex.getMessage());
		    }

		    /** 景点周边信息表 */
		    try {
			copyTableData(oldDB,newDB,touristInfosTable);
		    } catch (Exception ex) {
			Log.e("ADTDBUpgrader", "更新touristinfos失败，"+
			    ex.getMessage());
		    }

		// Both databases must be closed before the destination file is renamed over the source.
		closeAll(oldDB,oldDBHelper,newDB,newDBHelper);
		/** 删除原库，用新库满足 */
		replaceDatabaseFile(srcFile, dstFile);
	    } else {
		/** 目标库不新于原库，目标库不会被使用，直接删除它 */
		closeAll(oldDB,oldDBHelper,newDB,newDBHelper);
		/** 无新鲜血液，删除 */
		dstFile.delete();
	    }
	}
    }
}

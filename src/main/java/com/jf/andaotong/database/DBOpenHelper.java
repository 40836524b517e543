package com.jf.andaotong.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper{
	
	/**
	 * Holds the last helper constructed. The no-arg constructor reuses the context and name stored
	 * by the last two-arg construction, so that one must run first.
	 */
	public static DBOpenHelper dbHelper = null; //数据库帮助器的实例
	private static Context context = null;
	public static String dbName = null; //数据库的名字
	public static Object dbFlag = new Object();  //数据库锁
	
	public DBOpenHelper() {
		// Version 1 with empty onCreate and onUpgrade, so tables are never created or migrated
		// here.
		super(context, dbName, null, 1);
	}
	
	public DBOpenHelper(Context context, String dbName) {
		super(context, dbName, null, 1);
		DBOpenHelper.context = context;
		DBOpenHelper.dbName = dbName;
		dbHelper = this;
	}
	
	/**
	 * 获取只读数据库
	 * @return SQLiteDatabase
	 */
	public static synchronized SQLiteDatabase getReadDatabase() {
		if (dbHelper == null) {
			dbHelper = new DBOpenHelper();
		}
		return dbHelper.getReadableDatabase();
	}
	
	/**
	 * 获取读写数据库
	 * @return SQLiteDatabase
	 */
	public static synchronized SQLiteDatabase getWriteDatabase() {
		if (dbHelper == null) {
			dbHelper = new DBOpenHelper();
		}
		return dbHelper.getWritableDatabase();
	}
	
	/**
	 * 关闭数据库连接
	 */
	public void closeConnection() {
		// Closes the shared static helper, which may not be this instance.
		if (dbHelper != null) {
			dbHelper.close();
		}
	}
	
	/**
	 * 检查表中的字段是否存在
	 * @param tableName 要检查的表名
	 * @param columnName 要检查的字段名
	 * @return 存在返回true, 不存在返回false
	 */
	public boolean isColumnExist(String tableName, String columnName) {
		boolean flag = false; //先假定字段不存在
		Cursor cursor = null;
		if (tableName != null) {
			// Uses the shared helper. The connection is left open for other users of it.
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			try {
				// Compares the column name, ignoring case, with each column listed by
				// table_info. A null columnName is caught below and gives false.
				cursor = db.rawQuery("select name from pragma_table_info(?)", new String[] { tableName.trim() });
				String name = columnName.trim();
				int nameIndex = cursor.getColumnIndex("name");
				while (cursor.moveToNext()) {
					if (name.equalsIgnoreCase(cursor.getString(nameIndex))) {
						flag = true;
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return flag;
	}
	
	/**
	 * 检查表是否存在
	 * @param tableName 要检查的表名
	 * @return 存在返回true, 不存在返回false
	 */
	public boolean isTableExist(String tableName) {
		boolean flag = false; //先假定表不存在
		Cursor cursor = null;
		if (tableName != null) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			try {
				// Exact table name match after trimming. A null name returns false without opening
				// the database.
				cursor = db.rawQuery("select count(1) as c from sqlite_master where type ='table' and name =?",
						new String[] { tableName.trim() });
				if (cursor.moveToNext()) {
					int count = cursor.getInt(0);
					if (count > 0) {
						flag = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return flag;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){}
}

/*
 * Opens the private download.db at version 1 and creates its filedownlog table on first use, with
 * dbFlag as a shared object to synchronize on.
 */
package com.jf.andaotong.http;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Own database of the download progress table filedownlog, apart from the region database.
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	private static final String DBNAME = "download.db";
	public static Object dbFlag = new Object(); // 下载记录数据库锁

	public DBOpenHelper(Context context) {
		super(context, DBNAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each row holds one thread's byte count for one download path.
		db.execSQL("CREATE TABLE IF NOT EXISTS filedownlog (id integer primary key autoincrement, downpath varchar(100), threadid INTEGER, downlength INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

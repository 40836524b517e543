/*
 * Stores per-thread download progress in the SQLite table filedownlog, one row per downpath and
 * threadid holding downlength, keyed by the download URL. Each method locks the static
 * DBOpenHelper.dbFlag, so calls from separate FileService instances run one at a time. Errors are
 * printed and swallowed: getData then returns what it read so far, and failed writes leave no
 * partial change.
 */
package com.jf.andaotong.http;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FileService {
	private DBOpenHelper dbHelper;

	public FileService(Context context) {
		this.dbHelper = new DBOpenHelper(context);
	}

	public void delete(String path) {
		synchronized (DBOpenHelper.dbFlag) {
			try {
				SQLiteDatabase db = this.dbHelper.getWritableDatabase();
				db.execSQL("delete from filedownlog where downpath=?", new Object[] { path });
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
	}

	public Map getData(String path) {
		Map data = new HashMap();
		synchronized (DBOpenHelper.dbFlag) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = this.dbHelper.getReadableDatabase();
				// A thread id stored twice keeps the value of the later row read.
				cursor = db.rawQuery("select threadid, downlength from filedownlog where downpath=?", new String[] { path });
				while (cursor.moveToNext()) {
					data.put(Integer.valueOf(cursor.getInt(0)), Integer.valueOf(cursor.getInt(1)));
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}

			return data;
		}
	}

	/**
	 * All inserts share one transaction: an exception skips setTransactionSuccessful, so
	 * endTransaction rolls every insert back.
	 */
	public void save(String path, Map map) {
		SQLiteDatabase db = null;
		synchronized (DBOpenHelper.dbFlag) {
			try {
				db = this.dbHelper.getWritableDatabase();
				db.beginTransaction();
				Iterator it = map.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry entry = (Map.Entry) it.next();
					db.execSQL("insert into filedownlog(downpath, threadid, downlength) values(?,?,?)", new Object[] { path,
							entry.getKey(), entry.getValue() });
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// db is null only when getWritableDatabase failed, leaving no transaction to end.
				if (db != null) {
					db.endTransaction();
				}
			}
			return;
		}
	}

	/**
	 * Only rows inserted earlier by save() change; an entry without a row is not added.
	 */
	public void update(String path, Map map) {
		SQLiteDatabase db = null;
		synchronized (DBOpenHelper.dbFlag) {
			try {
				db = this.dbHelper.getWritableDatabase();
				db.beginTransaction();
				Iterator it = map.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry entry = (Map.Entry) it.next();
					db.execSQL("update filedownlog set downlength=? where downpath=? and threadid=?", new Object[] { entry.getValue(),
							path, entry.getKey() });
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.endTransaction();
				}
			}
			return;
		}
	}
}

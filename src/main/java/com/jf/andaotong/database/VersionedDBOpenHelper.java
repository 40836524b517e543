package com.jf.andaotong.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens a database file by its path, such as one shipped in a data pack. Tables are never created
 * or migrated here, whatever version the file carries.
 */
public class VersionedDBOpenHelper extends SQLiteOpenHelper {

	public VersionedDBOpenHelper(Context context, String dbPath, int version) {
		super(context, dbPath, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

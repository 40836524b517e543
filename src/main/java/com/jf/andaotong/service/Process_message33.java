/*
 * Marks the scenic spot named by a visit notice as visited and stamps it with the current local
 * time as yyyy-MM-dd HH:mm:ss. The update runs under the shared database lock. A missing database
 * or a failing statement leaves the table unchanged.
 */
package com.jf.andaotong.service;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;

import com.jf.andaotong.communal.VisitedSpotNotice;
import com.jf.andaotong.database.DBOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Process_message33 extends ContextWrapper {
	private Context context = null;
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	public Process_message33(Context base) {
		super(base);
		context = base;
	}

	public void updateVisitedSceneSpot(VisitedSpotNotice spotNotice) {
		synchronized (DBOpenHelper.dbFlag) {
			SQLiteDatabase db = DBOpenHelper.getWriteDatabase();
			if (db == null)
				return;

			try {
				db.execSQL(
						"update scenespots set visited=?,arrivalTime=? where spotId=?",
						new Object[] { 1,
								dateFormat.format(new Date()).toString(),
								spotNotice.getSpotId() });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

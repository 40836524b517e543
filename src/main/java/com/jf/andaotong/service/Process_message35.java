/*
 * Records the device's own cornet. It is set on the in-memory hand device first, then written to
 * every handDevice row under the database lock. An empty cornet also clears all companion news.
 */
package com.jf.andaotong.service;

import android.database.sqlite.SQLiteDatabase;

import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.communal.MyCornet;
import com.jf.andaotong.database.DBOpenHelper;

public class Process_message35 {
	public void process_MyCornet(MyCornet myCornet) {
		String cornet = myCornet.getCornet();
		GlobalVar.handDevice.setMobileCornet(cornet);
		synchronized (DBOpenHelper.dbFlag) {
			SQLiteDatabase db = DBOpenHelper.getWriteDatabase();
			if (db == null)
				return;

			try {
				db.execSQL("update handDevice set mobileCornet=?",
						new Object[] { cornet });

				if (cornet.isEmpty())
					db.execSQL("delete from companionnews", new Object[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

/*
 * Applies a cornet allocation notice to the cornet table under the shared database lock. Each
 * listed cornet is updated if present or inserted otherwise, and is marked valid. For subtype 1
 * the notice acts as a full replacement: all rows are marked invalid first, and rows not named in
 * the list are deleted at the end.
 */
package com.jf.andaotong.service;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jf.andaotong.communal.CornetAllocNotice;
import com.jf.andaotong.communal.Cornetnickname;
import com.jf.andaotong.database.DBOpenHelper;

import java.util.Vector;

public class Process_message22 {
	public void updateCornetTable(CornetAllocNotice cornetAllocNotice) {
		synchronized (DBOpenHelper.dbFlag) {
			SQLiteDatabase db = DBOpenHelper.getWriteDatabase();
			if (db == null)
				return;
			try {
				if (cornetAllocNotice.getSubtype() == 1)
					db.execSQL("update cornetinfos set validity=0", new Object[0]);

				// Any message type other than 22 also clears the companion table.
				if (cornetAllocNotice.getMessageType() != 22)
					db.execSQL("delete from companioninfos", new Object[0]);

				Cursor c;
				Vector<Cornetnickname> cornetList = cornetAllocNotice
						.getCornetList();
				for (Cornetnickname cornet : cornetList) {
					c = db.rawQuery(
							"select nickname from cornetinfos where cornet=?",
							new String[] { cornet.getCornet() });
					if (c.getCount() > 0) {
						c.close();
						db.execSQL(
								"update cornetinfos set nickname=?,validity=1 where cornet=?",
								new Object[] { cornet.getNickname(),
										cornet.getCornet() });
					} else {
						c.close();
						// The insert stores the cornet parsed as an integer. A non-numeric cornet
						// throws, and that skips the rest of the list and the final delete.
						db.execSQL(
								"insert into cornetinfos(cornet,nickname,validity) values(?,?,1)",
								new Object[] { Integer.parseInt(cornet
										.getCornet()), cornet.getNickname() });
					}
				}
				if (cornetAllocNotice.getSubtype() == 1)
					db.execSQL("delete from cornetinfos where validity=0", new Object[0]);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

/*
 * Stores an incoming short message in the companion news table, but only when the caller's cornet
 * is already in the cornet table. It then broadcasts that a new message exists. The lookup and all
 * writes happen while the shared database lock is held. No broadcast is sent if the database is
 * unavailable, the cornet is unknown, or any statement throws.
 */
package com.jf.andaotong.service;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jf.andaotong.communal.ShortMessageNotice;
import com.jf.andaotong.database.DBOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Process_message18 extends ContextWrapper {
	/**
	 * SimpleDateFormat is not thread-safe. Here it is only used inside the database lock.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	private Context context = null;

	public Process_message18(Context base) {
		super(base);
		context = base;
	}

	public void process_ShortMessageNotice(ShortMessageNotice spmn) {
		String cornet = spmn.getCaller();
		String nickname = "";
		String memo = "";

		synchronized (DBOpenHelper.dbFlag) {
			SQLiteDatabase db = DBOpenHelper.getWriteDatabase();
			if (db == null)
				return;
			try {
				Cursor c = db.rawQuery(
						"select nickname,memo from cornetinfos where cornet=?",
						new String[] { cornet });
				// If several rows match, the last row's nickname and memo are used. A null column
				// is read as empty.
				if (c.getCount() > 0) {
					while (c.moveToNext()) {
						nickname = c.getString(0) == null ? "" : c.getString(0).trim();
						memo = c.getString(1) == null ? "" : c.getString(1).trim();
					}
					c.close();
				} else {
					c.close();
					return;
				}

				// A non-empty memo wins as the stored name. Otherwise a known nickname is replaced
				// by one the notice names (its data is caller,content, so mostly none).
				if (memo.isEmpty()) {
					if (!nickname.isEmpty() && !spmn.getNickname().isEmpty() && !spmn.isEqual(nickname)) {
						nickname = spmn.getNickname();
						db.execSQL(
								"update cornetinfos set nickname=?,validity=1 where cornet=?",
								new Object[] { nickname, cornet });
					}
					// The news row gets the nickname as it stands after the update above, or an
					// empty string if the stored row had none.
					db.execSQL(
							"insert into companionnews(cornet,nickname,time,info) values(?,?,?,?)",
							new Object[] { cornet, nickname,
									dateFormat.format(new Date()).toString(),
									spmn.getMessageContent() });
				} else {
					// The memo is written into the nickname column of the news row.
					db.execSQL(
							"insert into companionnews(cornet,nickname,time,info) values(?,?,?,?)",
							new Object[] { cornet, memo,
									dateFormat.format(new Date()).toString(),
									spmn.getMessageContent() });
				}

				// This is reached only after the insert succeeded, so receivers of the action can
				// read the new row.
				Intent intent = new Intent();
				intent.setAction("com.jf.andaotong.my_message_new_intent.action.MY_MESSAGE_NEW");
				context.sendBroadcast(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

/*
 * Handles the confirm button of the delete dialog: it removes the selected message's row from the
 * companionnews table, closes the dialog and then signals the Myadt_xiaoxi handler.
 */
package com.jf.andaotong.ui;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.jf.andaotong.communal.Companionnews;
import com.jf.andaotong.database.DBOpenHelper;

class DeleteConfirmListener implements MyDialog.MyDialogListener {

	final DeleteLongClickListener longClickListener;
	private final int position;

	DeleteConfirmListener(DeleteLongClickListener longClickListener, int position) {
		this.longClickListener = longClickListener;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Holding dbFlag keeps this write from overlapping other database work that locks the same
		// object, such as the companion save thread. A failed delete is only logged, and the
		// dialog still closes.
		synchronized (DBOpenHelper.dbFlag) {
			SQLiteDatabase database = null;
			try {
				database = DBOpenHelper.getWriteDatabase();// 获取可写数据库实例
				database.execSQL("DELETE FROM companionnews WHERE id = "
						+ ((Companionnews) longClickListener.xiaoxi.messages.get(position)).getId() + ";");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// 消失
		longClickListener.xiaoxi.dialog.dismiss();
		
		// Sent whether or not the delete succeeded.
		longClickListener.xiaoxi.handler.sendEmptyMessage(100);
	}
	
}

/*
 * Lists the companion messages stored in the local companionnews table. onCreate builds the list
 * and adapter and sends message 100 to XiaoxiMessageHandler. The same message is sent again when
 * the compose screen returns result 1, so both cases take one refresh path. loadMessages refills
 * messages from the database and then marks every row read. bindItemActions attaches delete and
 * tts listeners to each row by position, and the adapter is reattached on each onResume.
 */
package com.jf.andaotong.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.Companionnews;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.database.DBOpenHelper;

import java.util.ArrayList;

/**
 * 我的安导通-消息-消息
 */
public class Myadt_xiaoxi extends Activity implements OnClickListener,
		OnItemLongClickListener {

	/** The back button. */
	private RelativeLayout backButton;

	/** The send-message button. */
	private RelativeLayout sendButton;

	/** The empty view. */
	View emptyView;

	/** The dialog. */
	MyDialog dialog;

	/** The list view. */
	private ListView listView;

	/** The messages. */
	ArrayList messages = null;

	/** The message adapter. */
	XiaoxiListAdapter messageAdapter;

	/** The handler to update ui. */
	Handler handler = new XiaoxiMessageHandler(Myadt_xiaoxi.this);

	/**
	 * 加载信息
	 */
	final void loadMessages() {

		// messages must already exist, since onCreate creates it. Clearing it first makes repeated
		// calls replace the list instead of appending to it.
		Cursor cursor = null;

		if (messages.size() > 0) {
			messages.clear();
		}

		synchronized (DBOpenHelper.dbFlag) {

			try {

				// The write database is used because the read flags are updated after the query.
				SQLiteDatabase sqliteDatabase = DBOpenHelper
						.getWriteDatabase();
				cursor = sqliteDatabase.rawQuery(
						"SELECT * FROM companionnews;", null);

				while (cursor.moveToNext()) {
					// A row whose cornet equals this device's mobile cornet, parsed as a number,
					// takes the device's current nickname. A cornet string that is not a number
					// throws NumberFormatException. The catch below logs it, leaving the list
					// partly filled and the read flags unchanged.
					Companionnews message = new Companionnews(
							cursor.getInt(cursor
									.getColumnIndex("id")),
							cursor.getString(cursor
									.getColumnIndex("nickname")),
							cursor.getInt(cursor
									.getColumnIndex("cornet")),
							cursor.getString(cursor
									.getColumnIndex("time")),
							cursor.getString(cursor
									.getColumnIndex("info")),
							cursor.getInt(cursor.getColumnIndex("read")));

					/**
					 * 更新用户信息
					 */

					if (GlobalVar.handDevice.getMobileCornet() != null
							&& !GlobalVar.handDevice.getMobileCornet()
									.isEmpty()
							&& message.getCornet() == (Integer
									.valueOf(GlobalVar.handDevice
											.getMobileCornet()))) {
						message.setNickname(GlobalVar.handDevice
								.getNickname());
					}

					messages.add(message);
				}
				cursor.close();

				/**
				 * update the read field, once the rows have been read with their flags
				 */
				sqliteDatabase
						.execSQL("update companionnews set read = 1 where read =0");

			} catch (Exception e) {

				e.printStackTrace();

			} finally {

				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}

	}

	/**
	 * 为条目设置长按和点击监听
	 */
	final void bindItemActions(View convertView, View ttsView, int position) {

		// The whole row's long press gets a DeleteLongClickListener, and its tts view gets a
		// TtsClickListener, both bound to the row position.
		convertView.setOnLongClickListener(new DeleteLongClickListener(
				Myadt_xiaoxi.this, position));

		ttsView.setOnClickListener(new TtsClickListener(Myadt_xiaoxi.this,
				position));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case 1:
			if (1 == resultCode) {
				// The compose screen returns result 1 after a companion message. That triggers the
				// same refresh message 100 as onCreate.
				handler.sendEmptyMessage(100);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// An open dialog is dismissed first, and only a second back press leaves the screen.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		} else {
			super.onBackPressed();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.xiaoxi_back_btn:
			finish();
			break;

		case R.id.xiaoxi_sendxiaoxi_btn:
			Intent intent = new Intent(getApplicationContext(), Myadt_xiaoxi_sendxiaoxi.class);
			// Type 1 opens the compose screen in companion-message mode. Request code 1 routes its
			// result back to onActivityResult.
			intent.putExtra("type", 1);
			startActivityForResult(intent, 1);
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_adt_xiaoxi);

		backButton = (RelativeLayout) findViewById(R.id.xiaoxi_back_btn);
		sendButton = (RelativeLayout) findViewById(R.id.xiaoxi_sendxiaoxi_btn);
		emptyView = findViewById(R.id.xiaoxi_empty);

		backButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.my_adt_xiaoxi_list);
		listView.setOnItemLongClickListener(this);
		messageAdapter = new XiaoxiListAdapter(Myadt_xiaoxi.this);

		messages = new ArrayList();

		handler.sendEmptyMessage(100);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		// Returning false leaves the long press unconsumed.
		return false;

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reattaching the adapter on every resume makes the ListView rebuild its rows from it.
		listView.setAdapter(messageAdapter);
	}
	
	
}

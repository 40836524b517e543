/*
 * Composes a text in one of two modes chosen by the "type" extra: 1 sends a companion message, and
 * 2 sends feedback while listing the complaint phone numbers stored for the current region.
 * Sending places a report object on GlobalVar.sendQueue while holding its lock. For companion
 * messages it also stores the text in companionnews, where the message list reads it. The screen
 * then finishes with the mode as its result code, and the message list refreshes when that code is
 * 1.
 */
package com.jf.andaotong.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.Complainphone;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.communal.ProposalReport;
import com.jf.andaotong.communal.ShortMessageReport;
import com.jf.andaotong.database.DBOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The Class Myadt_xiaoxi_sendxiaoxi.
 */
public class Myadt_xiaoxi_sendxiaoxi extends Activity implements
		OnClickListener {

	/** The back button. */
	private Button backButton;

	/** The send button. */
	private Button sendButton;

	/** The content input. */
	private EditText contentInput;

	/** The clear button. */
	private RelativeLayout clearButton;

	/** The message type. */
	private int messageType;

	/** The complain phones. */
	ArrayList<Complainphone> complainPhones;

	/** The complain list. */
	private ListView complainList;

	/** The complain adapter. */
	private ComplainPhoneAdapter complainAdapter;

	/**
	 * Binds the click listener of a complain phone item.
	 */
	public void bindItemClick(View convertView, int position) {
		// Each complaint row gets a ReplyClickListener bound to its position.
		convertView.setOnClickListener(new ReplyClickListener(
				Myadt_xiaoxi_sendxiaoxi.this, position));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.xiaoxi_sendxiaoxi_back_btn:
			finish();
			break;

		case R.id.xiaoxi_sendxiaoxi_send_btn:
			// The text is trimmed, so whitespace-only input counts as empty and only brings a
			// toast asking for content.
			String content = contentInput.getText().toString().trim();

			if (content != null && content.length() > 0) {

				switch (messageType) {

				case 1:
					// The report is built with 18, 0 and the device id, then given the text.
					ShortMessageReport shortMessageReport = new ShortMessageReport(
							18, 0, GlobalVar.deviceId);
					shortMessageReport.setMessageContent(content);

					/**
					 * 发送给服务器
					 */
					synchronized (GlobalVar.sendQueue) {
						// Other threads share sendQueue, so adding is done under its lock.
						GlobalVar.sendQueue.add(shortMessageReport);
					}

					// A local timestamp in year-month-day hour:minute:second form, 24-hour clock,
					// stored with the row.
					String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
							.format(Calendar.getInstance().getTime());

					// The text is stored locally only when the device has a non-empty mobile
					// cornet. The insert gives no read value, so that column takes whatever the
					// table definition supplies.
					if (GlobalVar.handDevice.getMobileCornet() != null
							&& GlobalVar.handDevice.getMobileCornet()
									.length() != 0) {

						synchronized (DBOpenHelper.dbFlag) {
							SQLiteDatabase sqliteDatabase = DBOpenHelper
									.getWriteDatabase();
							sqliteDatabase
									.execSQL(
											"insert into companionnews(cornet,nickname,time,info) values(?,?,?,?)",
											new Object[] {
													GlobalVar.handDevice
															.getMobileCornet(),
													GlobalVar.handDevice
															.getNickname(),
													time, content });
						}
					}
					break;

				case 2:

					// Feedback is only queued as a report built with 36, 0, the device id and the
					// text; nothing is written locally.
					ProposalReport propReport = new ProposalReport(
							36, 0, GlobalVar.deviceId, content);

					synchronized (GlobalVar.sendQueue) {
						GlobalVar.sendQueue.add(propReport);
					}
					break;
				}

				/**
				 * 在所有数据库设置完成后再退出
				 */

				Intent intent = new Intent();
				// The result code equals the mode. A mode other than 1 or 2 queues nothing but
				// still finishes with its own value. The back button finishes without setResult,
				// so the caller gets RESULT_CANCELED.
				setResult(messageType, intent);
				finish();

			} else {

				Toast.makeText(getApplicationContext(), "请填入信息",
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.xiaoxi_sendxiaoxi_clear_btn:
			contentInput.setText("");
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_adt_xiaoxi_sendxiaoxi);

		Bundle bundle = getIntent().getExtras();
		// The extras Bundle must be present. A missing "type" reads as 0, which sets no hint,
		// loads no list and queues nothing on send.
		messageType = bundle.getInt("type");

		contentInput = (EditText) findViewById(R.id.xiaoxi_sendxiaoxi_content);
		backButton = (Button) findViewById(R.id.xiaoxi_sendxiaoxi_back_btn);
		sendButton = (Button) findViewById(R.id.xiaoxi_sendxiaoxi_send_btn);
		clearButton = (RelativeLayout) findViewById(R.id.xiaoxi_sendxiaoxi_clear_btn);
		backButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);

		switch (messageType) {

		case 1:
			contentInput.setHint("请输入您要发给同伴的消息");
			break;

		case 2:
			contentInput.setHint("请填入您要反馈的信息");
			complainList = (ListView) findViewById(R.id.xiaoxi_proposal_complain_list);
			complainAdapter = new ComplainPhoneAdapter(
					Myadt_xiaoxi_sendxiaoxi.this);

			complainPhones = new ArrayList<Complainphone>();

			Cursor cursor = null;

			synchronized (DBOpenHelper.dbFlag) {

				SQLiteDatabase sqliteDatabase = DBOpenHelper.getReadDatabase();
				try {
					sqliteDatabase = DBOpenHelper.getReadDatabase();
					// Only complaint phones whose regionId matches the region id of
					// GlobalVar.regionDoc are read.
					cursor = sqliteDatabase
							.rawQuery(
									"select * from complainPhone where regionId = ?",
									new String[] { String
											.valueOf(GlobalVar.regionDoc
													.getRegionId()) });

					while (cursor.moveToNext()) {
						Complainphone complainPhone = new Complainphone(
								cursor.getString(cursor
										.getColumnIndex("name")),
								cursor.getString(cursor
										.getColumnIndex("phoneNumber")));

						complainPhones.add(complainPhone);
					}

					cursor.close();

				} catch (Exception e) {
					// A failure is only logged, and the rows read before it stay in
					// complainPhones.
					e.printStackTrace();
				} finally {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				}
			}

			complainList.setAdapter(complainAdapter);
			// The list is made visible only when at least one number was found; with none it keeps
			// the visibility set in the layout.
			if (complainPhones.size() > 0) {
				complainList.setVisibility(View.VISIBLE);
			}

			complainAdapter.notifyDataSetChanged();
			break;
		}

	}

}

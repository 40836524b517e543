/*
 * Shows the user's companion list and keeps it in step with the local `companioninfos` SQLite
 * table and the shared `GlobalVar.companionlist`. Each `onResume`, and each `refresh` while
 * `refreshEnabled` is set, starts a `GetTeamPositionThread` with this activity. `getcompanion`
 * then rebuilds the in-memory list from the table and pushes counts to the adapter.
 * `syncCompanionInfo` goes the other way: it writes in-memory names to `cornetinfos` and copies
 * local colour and memo edits back into memory. Taps open the add screen, open the detail screen
 * for a list index, or wipe all local companions and close.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.Companion;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.database.DBOpenHelper;
import com.jf.andaotong.util.TongbanAdapter;

public class Myadt_tongban extends Activity implements OnClickListener {

	private ListView listView;
	TongbanAdapter adapter;
	private RelativeLayout backLayout, addLayout;
	private Intent addIntent;

	private ImageButton addButton;
	private GetTeamPositionThread loadThread;
	LinearLayout emptyLayout;

	MyDialog dialog;
	public View progress_loading_layout;
	public Handler handler = new CompanionResultHandler(this);

	private void initViews() {
		listView = (ListView) findViewById(R.id.listView1);
		backLayout = (RelativeLayout) findViewById(R.id.backLayout);
		addLayout = (RelativeLayout) findViewById(R.id.addLayout);
		addButton = (ImageButton) findViewById(R.id.addButton);
		emptyLayout = (LinearLayout) this.findViewById(R.id.emptyLayout);
		progress_loading_layout = findViewById(R.id.progress_loading_layout);
		addButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		addLayout.setOnClickListener(this);
		findViewById(R.id.tuizuButton).setOnClickListener(this);
	}

	String searchText = "";
	/**
	 * Passed to the adapter as the message count; nothing in this class changes it from 0.
	 */
	private int messageCount = 0;
	int tongbanNum = 0;
	/**
	 * When false, `refresh()` starts no load thread; `onResume` ignores this flag.
	 */
	boolean refreshEnabled = true;

	// 更新同伴的信息
	final void syncCompanionInfo() {
		// Runs in three passes: push names into `cornetinfos`, drop rows of other groups, then
		// reconcile each remaining row against memory.
		Cursor cursor = null;
		// The same `dbFlag` monitor guards `tuizu` here and the save in the detail screen, so
		// these writes do not interleave.
		synchronized (DBOpenHelper.dbFlag) {
			try {
				SQLiteDatabase dbReader = DBOpenHelper.getReadDatabase();
				SQLiteDatabase dbwriter = DBOpenHelper.getWriteDatabase();

				for (int i = 0; i < GlobalVar.companionlist.size(); i++) {
					// Each in-memory companion's name overwrites the `nickname` of the
					// `cornetinfos` row with the same cornet.
					dbwriter.execSQL("update cornetinfos set nickname = ? where cornet = "
							+ GlobalVar.companionlist.get(i).getCornet() + ";",
							new Object[] { GlobalVar.companionlist.get(i).getName() });
				}

				// The first entry's `groupId` is taken as the current group. For example, with
				// group "G2" in memory, every stored row of group "G1" is deleted. An empty list
				// deletes nothing.
				if (GlobalVar.companionlist.size() > 0) {
					dbwriter.execSQL("DELETE FROM companioninfos WHERE groupId != ?;",
							new Object[] { GlobalVar.companionlist.get(0).getGroupId() });
				}

				// 遍历本地同伴
				cursor = dbReader.rawQuery("select * from companioninfos;", null);

				// For each stored row, a match needs both the same cornet and the same `groupId`.
				// A match copies the stored colour to memory, and the stored memo replaces the
				// name only when it is non-empty.
				while (cursor.moveToNext()) {
					int cornet = cursor.getInt(cursor.getColumnIndex("cornet"));
					int colorint = cursor.getInt(cursor
							.getColumnIndex("colorint"));
					String memo = cursor.getString(cursor
							.getColumnIndex("memo"));
					String _groupId = cursor.getString(cursor
							.getColumnIndex("groupId"));

					boolean flag = true;// 控制本地数据的保留与删除
					for (int i = 0; i < GlobalVar.companionlist.size(); i++) {
						// 如果内存中存在，则将本地的颜色信息和备注信息同步到内存
						if (cornet == GlobalVar.companionlist.get(i).getCornet() && _groupId.equals(GlobalVar.companionlist.get(i).getGroupId())) {
							GlobalVar.companionlist.get(i).setColorid(colorint);
							if (memo != null && memo.length() != 0) {
								GlobalVar.companionlist.get(i).setName(memo);
							}
							flag = false;
						}
					}

					// 如果sqlite 中有多余的，则删除
					if (flag) {
						// The delete matches on cornet alone, so rows with that cornet in any
						// group go too.
						dbwriter.execSQL("delete from companioninfos where cornet =" + cornet + ";");
					}
				}
				cursor.close();

			} catch (Exception e) {
				// Errors are only printed; updates already made stay in the database.
				e.printStackTrace();
			} finally {
				// Closes the cursor when an exception skipped the normal close above.
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * 获取数据库中的同伴数据
	 */
	protected void getcompanion() {
		// Replaces the shared companion list with every stored row except this device's own, then
		// updates the empty view and the adapter.
		Cursor cursor;
		int cornet;
		String memo;
		String _groupId;
		String imeid;
		Double lng;
		Double lat;

		// Locks `DBOpenHelper.dbHelper`, a different monitor from the `dbFlag` used by the writers
		// in this file.
		synchronized (DBOpenHelper.dbHelper) {
			SQLiteDatabase dbReader = DBOpenHelper.getReadDatabase();
			cursor = dbReader.rawQuery("SELECT * FROM companioninfos;", null);

			// Clearing first makes the list mirror the table exactly, with no stale entries.
			if (GlobalVar.companionlist.size() > 0) {
				GlobalVar.companionlist.clear();
			}

			while (cursor.moveToNext()) {
				cornet = cursor.getInt(cursor.getColumnIndex("cornet"));
				memo = cursor.getString(cursor.getColumnIndex("memo"));
				_groupId = cursor.getString(cursor.getColumnIndex("groupId"));
				lng = cursor.getDouble(cursor.getColumnIndex("longitude"));
				lat = cursor.getDouble(cursor.getColumnIndex("latitude"));
				imeid = cursor.getString(cursor.getColumnIndex("imei"));

				// A row whose imei equals `GlobalVar.deviceId` is built but not added, so the list
				// holds only other members.
				Companion companion = new Companion(cornet, imeid, memo, lng, lat, _groupId);
				// 过滤自已
				if(!imeid.equals(GlobalVar.deviceId))
					GlobalVar.companionlist.add(companion);
			}
			cursor.close();
			// 隐藏进度条
			progress_loading_layout.setVisibility(View.GONE);
		}

		// emptyLayout is hidden while the list has entries and shown again when it empties.
		tongbanNum = GlobalVar.companionlist.size();
		if (tongbanNum != 0) {
			emptyLayout.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
		}
		// Counts are set before `notifyDataSetChanged` so the redraw uses them.
		adapter.setTongban_num(tongbanNum);
		adapter.setXiaoxi_num(messageCount);
		adapter.notifyDataSetChanged();
	}

	/**
	 * The position is an index into `GlobalVar.companionlist`, which the detail screen reads
	 * directly. The list must not be rebuilt between the tap and that lookup.
	 */
	public void intentresult(int position) {
		Intent intent = new Intent(Myadt_tongban.this,
				Myadt_tongban_detailed.class);
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The colour id the detail screen returns as its result code is not used here; the list
		// reloads through `onResume` instead.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backLayout:
			finish();
			break;
		// 右上角添加按钮
		case R.id.addButton:
		case R.id.addLayout:
			// 生成二维码，进入添加同伴页面
			addIntent = new Intent(getApplicationContext(),Myadt_tongban_add.class);
			Bundle bundle = new Bundle();
			bundle.putString("creatBmp", GlobalVar.deviceId);
			bundle.putInt("type", 1);
			addIntent.putExtras(bundle);
			startActivity(addIntent);
			break;
		case R.id.tuizuButton:
			tuizu();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.adt_tongban);
		initViews();
		adapter = new TongbanAdapter(this,this);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		// A new load thread starts on every resume, including return from the add and detail
		// screens, so edits made there are reloaded.
		loadThread = new GetTeamPositionThread(this);
		loadThread.start();

		super.onResume();
	}

	public void refresh() {
		if (refreshEnabled) {
			loadThread = new GetTeamPositionThread(this);
			loadThread.start();
		}
	}
	
	/**
	 * Deletes every local companion row, then closes the screen whether or not the delete
	 * succeeded.
	 */
	public void tuizu() {
		// 清空本地同伴
		synchronized (DBOpenHelper.dbFlag) {
			try {
				SQLiteDatabase dbwriter = DBOpenHelper.getWriteDatabase();
				dbwriter.execSQL("DELETE FROM companioninfos;");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		finish();
	}
}

/*
 * Personal-centre screen: it shows the device's service start and expiry times, a progress bar and
 * text for the time left, and count badges, all read from GlobalVar.handDevice and the local
 * database. Taps on its rows open other activities or start a version check. onCreateView binds
 * the views, sets the context and calls restoreVersionCheck, which builds the executor and
 * VersionClient and re-shows a saved upgrade prompt. onResume refreshes the data each time the
 * screen appears. checkNewVersion runs a Getting task on the executor, and the task reports to
 * accessHandler. onDestroy and stopNewVersionChecking stop the task and release everything.
 */
package com.jf.andaotong.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.database.DBOpenHelper;
import com.jf.andaotong.entity.Version;
import com.jf.andaotong.entity.VersionClient;
import com.jf.andaotong.util.AccessHandler;
import com.jf.andaotong.util.Getting;
import com.jf.andaotong.util.NewestVersionGetter;
import com.jf.andaotong.zxing.activity.CaptureActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * @Class Name: MyadtFragment
 * @Description: APP的个人中心片段
 */
public class MyadtFragment extends Fragment implements View.OnClickListener {
	/**
	 * Set in onResume from the companionnews rows with read = 0, before message 500 is sent to
	 * handler; a failed query leaves the previous value.
	 */
	int unreadNewsCount;// 未读的微头条数量
	/**
	 * Starts empty, so the "no companion" branch in onClick can be taken only once this holds
	 * exactly "0".
	 */
	String companionCount = "";
	// 提示toast
	private Toast toast = null;
	// 界面上的按钮
	Button renewButton = null;
	private LinearLayout companionLayout, messageLayout, tripLayout,
			ticketLayout, scanLayout, shareLayout, updateLayout;
	private TextView nicknameView = null;
	ScrollView scrollView;
	private ImageView renameIcon;
	ImageView avatarView; // 头像
	private TextView startTimeView = null;
	private TextView expireTimeView = null;
	private TextView remainingTimeView = null;
	private ProgressBar remainingProgressBar = null;
	TextView ticketCountView = null, tripCountView = null,
			newsCountView = null, companionCountView = null,
			shareCountView = null;
	String pendingText = "", pendingText2 = "", pendingText3 = "";
	int pendingState;
	// 用于显示开始服务时间、服务到期时间的字符串格式
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	// 上下文
	Context context = null;
	/**
	 * Created in restoreVersionCheck whenever it is null or already shut down; onDestroy and
	 * stopNewVersionChecking shut it down.
	 */
	private ExecutorService executor = null;
	// 联网访问，获取最新版本，并与当前版本比较，如果有新版本则进行更新
	NewestVersionGetter versionGetter = null;
	Getting getting = null;
	/**
	 * onDestroy releases this client but keeps the reference; stopNewVersionChecking also nulls
	 * it, so the next restoreVersionCheck builds a fresh one.
	 */
	private VersionClient versionClient = null;
	/**
	 * Future of the most recent Getting, so checkNewVersion can tell whether a check is still
	 * running and cancel it.
	 */
	Future checkTask = null;
	Version currentVersion = null, onlineVersion = null;
	UpgradeAlertor upgradeAlertor = null;
	// 显示检查更新的进度
	ProgressDialog checkProgressDialog = null;
	// 界面消息处理器
	Handler handler = new MyadtHandler(this);
	/**
	 * Passed into every new Getting, so it receives the outcome of each version check.
	 */
	private AccessHandler accessHandler = new VersionCheckHandler2(this);
	private Intent intent;

	private void checkNewVersion() {
		try {
			// 没有在提示自动更新才检查新版本
			if (upgradeAlertor == null || !upgradeAlertor.isAlerting()) {
				cancelToast();
				if (upgradeAlertor != null) {
					upgradeAlertor.cancelTip();
				}
				// The dialog is built on first use and then reused; cancelling it goes through
				// MyadtCancelListener.
				if (checkProgressDialog == null) {
					checkProgressDialog = new ProgressDialog(context);
					checkProgressDialog.setTitle("检查更新");
					checkProgressDialog.setMessage("正在检查更新，请稍候…");
					checkProgressDialog.setCanceledOnTouchOutside(false);
					// 取消检查
					checkProgressDialog
							.setOnCancelListener(new MyadtCancelListener(this));
				}
				checkProgressDialog.show();
				// An unfinished earlier check is stopped first (getter and Getting told to quit,
				// future cancelled with interrupt) so the old and new checks do not run side by
				// side.
				if (getting != null && checkTask != null
						&& !checkTask.isCancelled() && !checkTask.isDone()) {
					if (versionGetter != null) {
						versionGetter.quit();
					}
					getting.quit();
					checkTask.cancel(true);
				}
				versionGetter = new NewestVersionGetter(context, versionClient);
				getting = new Getting(versionGetter, accessHandler);
				// If stopNewVersionChecking has shut the executor down, submit throws
				// RejectedExecutionException; the catch below then hides the dialog and shows the
				// failure toast.
				checkTask = executor.submit(getting);
			}
		} catch (Exception e) {
			Log.e("Myadt_tongban_add", "判断检测新版本失败，" + e.getMessage());
			if (checkProgressDialog != null) {
				checkProgressDialog.dismiss();
			}
			showToast("检查更新失败");
		}
	}

	/**
	 * Runs on every onCreateView and builds a thread pool and VersionClient when none is usable. If the saved
	 * state says an upgrade prompt was showing, it rebuilds the alertor from the saved versions
	 * and shows it again.
	 */
	private void restoreVersionCheck(Bundle savedInstanceState) {
		try {
			// 启动版本升级检查线程池
			if (executor == null || executor.isShutdown()) {
				executor = Executors.newCachedThreadPool();
			}
			if (versionClient == null) {
				versionClient = new VersionClient(true);
			}
			// The flag is only written in onSaveInstanceState when an alertor existed, and a
			// missing key reads as false, so a fresh start skips this block.
			if (savedInstanceState != null
					&& savedInstanceState.getBoolean("IsUpgradeAlerting")) {
				currentVersion = (Version) savedInstanceState
						.getSerializable("CurrentVersion");
				onlineVersion = (Version) savedInstanceState
						.getSerializable("OnlineVersion");
				if (upgradeAlertor == null) {
					upgradeAlertor = new UpgradeAlertor(context,
							currentVersion, onlineVersion);
				} else {
					upgradeAlertor.setCurrentVersion(currentVersion);
					upgradeAlertor.setOnlineVersion(onlineVersion);
				}
				// The check dialog is dismissed before the prompt is shown again, so the two do
				// not overlap.
				if (checkProgressDialog != null) {
					checkProgressDialog.dismiss();
				}
				upgradeAlertor.checkAndUpgrade(true);
			}
		} catch (Exception e) {
			Log.e("Myadt_tongban_add", "启动检查最新版本失败，" + e.getMessage());
			if (checkProgressDialog != null) {
				checkProgressDialog.dismiss();
			}
			showToast("检查更新失败");
		}
	}

	// 显示toast
	void showToast(String text) {
		// One Toast is reused, so a new message replaces the text on screen instead of queueing
		// behind the last one.
		if (toast == null) {
			toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	/**
	 * The bar shows the share of the service period still left. Example: 10 days between turn-on
	 * and expiry, now at day 3, gives quotient 0.3, progress 30, and the bar is set to 70. Before
	 * turn-on the bar is clamped to 100, and after expiry to 0. If turn-on equals expiry, the
	 * float division gives infinity, so the bar is 0, or NaN, so progress is 0 and the bar is 100.
	 */
	void updateExpireProgress(Calendar nowTime) {
		// 到期进度
		// 服务到期的时间（毫秒）-开启的时间（毫秒）
		float allInterval = GlobalVar.handDevice.getExpireTime().getTime()
				.getTime()
				- GlobalVar.handDevice.getTurnonTime().getTime().getTime();
		// 当前时间-开启时间
		float currentInterval = nowTime.getTime().getTime()
				- GlobalVar.handDevice.getTurnonTime().getTime().getTime();
		float quotient = currentInterval / allInterval;
		int progress = (int) (100 * quotient);
		if (quotient > 1) {
			remainingProgressBar.setProgress(0);
		} else if (quotient < 0) {
			remainingProgressBar.setProgress(100);
		} else {
			remainingProgressBar.setProgress(100 - progress);
		}

		// 剩余时间
		// 服务到期时间（毫秒）-当前时间（毫秒）
		String remainingTimeStr = "";
		long remainingDay;// 剩余天数
		long remainingHour;// 剩余小时数
		long remainingAll = GlobalVar.handDevice.getExpireTime().getTime()
				.getTime()
				- nowTime.getTime().getTime();
		// Whole days and the hours left over. Example: 26 h 30 min remaining gives 1 day and 2
		// hours, shown as "1天2小时"; minutes appear only when less than a day is left.
		remainingDay = remainingAll / (1000 * 60 * 60 * 24);
		remainingHour = remainingAll / (1000 * 60 * 60) - 24 * remainingDay;
		// After expiry remainingAll is negative, and integer division truncates toward zero. For
		// example, 2 h past expiry gives hour -2 and is shown as expired, while 30 min past gives
		// day 0, hour 0 and minute -30, which falls through to "服务到期" below.
		if (remainingDay < 0 || remainingHour < 0) {
			remainingTimeStr = "服务到期";
		} else if (remainingDay == 0) {// 少于1天的情况
			if (remainingHour > 0) {
				// Minutes within the current hour. Example: 90 min left gives hour 1 and minute
				// 30, shown as "1小时30分".
				long remainingMin = remainingAll / 1000 / 60 % 60;
				if (remainingMin > 0) {
					remainingTimeStr = remainingHour + "小时" + remainingMin + "分";
				} else {
					remainingTimeStr = remainingHour + "小时";
				}
			} else {
				// Under one hour left. Example: 45 s gives 0 minutes, which is shown as expired.
				long remainingMin = remainingAll / 1000 / 60 % 60;
				if (remainingMin > 0) {
					remainingTimeStr = remainingMin + "分";
				} else {
					remainingTimeStr = "服务到期";
				}
			}
		} else if (remainingHour == 0) {
			remainingTimeStr = remainingDay + "天";
		} else {
			remainingTimeStr = remainingDay + "天" + remainingHour + "小时";
		}
		remainingTimeView.setText(remainingTimeStr);
	}

	private void cancelToast() {
		if (toast != null) {
			toast.cancel();
		}
	}

	/**
	 * The nickname text and the rename icon open the same rename screen with key 1.
	 */
	@Override
	public void onClick(View view) {
		Bundle bundle;
		switch (view.getId()) {
		case R.id.nickname_myadt:
			intent = new Intent(getActivity(), Myadt_rename.class);
			bundle = new Bundle();
			bundle.putInt("key", 1);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.renameIcon_myadt:
			intent = new Intent(getActivity(), Myadt_rename.class);
			bundle = new Bundle();
			bundle.putInt("key", 1);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.xufei_myadt:
			intent = new Intent(getActivity(), Myadt_xufei.class);
			startActivity(intent);
			break;
		// 同伴
		case R.id.companion_myadt:
			// Holds the DBOpenHelper.dbHelper monitor while it reads cornetinfos. onResume and the
			// scan-result activity lock DBOpenHelper.dbFlag instead.
			synchronized (DBOpenHelper.dbHelper) {
				Cursor cursor = DBOpenHelper
						.getReadDatabase()
						.rawQuery(
								"select * from cornetinfos", null);
				
						 // The add-companion screen (type 1, with the device id) opens only when
						 // cornetinfos has no rows and companionCount is exactly "0"; in every
						 // other case the companion list opens.
						 if (cursor.getCount() <= 0  &&companionCount.equals("0")) {
							 	intent=new Intent(getActivity(), Myadt_tongban_add.class);
								Bundle companionBundle = new Bundle();
								companionBundle.putString("creatBmp", GlobalVar.deviceId);
								companionBundle.putInt("type", 1);
								intent.putExtras(companionBundle);
								startActivity(intent);
								Toast.makeText(getActivity(), "您还没有同伴", Toast.LENGTH_SHORT).show();
						} else {
							intent=new Intent(getActivity(), Myadt_tongban.class);
							startActivity(intent);
						
					}
				cursor.close();
			}
		
			break;
		// 消息
		case R.id.message_myadt:
			intent = new Intent(getActivity(), Myadt_xiaoxi.class);
			startActivity(intent);
			break;
		// 行程
		case R.id.trip_myadt:
			intent = new Intent(getActivity(), Myadt_trip.class);
			startActivity(intent);
			break;
		// 门票
		case R.id.tickets_myadt:
			intent = new Intent(getActivity(), Myadt_menpiao.class);
			startActivity(intent);
			break;
		case R.id.scan_myadt:
			intent = new Intent(getActivity(), CaptureActivity.class);
			startActivity(intent);
			break;
		case R.id.share_myadt:
			intent = new Intent(getActivity(), Myadt_share.class);
			startActivity(intent);
			break;
		case R.id.update_myadt:
			checkNewVersion();
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.myadt_fragment, container, false);
		// 界面上的按钮
		companionLayout = (LinearLayout) view.findViewById(R.id.companion_myadt);
		messageLayout= (LinearLayout) view.findViewById(R.id.message_myadt);
		tripLayout= (LinearLayout) view.findViewById(R.id.trip_myadt);
		ticketLayout= (LinearLayout) view.findViewById(R.id.tickets_myadt);
		scanLayout=(LinearLayout)view.findViewById(R.id.scan_myadt);
		updateLayout=(LinearLayout)view.findViewById(R.id.update_myadt);
		shareLayout = (LinearLayout) view.findViewById(R.id.share_myadt);
		avatarView = (ImageView) view.findViewById(R.id.avatar_myadt);
		scrollView = (ScrollView) view.findViewById(R.id.scrollView_myadt);
		nicknameView = (TextView) view.findViewById(R.id.nickname_myadt);
		renameIcon = (ImageView) view.findViewById(R.id.renameIcon_myadt);
		ticketCountView = (TextView) view.findViewById(R.id.tickets_number_myadt);
		tripCountView = (TextView) view.findViewById(R.id.trip_number_myadt);
		newsCountView = (TextView) view.findViewById(R.id.message_number_myadt);
		companionCountView = (TextView) view
				.findViewById(R.id.companion_number_myadt);

		renewButton = (Button) view.findViewById(R.id.xufei_myadt);
		startTimeView = (TextView) view.findViewById(R.id.service_start_time_myadt);
		expireTimeView = (TextView) view
				.findViewById(R.id.service_expire_time_myadt);
		remainingTimeView = (TextView) view
				.findViewById(R.id.service_remaining_time_myadt);
		shareCountView = (TextView) view.findViewById(R.id.share_number_myadt);
		remainingProgressBar = (ProgressBar) view
				.findViewById(R.id.remaining_time_progressBar);
		// A maximum of 100 matches the percentage that updateExpireProgress computes.
		remainingProgressBar.setMax(100);

		nicknameView.setOnClickListener(this);
		renameIcon.setOnClickListener(this);
		companionLayout.setOnClickListener(this);
		messageLayout.setOnClickListener(this);
		ticketLayout.setOnClickListener(this);
		tripLayout.setOnClickListener(this);
		scanLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		renewButton.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		scrollView.setOnTouchListener(new MyadtFragmentTouchListener(this));
		
		// Each badge starts at "0" and is hidden.
		ticketCountView.setText("0");
		tripCountView.setText("0");
		newsCountView.setText("0");
		companionCountView.setText("0");
		ticketCountView.setVisibility(View.INVISIBLE);
		tripCountView.setVisibility(View.INVISIBLE);
		newsCountView.setVisibility(View.INVISIBLE);
		companionCountView.setVisibility(View.INVISIBLE);
		
		// The context must be set before restoreVersionCheck runs, because the UpgradeAlertor and
		// any failure toast use it; checkNewVersion and showToast rely on it later too.
		context = view.getContext();
		restoreVersionCheck(savedInstanceState);
		return view;
	}

	/**
	 * Teardown order: UI first, then the client and the task are asked to quit. cancel(true)
	 * interrupts the running task, and shutdown stops the pool taking new ones.
	 */
	@Override
	public void onDestroy() {
		if (checkProgressDialog != null) {
			checkProgressDialog.dismiss();
		}
		if (toast != null) {
			toast.cancel();
		}
		if (versionClient != null) {
			versionClient.release();
		}
		if (versionGetter != null) {
			versionGetter.quit();
		}
		if (getting != null) {
			getting.quit();
		}
		if (checkTask != null) {
			checkTask.cancel(true);
		}
		if (executor != null) {
			executor.shutdown();
		}
		if (upgradeAlertor != null) {
			upgradeAlertor.release();
		}
		super.onDestroy();
	}

	// 界面显示时调用
	@Override
	public void onResume() {

		// Runs each time the screen becomes visible, so the nickname, counts and service times
		// reflect changes made in other screens.
		SQLiteDatabase db;

		nicknameView.setText(GlobalVar.handDevice.getNickname());

		// MessageCountThread is started before the unread-news query and runs in parallel with it.
		new MessageCountThread(this).start();

		// dbFlag is the same lock the scan-result activity holds when it writes companion and
		// device rows.
		synchronized (DBOpenHelper.dbFlag) {
			db = DBOpenHelper.getReadDatabase();
			Cursor cursor = null;
			try {
				// 计算是否有未读的微头条
				cursor = db.rawQuery("select count(read) from companionnews "
						+ "where read = 0", null);
				// A count query returns one row; moveToNext still guards the empty case and leaves
				// unreadNewsCount unchanged.
				if (cursor.moveToNext()) {
					unreadNewsCount = cursor.getInt(0);
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}

			
		}
		// Sent after unreadNewsCount has been updated.
		handler.sendEmptyMessage(500);

		startTimeView.setText(dateFormat.format(GlobalVar.handDevice.getTurnonTime()
				.getTime()));// 设置开始服务时间
		expireTimeView.setText(dateFormat.format(GlobalVar.handDevice.getExpireTime()
				.getTime()));// 设置到期时间
		updateExpireProgress(Calendar.getInstance());
		// GlobalVar.isValid chooses the colour: blue while the service is valid, the warning
		// colour otherwise. processTimeCard sets it to true when a one-hour pass is applied.
		if (GlobalVar.isValid) {
			expireTimeView.setTextColor(getActivity().getResources()
					.getColor(R.color.blue));// 设置到期时间颜色,当剩余时间无效时用警告色
		} else {
			expireTimeView.setTextColor(getActivity().getResources()
					.getColor(R.color.warning));// 设置到期时间颜色,当剩余时间无效时用警告色
		}
		super.onResume();
	}

	// 保存界面状态
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Both versions are saved even when null; the alerting flag is stored only when an alertor
		// exists, which restoreVersionCheck reads back.
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// 保存版本升级数据
			outState.putSerializable("CurrentVersion", currentVersion);
			outState.putSerializable("OnlineVersion", onlineVersion);
			if (upgradeAlertor != null) {
				outState.putBoolean("IsUpgradeAlerting",
						upgradeAlertor.isAlerting());
			}
		}
	}

	/**
	 * Stops the check the same way onDestroy does, but it also nulls versionClient and leaves the
	 * dialog and alertor alone. A later restoreVersionCheck then rebuilds the client and executor.
	 */
	public void stopNewVersionChecking() {
		if (versionClient != null) {
			versionClient.release();
			versionClient = null;
		}
		if (versionGetter != null) {
			versionGetter.quit();
		}
		if (getting != null) {
			getting.quit();
		}
		if (checkTask != null) {
			checkTask.cancel(true);
		}
		if (executor != null) {
			executor.shutdown();
		}
	}
}

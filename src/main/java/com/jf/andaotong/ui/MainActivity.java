/*
 * Runs the app's main screen: three tabs (introduction, guide, "myadt") whose fragments are
 * created on first use in their own containers, with currentModel and lastModel tracking which tab
 * is shown and which one the back key returns to. When no tab is left to return to, a second back
 * press within one second exits the whole app through CustomApp. Each start submits a background
 * check for a newer version to an executor, with the result going to accessHandler; a pending
 * upgrade prompt, the checked flag and the tab state are carried across recreation in the saved
 * bundle. Creation also runs the TTS data check that leads to the shared GlobalVar.mTTS engine,
 * starts the Baidu navigation engine, registers the new-message badge receiver, and starts the
 * play and background services and the GPS manager. onDestroy, and in part finish, tear these down
 * again. Intents that carry spotIds open the guide tab on those spots.
 */
package com.jf.andaotong.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BaiduNaviManager;
import com.jf.andaotong.R;
import com.jf.andaotong.broadcastreceiver.MyMessageNewReceiver;
import com.jf.andaotong.communal.GPSManager;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.entity.Version;
import com.jf.andaotong.entity.VersionClient;
import com.jf.andaotong.map.SpotMapActivity;
import com.jf.andaotong.mp3player.service.PlayService;
import com.jf.andaotong.service.BGService;
import com.jf.andaotong.util.AccessHandler;
import com.jf.andaotong.util.CustomApp;
import com.jf.andaotong.util.Getting;
import com.jf.andaotong.util.NewestVersionGetter;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class MainActivity extends FragmentActivity implements
		TextToSpeech.OnInitListener {

	/**
	 * Lets the guide tab take the back key: onBackPressed asks it only while currentModel is 1,
	 * and a true return skips the whole tab-return and exit logic.
	 */
	public interface OnBackKeyPressedListener {

		/**
		 * @return true-取消后续的退出操作；false-不取消后续的退出操作
		 */
		public boolean onClickBackKey();

	}

	private FragmentManager fragmentManager = null;
	private TableLayout introductionContainer = null;
	private TableLayout guideContainer = null;
	private TableLayout myadtContainer = null;
	private TextView regionNameText = null;
	private ImageView messageNewImage = null;
	private IntroductionFragment introductionFragment = null;
	private GuideFragment guideFragment = null;
	private MyadtFragment myadtFragment = null;
	String pendingText = "";

	/**
	 * Starts at creation time, so a back key pressed within one second of creation already counts
	 * as the second press and exits.
	 */
	private long lastBackTime = System.currentTimeMillis();
	private TableLayout mainContainer = null;
	/**
	 * When lastModel equals currentModel there is no tab for back to return to, and the back key
	 * instead arms the double-press exit.
	 */
	private int lastModel = 0; // 0-Introduction;1-Guide;2-Myadt。
	private int currentModel = 0; // 0-Introduction;1-Guide;2-Myadt。

	/**
	 * Runs the version-check task; it is created in onCreate and shut down in both finish and
	 * onDestroy.
	 */
	private ExecutorService executor = null;

	private OnBackKeyPressedListener backKeyListener;

	private Getting gettingTask = null;
	private NewestVersionGetter newestVersionGetter = null;
	private VersionClient versionClient = null;
	/**
	 * Handle to the submitted version check; onStart looks at it to avoid starting a second check
	 * while one is still running.
	 */
	private Future gettingFuture = null;

	Version currentVersion = null;
	Version onlineVersion = null;

	UpgradeAlertor upgradeAlertor = null;

	/**
	 * Once true, onStart starts no new version check; it survives recreation through the "Checked"
	 * bundle key.
	 */
	boolean checked = false;

	private MyMessageNewReceiver messageNewReceiver = null;

	/**
	 * Records the old tab as lastModel before switching, which is what lets backButtonClick return
	 * to it. The tab icons and text colours are updated even when the introduction is already
	 * shown.
	 */
	final void showIntroduction() {

		lastModel = currentModel;
		currentModel = 0;
		ImageView homeImage = (ImageView) findViewById(R.id.homeImage);
		homeImage.setImageResource(R.drawable.home_p);

		TextView homeText = (TextView) findViewById(R.id.homeText);
		Resources resources = getResources();
		homeText.setTextColor(resources.getColor(R.color.black));

		ImageView guideImage = (ImageView) findViewById(R.id.guideImage);
		guideImage.setImageResource(R.drawable.guide_n);

		ImageView myadtImage = (ImageView) findViewById(R.id.myadtImage);
		myadtImage.setImageResource(R.drawable.my_n);

		TextView myadtText = (TextView) findViewById(R.id.myadtText);
		myadtText
				.setTextColor(resources.getColorStateList(R.drawable.text_color));

		// Fragment creation and the container swap happen only when the introduction is not
		// already visible, so a repeated tap commits nothing new.
		if (introductionContainer.getVisibility() != TableLayout.VISIBLE) {

			// The fragment is created once and then reused; after recreation onCreate has already
			// fetched it from the FragmentManager, so this branch does not add a second copy.
			if (introductionFragment == null) {

				introductionFragment = new IntroductionFragment();

				FragmentTransaction ft = fragmentManager.beginTransaction();
				ft.replace(R.id.introductionContainer, introductionFragment);
				ft.commit();

			}

			introductionContainer.setVisibility(TableLayout.VISIBLE);
			guideContainer.setVisibility(TableLayout.GONE);
			myadtContainer.setVisibility(TableLayout.GONE);

		}

	}

	/**
	 * Mirrors showIntroduction for tab 2, and also hides the new-message badge once the tab
	 * actually opens.
	 */
	final void showMyadt() {

		lastModel = currentModel;
		currentModel = 2;

		ImageView myadtImage = (ImageView) findViewById(R.id.myadtImage);
		myadtImage.setImageResource(R.drawable.my_p);

		TextView myadtText = (TextView) findViewById(R.id.myadtText);
		Resources resources = getResources();
		myadtText.setTextColor(resources.getColorStateList(R.color.black));

		ImageView homeImage = (ImageView) findViewById(R.id.homeImage);
		homeImage.setImageResource(R.drawable.home_n);

		TextView homeText = (TextView) findViewById(R.id.homeText);
		homeText.setTextColor(resources
				.getColorStateList(R.drawable.text_color));

		ImageView guideImage = (ImageView) findViewById(R.id.guideImage);
		guideImage.setImageResource(R.drawable.guide_n);

		if (myadtContainer.getVisibility() != TableLayout.VISIBLE) {

			if (myadtFragment == null) {

				myadtFragment = new MyadtFragment();

				FragmentTransaction ft = fragmentManager.beginTransaction();
				ft.replace(R.id.myadtContainer, myadtFragment);
				ft.commit();

			}

			if (messageNewImage != null) {

				messageNewImage.setVisibility(ImageView.GONE);

			}

			myadtContainer.setVisibility(TableLayout.VISIBLE);
			introductionContainer.setVisibility(TableLayout.GONE);
			guideContainer.setVisibility(TableLayout.GONE);

		}

	}

	/**
	 * @return SD卡的根目录；null，无SD卡。
	 */
	private String getSdCardPath() {

		String path = null;

		// The mounted check matters because the result goes to the navigation engine's init, which
		// then receives null when there is no card.
		boolean isSDCardExist = Environment.getExternalStorageState()
				.equalsIgnoreCase(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (isSDCardExist) {

			path = Environment.getExternalStorageDirectory().toString();

		}

		return path;

	}

	// 接收新版本检测的结果。
	@SuppressLint("HandlerLeak")
	private AccessHandler accessHandler = new VersionCheckHandler(this);

	/**
	 * Package-private and read here only through isEngineInitSuccess.
	 */
	boolean engineInitSuccess = false;

	private BNaviEngineManager.NaviEngineInitListener naviInitListener = new NaviInitListener(
			this);

	/**
	 * Handles both the back key (byBackKey true) and other back paths; only the back key can
	 * trigger the toast or the exit. Example: opening the guide from the introduction leaves
	 * lastModel 0 and currentModel 1. Back hides the guide, and showIntroduction leaves current at
	 * 0, so the next press shows the toast.
	 */
	public void backButtonClick(boolean byBackKey) {

		long now = System.currentTimeMillis();

		// lastBackTime is refreshed on every non-exiting call, including calls that only switch
		// tabs. A press within 1000 ms of any earlier one therefore exits.
		if ((now - lastBackTime < 1000L) && byBackKey) {

			CustomApp.getInstance().exit();
			MainActivity.this.finish();

		} else {

			if (byBackKey && currentModel == lastModel) {

				Toast.makeText(MainActivity.this, "再次点击退出程序",
						Toast.LENGTH_SHORT).show();

			}

			lastBackTime = now;

			// A lastModel of 1 matches no case below, so such a press only hides the guide if it
			// is showing and then equalises the two fields.
			if (lastModel != currentModel) {

				if (currentModel == 1) {

					hiddenGuideAnimation();

				}

				switch (lastModel) {

				case 0:

					showIntroduction();
					break;
				case 2:

					showMyadt();

				}

				// showIntroduction and showMyadt set lastModel to the tab being left. Resetting it
				// here makes the returned-to tab count as having nothing behind it.
				lastModel = currentModel;

			}

		}

	}

	@Override
	public void finish() {

		if (versionClient != null) {

			versionClient.release();
			versionClient = null;

		}

		if (newestVersionGetter != null) {

			newestVersionGetter.quit();

		}

		if (gettingTask != null) {

			gettingTask.quit();

		}

		if (gettingFuture != null) {

			gettingFuture.cancel(true);

		}

		if (executor != null) {

			executor.shutdown();

		}

		if (myadtFragment != null) {

			myadtFragment.stopNewVersionChecking();

		}

		if (introductionFragment != null) {

			introductionFragment.stopRegionDiagramGetting();

		}

		Version.releaseInstance();

		if (upgradeAlertor != null) {

			upgradeAlertor.release();

		}

		super.finish();

	}

	public OnBackKeyPressedListener getBackListener() {

		return backKeyListener;

	}

	public int getCurrentModel() {

		return currentModel;

	}

	/**
	 * Clears the guide's spot list so a later plain tab visit does not reuse it. The main
	 * container is shown before the guide slides out.
	 */
	public void hiddenGuideAnimation() {

		guideFragment.setSpotIds(null);
		mainContainer.setVisibility(TableLayout.VISIBLE);
		guideContainer.startAnimation(AnimationUtils.loadAnimation(
				MainActivity.this, R.anim.push_right_out));
		// The view is hidden at once, yet the framework keeps drawing it while its push_right_out
		// animation runs, so the slide-out stays visible.
		guideContainer.setVisibility(TableLayout.GONE);

	}

	public boolean isEngineInitSuccess() {

		return engineInitSuccess;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 0 is the TTS data check started at the end of onCreate.
		if (requestCode == 0) {

			// Result 1 matches TextToSpeech.Engine.CHECK_VOICE_DATA_PASS and 0 matches
			// CHECK_VOICE_DATA_FAIL. Other results, such as missing data, leave GlobalVar.mTTS
			// unset.
			switch (resultCode) {

			case 0:

				try {

					Intent installIntent = new Intent();

					installIntent
							.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);

					startActivity(installIntent);

				} catch (Exception e) {

					e.printStackTrace();

				}

				break;
			case 1:

				try {

					// The application context keeps the shared engine from holding this activity.
					// onInit then picks its language.
					GlobalVar.mTTS = new TextToSpeech(this
							.getApplicationContext(), this);

				} catch (Exception e) {

					e.printStackTrace();

				}

				break;

			}

		}

	}

	@Override
	public void onBackPressed() {

		// Short-circuit order means the listener is only called on the guide tab; on the other
		// tabs, or when there is no listener, back goes straight to backButtonClick.
		if (backKeyListener == null || currentModel != 1
				|| !backKeyListener.onClickBackKey()) {

			backButtonClick(true);

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try {

			super.onCreate(savedInstanceState);

			try {

				// Created inside the inner try, so if it fails the outer setup still runs, while
				// onStart's submit then fails and is logged.
				executor = Executors.newCachedThreadPool();
				versionClient = new VersionClient(false);

				if (savedInstanceState != null) {

					// The flag is written only when an alertor existed, and getBoolean returns
					// false when the key is missing, so a prompt is rebuilt only if one was
					// showing.
					if (savedInstanceState
							.getBoolean("IsUpgradeAlerting")) {

						currentVersion = (Version) savedInstanceState
								.getSerializable("CurrentVersion");
						onlineVersion = (Version) savedInstanceState
								.getSerializable("OnlineVersion");

						if (upgradeAlertor == null) {

							upgradeAlertor = new UpgradeAlertor(
									MainActivity.this, currentVersion,
									onlineVersion);

						} else {

							upgradeAlertor.setCurrentVersion(currentVersion);
							upgradeAlertor.setOnlineVersion(onlineVersion);

						}

						// Shows the restored prompt again straight away from the saved versions;
						// the false argument is passed unchanged to UpgradeAlertor.
						upgradeAlertor.checkAndUpgrade(false);

					}

					checked = savedInstanceState.getBoolean("Checked");

				}

			} catch (Exception e) {

				Log.e("MainActivity", "启动检查最新版本失败，" + e.getMessage());

			}

			setContentView(R.layout.main);

			CustomApp.getInstance().addActivity(this);
			fragmentManager = this.getSupportFragmentManager();
			mainContainer = (TableLayout) findViewById(R.id.mainContainer);
			introductionContainer = (TableLayout) findViewById(R.id.introductionContainer);
			guideContainer = (TableLayout) findViewById(R.id.guideContainer);
			guideContainer.setOnTouchListener(new ConsumeTouchListener(this));
			myadtContainer = (TableLayout) findViewById(R.id.myadtContainer);

			TableLayout homeButton = (TableLayout) findViewById(R.id.homeButton);
			homeButton.setOnClickListener(new IntroClickListener(this));
			regionNameText = (TextView) homeButton.findViewById(R.id.homeText);

			TableLayout guideButton = (TableLayout) findViewById(R.id.guideButton);
			guideButton.setOnClickListener(new GuidePageClickListener(this));
			TableLayout myadtButton = (TableLayout) findViewById(R.id.myadtButton);
			myadtButton.setOnClickListener(new MyPageClickListener(this));

			// After recreation the framework has already re-added the fragments, so they are
			// looked up by container instead of created. The show methods create one only when the
			// lookup gives null. A restored guide keeps the tab that back returns to.
			if (savedInstanceState != null) {

				introductionFragment = (IntroductionFragment) fragmentManager
						.findFragmentById(R.id.introductionContainer);
				guideFragment = (GuideFragment) fragmentManager
						.findFragmentById(R.id.guideContainer);
				myadtFragment = (MyadtFragment) fragmentManager
						.findFragmentById(R.id.myadtContainer);
				lastModel = savedInstanceState.getInt("LastModel");
				currentModel = savedInstanceState.getInt("CurrentModel");

				// showIntroduction and showMyadt overwrite lastModel with the restored tab itself,
				// so after recreation on those tabs back has nothing to return to.
				if (currentModel == 0) {

					showIntroduction();

				} else if (currentModel == 2) {

					showMyadt();

				} else if (currentModel == 1) {

					showGuidePage();
					lastModel = savedInstanceState.getInt("LastModel");

				}

			} else {

				showIntroduction();

			}

			messageNewImage = (ImageView) findViewById(R.id.messageNewImage);
			messageNewImage.setVisibility(ImageView.GONE);
			this.messageNewReceiver = new MyMessageNewReceiver();
			this.messageNewReceiver.setNewShowingView(messageNewImage);

			IntentFilter intentFilter = new IntentFilter(
					"com.jf.andaotong.my_message_new_intent.action.MY_MESSAGE_NEW");

			// The receiver shows messageNewImage when this action arrives; it is unregistered in
			// onDestroy.
			this.registerReceiver(messageNewReceiver, intentFilter);

			// getSdCardPath may give null when no card is mounted. The init result reaches
			// naviInitListener.
			BaiduNaviManager.getInstance().initEngine(MainActivity.this,
					getSdCardPath(), naviInitListener,
					"YOUR_BAIDU_NAVI_KEY", null);

			// The notice dialog and the TTS check run only on a fresh start, not after recreation.
			if (savedInstanceState == null) {

				TipDialog tipDialog = new TipDialog(this);
				tipDialog.setContentView(R.layout.noticer);
				tipDialog.show();

				// The TTS data check answers in onActivityResult with request code 0.
				startActivityForResult(new Intent(
						TextToSpeech.Engine.ACTION_CHECK_TTS_DATA), 0);

			}

		} catch (Exception e) {

			Toast.makeText(MainActivity.this, "显示主页面失败，" + e.getMessage(),
					Toast.LENGTH_LONG).show();

			Log.e("MainActivity", "显示主页面失败，" + e.getMessage());

		}

		// This and the following steps sit outside the try, so services, GPS and the spotIds
		// handling still run if the layout setup above failed.
		GlobalVar.today = System.currentTimeMillis();

		startService(new Intent(MainActivity.this, PlayService.class));

		// Replaces any GPSManager left in GlobalVar; onResume creates one only if none exists.
		GlobalVar.mGPSManager = new GPSManager(this.getApplicationContext(),
				(LocationManager) this.getSystemService(Context.LOCATION_SERVICE));
		this.startService(new Intent(this.getApplicationContext(),
				BGService.class));

		// The launching intent is read again on every recreation, so a guide opened with spots is
		// handed the same spots once more.
		String[] spotIds = this.getIntent().getStringArrayExtra("spotIds");

		if (spotIds != null && spotIds.length > 0) {

			this.showGuidePage(spotIds);

		}

	}

	@Override
	protected void onDestroy() {

		// Teardown repeats finish's version-check cleanup, so a destroy without finish (for
		// example a rotation) still stops that work, and it also stops the services and the GPS.
		SpotMapActivity.clearMapControl();

		if (versionClient != null) {

			versionClient.release();
			versionClient = null;

		}

		if (newestVersionGetter != null) {

			newestVersionGetter.quit();

		}

		if (gettingTask != null) {

			gettingTask.quit();

		}

		if (gettingFuture != null) {

			gettingFuture.cancel(true);

		}

		if (executor != null) {

			executor.shutdown();

		}

		if (guideFragment != null) {

			guideFragment.exit();

		}

		if (myadtFragment != null) {

			myadtFragment.stopNewVersionChecking();

		}

		if (introductionFragment != null) {

			introductionFragment.stopRegionDiagramGetting();

		}

		this.stopService(new Intent(this.getApplicationContext(),
				BGService.class));
		this.stopService(new Intent(MainActivity.this, PlayService.class));

		if (GlobalVar.mGPSManager != null) {

			GlobalVar.mGPSManager.stopListener();
			GlobalVar.mGPSManager.stopNetLocation();
			GlobalVar.mGPSManager.realseComm();

		}

		// A rotation keeps the engine: the new activity runs no TTS check to create it again.
		if (GlobalVar.mTTS != null && !isChangingConfigurations()) {

			GlobalVar.mTTS.stop();
			GlobalVar.mTTS.shutdown();
			GlobalVar.mTTS = null;

		}

		if (messageNewReceiver != null) {

			this.unregisterReceiver(messageNewReceiver);

		}

		// notify may only be called while holding the monitor of the object it is called on, so
		// the block synchronizes on the same CustomApp instance. Without it notify would throw
		// IllegalMonitorStateException.
		synchronized (CustomApp.getInstance()) {

			Version.releaseInstance();

			if (upgradeAlertor != null) {

				upgradeAlertor.release();

			}

			CustomApp.getInstance().removeActivityListLastObject();
			CustomApp.getInstance().clearActivities();
			CustomApp.getInstance().notify();

		}

		super.onDestroy();

	}

	@Override
	public void onInit(int status) {

		// onInit runs only for the engine created in onActivityResult; a failed status leaves that
		// engine in GlobalVar.mTTS as it is.
		if (status == TextToSpeech.SUCCESS) {

			try {

				// If US English lacks data or is unsupported, the shared reference is cleared, so
				// GlobalVar.mTTS ends up null.
				int result = GlobalVar.mTTS.setLanguage(Locale.US);

				// 设置发音语言

				if (result == TextToSpeech.LANG_MISSING_DATA
						|| result == TextToSpeech.LANG_NOT_SUPPORTED) {

					// 判断语言是否可用
					GlobalVar.mTTS = null;

				}

			} catch (Exception e) {

				e.printStackTrace();

			}

		}

	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);

		// The activity can receive a new intent without being recreated, so spotIds are handled
		// here as well as in onCreate.
		String[] spotIds = intent.getStringArrayExtra("spotIds");

		if (spotIds != null && spotIds.length > 0) {

			this.showGuidePage(spotIds);

		}

	}

	@Override
	protected void onResume() {

		super.onResume();
		if (GlobalVar.mGPSManager == null) {

			GlobalVar.mGPSManager = new GPSManager(
					this.getApplicationContext(),
					(LocationManager) this
							.getSystemService(Context.LOCATION_SERVICE));

		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

		// Both versions are written even when they are null; onCreate reads them back only when
		// IsUpgradeAlerting was stored as true.
		if (outState != null) {

			outState.putSerializable("CurrentVersion",
					currentVersion);
			outState.putSerializable("OnlineVersion",
					onlineVersion);
			if (upgradeAlertor != null) {

				outState.putBoolean("IsUpgradeAlerting",
						upgradeAlertor.isAlerting());

			}

			outState.putBoolean("Checked", checked);
			outState.putInt("LastModel", lastModel);
			outState.putInt("CurrentModel", currentModel);

		}

	}

	@Override
	protected void onStart() {

		try {

			super.onStart();

			// 判断是否有新版本。
			try {

				// A check starts only when no upgrade prompt is showing, none has completed
				// (checked is false), and no earlier task is still pending.
				if ((upgradeAlertor == null || !upgradeAlertor.isAlerting())
						&& !checked
						&& (gettingTask == null || gettingFuture == null
								|| gettingFuture.isCancelled() || gettingFuture
								.isDone())) {

					newestVersionGetter = new NewestVersionGetter(this,
							versionClient);
					gettingTask = new Getting(newestVersionGetter,
							accessHandler);
					// The task runs NewestVersionGetter with versionClient, and its outcome is
					// posted to accessHandler rather than returned here.
					gettingFuture = executor.submit(gettingTask);

				}

			} catch (Exception e) {

				Log.e("MainActivity", "判断检测新版本失败，" + e.getMessage());

			}

			if (GlobalVar.regionDoc != null) {

				// regionNameText is the home tab's label, so the home tab shows the current
				// region's name.
				regionNameText.setText(GlobalVar.regionDoc.getName());

			}

		} catch (Exception e) {

			Log.e("MainActivity", "onStart失败，" + e.getMessage());

		}

	}

	public void setBackListener(OnBackKeyPressedListener backListener) {

		backKeyListener = backListener;

	}

	public void showGuideAnimation() {

		mainContainer.setVisibility(TableLayout.GONE);
		guideContainer.startAnimation(AnimationUtils.loadAnimation(
				MainActivity.this, R.anim.push_right_in));
		guideContainer.setVisibility(TableLayout.VISIBLE);

	}

	/**
	 * Called with no arguments from the tab button and with spot ids from intents. Only the
	 * no-argument form records the previous tab, so a guide opened from an intent returns to
	 * whatever lastModel already held.
	 */
	public void showGuidePage(String... spotIds) {

		if (spotIds == null || spotIds.length < 1) {

			lastModel = currentModel;

		}

		currentModel = 1;

		// If the guide is already visible, new spots are handed over without animating or touching
		// the tab icons.
		if (guideContainer.getVisibility() == TableLayout.VISIBLE) {

			if (spotIds != null && spotIds.length > 0) {

				guideFragment.setSpotIds(spotIds);

			}

		} else {

			// A new fragment is committed and set up by the framework. An existing one is instead
			// refreshed through initMsgAndGuideInfo, because its container was only hidden.
			if (guideFragment == null) {

				FragmentTransaction ft = fragmentManager.beginTransaction();

				guideFragment = new GuideFragment();

				ft.replace(R.id.guideContainer, guideFragment);
				ft.commit();

			} else {

				guideFragment.initMsgAndGuideInfo();

			}

			showGuideAnimation();

			// Spots are set after the slide-in has started; this is the only place where spots
			// reach the fragment when the guide was hidden.
			if (spotIds != null && spotIds.length > 0) {

				guideFragment.setSpotIds(spotIds);

			}

			ImageView guideImage = (ImageView) findViewById(R.id.guideImage);
			guideImage.setImageResource(R.drawable.guide_d);

			ImageView homeImage = (ImageView) findViewById(R.id.homeImage);
			homeImage.setImageResource(R.drawable.home_n);

			TextView homeText = (TextView) findViewById(R.id.homeText);
			Resources resources = getResources();
			homeText.setTextColor(resources
					.getColorStateList(R.drawable.text_color));

			ImageView myadtImage = (ImageView) findViewById(R.id.myadtImage);
			myadtImage.setImageResource(R.drawable.my_n);

			TextView myadtText = (TextView) findViewById(R.id.myadtText);
			myadtText.setTextColor(resources
					.getColorStateList(R.drawable.text_color));

		}

	}

}

/*
 * A background Android service that keeps the handset in contact with its server and loads its
 * local state. onCreate creates the shared send and receive queues, the communication timer, the
 * WiFi timer task and the validity-check task, then registers the broadcast receiver;
 * onStartCommand starts an InitTask when a region is selected. Apart from sendHeartBeat calling
 * processSendQueue, the package-visible methods are not called from this class itself. initVars
 * fills GlobalVar from SQLite under the DBOpenHelper.dbFlag lock, the validity methods ask the
 * server and persist the result in the "ADTConfig" preferences, and processReceiveQueue hands each
 * received message to a handler chosen by its type number.
 */
package com.jf.andaotong.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.jf.andaotong.communal.Announcement;
import com.jf.andaotong.communal.CallerMessageNotice;
import com.jf.andaotong.communal.CommManager;
import com.jf.andaotong.communal.ConfigBS;
import com.jf.andaotong.communal.CornetAllocNotice;
import com.jf.andaotong.communal.Encryption;
import com.jf.andaotong.communal.FeeNotice;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.communal.GuideInfoList;
import com.jf.andaotong.communal.GuideStandardNotice;
import com.jf.andaotong.communal.GuideTextNotice;
import com.jf.andaotong.communal.LocalDownDoc;
import com.jf.andaotong.communal.LocationReport;
import com.jf.andaotong.communal.MediaFileNotice;
import com.jf.andaotong.communal.MyCornet;
import com.jf.andaotong.communal.QuestionNotice;
import com.jf.andaotong.communal.ReceiveQueueManager;
import com.jf.andaotong.communal.Receiver;
import com.jf.andaotong.communal.RescueAnswer;
import com.jf.andaotong.communal.RescueNotice;
import com.jf.andaotong.communal.ScenicArrived;
import com.jf.andaotong.communal.ScenicDownloadList;
import com.jf.andaotong.communal.SelfhelpRescue;
import com.jf.andaotong.communal.SendQueueManager;
import com.jf.andaotong.communal.ShortMessageNotice;
import com.jf.andaotong.communal.SurveyQuestionNotice;
import com.jf.andaotong.communal.TimerCommunication;
import com.jf.andaotong.communal.TimerTaskWiFi;
import com.jf.andaotong.communal.VisitedSpotNotice;
import com.jf.andaotong.communal.WifiAdmin;
import com.jf.andaotong.database.DBOpenHelper;
import com.jf.andaotong.util.WebClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BGService extends Service {
	private CommReceiver commReceiver;
	TimerCommunication timerCommunication;
	static boolean running = true;
	// 夜间清除访问标志后置false,5点后恢复为true
	static boolean resetPending = true;
	ValidityCheckTask heartbeatTask;
	/**
	 * 180000 ms, three minutes; sendHeartBeat measures both the last position report and the last
	 * heartbeat against it.
	 */
	private final int heartBeatInterval = (60 * 3) * 1000;

	ServiceHandler handler;

	TimerTaskWiFi wifiTimerTask = null;
	/**
	 * Cancelled in onDestroy; a cancelled java.util.Timer cannot schedule again, so this field is
	 * usable for one service instance only.
	 */
	final Timer timer = new Timer();
	RegisterPreCardTask registerTask = null;
	boolean registering = false;
	boolean pending = false;
	private InitTask initTask = null;

	/**
	 * Wall-clock milliseconds, recorded as the last step of onCreate.
	 */
	long startTime = 0;

	/**
	 * Means a usable server answer arrived, not that the device is valid; once true, later
	 * ensureDeviceValid calls skip their retry loop. The verdict itself is kept in
	 * GlobalVar.isValid.
	 */
	boolean deviceValid = false;
	boolean busy = false;

	public BGService() {
		super();
		// Created in the constructor, before onCreate runs, so the handler exists as soon as the
		// instance does.
		handler = new ServiceHandler(this);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null makes the service start-only; clients cannot bind to it.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Each queue is created only when it is null, so one that already exists in GlobalVar is
		// kept and shared rather than replaced.
		if (GlobalVar.sendQueue == null)
			GlobalVar.sendQueue = new SendQueueManager(getApplicationContext());
		if (GlobalVar.receiveQueue == null)
			GlobalVar.receiveQueue = new ReceiveQueueManager(
					getApplicationContext());

		GlobalVar.conMan = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (commReceiver == null)
			commReceiver = new CommReceiver(this);

		if (timerCommunication == null)
			timerCommunication = new TimerCommunication(getApplicationContext());

		// The device id is set by the application before the service is created; without one the
		// response template keeps its placeholder id.
		if (GlobalVar.deviceId != null)
			CommManager.sendSocketQueue.UpdateDeviceId(GlobalVar.deviceId);

		if (wifiTimerTask == null) {
			// The handset coordinates are copied as double values at this moment; initVars later
			// replaces handDevice's coordinates with the region's gravity values.
			wifiTimerTask = new TimerTaskWiFi(this,
					GlobalVar.handDevice.getLongitude(),
					GlobalVar.handDevice.getLatitude());
		}

		if (heartbeatTask == null) {
			heartbeatTask = new ValidityCheckTask(this);
		}

		// Registered last, after the objects that handle communication exist; onDestroy
		// unregisters it.
		registerReceiver(commReceiver, new IntentFilter(
				GlobalVar.COMM_RECEIVE_ACTION));
		startTime = System.currentTimeMillis();
	}

	@Override
	public void onDestroy() {
		// Teardown runs in order: heartbeat task, timer, GPS listeners, WiFi task, receiver, then
		// communication. An exception at any step skips every later step, including
		// super.onDestroy.
		try {
			if (heartbeatTask != null) {
				heartbeatTask.cancel();
			}
			heartbeatTask = null;
			if (timer != null) {
				timer.cancel();
			}

			if (GlobalVar.mGPSManager != null) {
				GlobalVar.mGPSManager.stopListener();
				GlobalVar.mGPSManager.stopNetLocation();
				GlobalVar.mGPSManager.realseComm();
			}

			if (wifiTimerTask != null) {
				wifiTimerTask.exit();
			}
			wifiTimerTask = null;

			if (commReceiver != null) {
				unregisterReceiver(commReceiver);
			}
			commReceiver = null;

			// No null check here; it depends on onCreate having created timerCommunication.
			timerCommunication.exit();
			timerCommunication = null;

			super.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// InitTask runs only when a region id is set. Each start command creates a new task
			// and a new cached thread pool, so repeated starts can run initialisation more than
			// once in parallel.
			if (!GlobalVar.regionDoc.getRegionId().isEmpty()) {
				initTask = new InitTask(this, 0, this);
				initTask.executeOnExecutor(Executors.newCachedThreadPool(),
						"init");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Returns whatever the default Service implementation chooses as the restart mode.
		return super.onStartCommand(intent, flags, startId);
	}

	// queue a heartbeat packet when nothing was reported for the interval
	final void sendHeartBeat(long tick) {
		// 200-byte scratch buffer; generateDatagram returns how many bytes it filled, and only
		// that many are queued.
		byte[] data = new byte[200];
		int len;

		// Both gaps must reach the interval. Example: tick 1,000,000 with lastMomentReport 850,000
		// gives a gap of 150,000 < 180,000, so nothing is sent.
		if ((tick - GlobalVar.lastMomentReport >= heartBeatInterval)
				&& (tick - GlobalVar.lastHeartBeat >= heartBeatInterval)) {
			// A heartbeat is queued only when nothing awaits a response, the queue is empty and
			// CheckElementTimeout reports a negative value. Otherwise it is skipped.
			if ((CommManager.sendSocketQueue.getRespondCount() == 0)
					&& (CommManager.sendSocketQueue.IsEmpty())
					&& (CommManager.sendSocketQueue.CheckElementTimeout() < 0)) {
				LocationReport heartBeat = new LocationReport(7, 1,
						GlobalVar.deviceId, tick, WifiAdmin.currentWiFiId, 0.0, 0.0);
				len = heartBeat.generateDatagram(data);
				CommManager.sendSocketQueue.AppendRaw(data, len);
			}
			// Updated even when no heartbeat was queued, so the next attempt waits another full
			// interval; the send queue is still flushed.
			GlobalVar.lastHeartBeat = tick;
			processSendQueue();
		}
	}

	// dispatch received messages by type
	final void processReceiveQueue() {
		Receiver receiver;
		// The size is read outside the lock, and only removeFirst is synchronized; a null entry is
		// skipped.
		while (GlobalVar.receiveQueue.size() > 0) {
			synchronized (GlobalVar.receiveQueue) {
				receiver = GlobalVar.receiveQueue.removeFirst();
			}
			if (receiver != null) {
				// The type number picks both the cast and the handler, so the queue must hold the
				// subclass matching each type, or the cast throws and ends this loop. A new
				// handler object is built for each message, and unlisted types are dropped.
				switch (receiver.getMessageType()) {
				case 7:
					Log.d("process_datagram:", "before Process_message7");
					MediaFileNotice mediaFileNotice = (MediaFileNotice) receiver;
					Process_message07 process_message7 = new Process_message07(
							this);
					// A media notice that is neither MP3 nor MP4 plays nothing.
					if (mediaFileNotice.isMp3())
						process_message7.play_mp3(
								mediaFileNotice.getSpotId(),
								mediaFileNotice.getMediaFile(),
								mediaFileNotice.getDirection(),
								mediaFileNotice.getVoiceCategory(),
								mediaFileNotice.getGuidingFile(),
								mediaFileNotice.getArrived());
					else if (mediaFileNotice.isMp4()) {
						process_message7.play_mp4(
								mediaFileNotice.getSpotId(),
								mediaFileNotice.getMediaFile(),
								mediaFileNotice.getVoiceCategory());
					}

					break;
				case 8:
					RescueAnswer rescueAnswer = (RescueAnswer) receiver;
					Process_message08 process_message8 = new Process_message08(
							this);
					process_message8.process_RescueAnswer(rescueAnswer);

					break;
				case 9:
					Announcement announcement = (Announcement) receiver;
					Process_message09 process_message9 = new Process_message09(
							this);

					process_message9.play_announcement(announcement);

					break;
				case 11:
					QuestionNotice questionNotice = (QuestionNotice) receiver;
					new Process_message11(this)
							.play_guideQuestionNotice(questionNotice);
					break;
				case 12:
					SurveyQuestionNotice surveyQuestionNotice = (SurveyQuestionNotice) receiver;
					new Process_message12(this)
							.process_SurveyQuestionNotice(surveyQuestionNotice);
					break;
				case 18:
					ShortMessageNotice shortMessageNotice = (ShortMessageNotice) receiver;
					new Process_message18(this)
							.process_ShortMessageNotice(shortMessageNotice);
					break;
				case 19:
					CallerMessageNotice callerMessageNotice = (CallerMessageNotice) receiver;
					new Process_message19(this)
							.process_CallerMessageNotice(callerMessageNotice);
					break;
				// Types 22, 23 and 24 share one cornet-table update.
				case 22:
				case 23:
				case 24:
					CornetAllocNotice cornetAllocNotice = (CornetAllocNotice) receiver;
					new Process_message22().updateCornetTable(cornetAllocNotice);
					break;
				case 33:
					VisitedSpotNotice visitedSpotNotice = (VisitedSpotNotice) receiver;
					new Process_message33(this)
							.updateVisitedSceneSpot(visitedSpotNotice);
					break;
				case 35:
					MyCornet myCornet = (MyCornet) receiver;
					new Process_message35().process_MyCornet(myCornet);
					break;
				case 37:
					ScenicDownloadList scenicDownloadList = (ScenicDownloadList) receiver;
					new Process_message37()
							.process_DownloadList(scenicDownloadList);
					break;
				case 99:
					FeeNotice feeNotice = (FeeNotice) receiver;
					new Process_message99(this).process_FeeNotice(feeNotice);
					break;
				case 108:
					// Type 108, like 8 and 208, is handled by Process_message08 through a
					// different method.
					RescueNotice rescueNotice = (RescueNotice) receiver;
					new Process_message08(this)
							.process_RescueNotice(rescueNotice);
					break;
				case 110:
					// Types 110 and 210 both go to Process_message10, using the text and standard
					// variants.
					GuideTextNotice guideTextNotice = (GuideTextNotice) receiver;
					new Process_message10(this)
							.play_guideTextNotice(guideTextNotice);
					break;
				case 137:
					GuideInfoList guideInfoList = (GuideInfoList) receiver;
					new Process_message37().process_GuideInfoList(guideInfoList);
					break;
				case 210:
					GuideStandardNotice guideStandardNotice = (GuideStandardNotice) receiver;
					new Process_message10(this)
							.play_guideStandardNotice(guideStandardNotice);
					break;
				case 208:
					SelfhelpRescue selfhelpRescue = (SelfhelpRescue) receiver;
					new Process_message08(this)
							.process_SelfhelpRescue(selfhelpRescue);
					break;
				default:
					break;
				}
			}
		}
	}

	// init hand device
	final void initVars() {
		// Date columns are parsed by string length: 19 characters matches the full pattern, 16
		// drops the seconds, and any other length is tried as a date alone.
		SimpleDateFormat dateFormatYmdhms = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
		SimpleDateFormat dateFormatYmd = new SimpleDateFormat(
				"yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);
		SimpleDateFormat dataFormatYmdhm = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm", Locale.SIMPLIFIED_CHINESE);
		// get data from the database

		synchronized (DBOpenHelper.dbFlag) {
			SQLiteDatabase db = DBOpenHelper.getReadDatabase();
			Cursor c = null;
			Log.d("initvars:", "handDevices");
			try {
				// Only the first row is read, and columns are read by position 1 to 17, so the
				// table's column order must match these indices.
				c = db.rawQuery("select * from handDevice", new String[] {});
				if (c.moveToNext()) {
					GlobalVar.handDevice.setDeviceowner(c.getString(1));
					GlobalVar.handDevice.setDeviceType(c.getString(2));
					GlobalVar.handDevice.setlanguageNo(c.getInt(3));
					GlobalVar.handDevice.setPaymentMethod(c.getString(4));
					GlobalVar.handDevice.setChargingway(c.getString(5));
					GlobalVar.handDevice.setSurplusPay(c.getInt(6));
					GlobalVar.handDevice.setCharges(c.getInt(7));
					GlobalVar.handDevice.setPaidIn(c.getInt(8));
					GlobalVar.handDevice.setPhoneNumber(c.getString(9));
					GlobalVar.handDevice.setNickname(c.getString(10));
					GlobalVar.handDevice.setMobileCornet(c.getString(11));
					String strDate = c.getString(12);
					Calendar turnOnTime = Calendar.getInstance();
					// Calendar months are zero-based, so month 12 is past December and the lenient
					// calendar rolls it into January of 2101. An empty or unparseable turn-on time
					// becomes a far-future moment that keeps the current time of day.
					if (strDate.isEmpty())
						turnOnTime.set(2100, 12, 31);
					else
						try {
							if (strDate.length() == 19)
								turnOnTime.setTime(dateFormatYmdhms.parse(strDate
										.trim()));
							else if (strDate.length() == 16)
								turnOnTime.setTime(dataFormatYmdhm.parse(strDate
										.trim()));
							else
								turnOnTime.setTime(dateFormatYmd.parse(strDate
										.trim()));
						} catch (ParseException e) {
							turnOnTime.set(2100, 12, 31);
						}
					GlobalVar.handDevice.setTurnonTime(turnOnTime);
					System.out
							.println(GlobalVar.handDevice.getTurnonTime());
					strDate = c.getString(13);
					Calendar expireTime = Calendar.getInstance();
					// Month 1 is February of 1970, so an empty or unparseable expiry always lies
					// in the past.
					if (strDate.isEmpty())
						expireTime.set(1970, 1, 1);
					else
						try {
							if (strDate.length() == 19)
								expireTime.setTime(dateFormatYmdhms.parse(strDate
										.trim()));
							else if (strDate.length() == 16)
								expireTime.setTime(dataFormatYmdhm.parse(strDate
										.trim()));
							else
								expireTime.setTime(dateFormatYmd.parse(strDate
										.trim()));
						} catch (ParseException e) {
							expireTime.set(1970, 1, 1);
						}
					GlobalVar.handDevice.setExpireTime(expireTime);

					GlobalVar.handDevice.setServicePointId(c.getString(14));
					GlobalVar.handDevice.setLineId(c.getString(15));
					GlobalVar.servicePointId = GlobalVar.handDevice
							.getServicePointId();
					GlobalVar.handDevice.setTeamId(c.getString(16));
					GlobalVar.handDevice.setValidity(c.getInt(17));
				}
				// Closed here on success; the finally block checks isClosed so the cursor is not
				// closed twice.
				c.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (c != null && !c.isClosed())
					c.close();
			}
			// Runs even when no handDevice row exists: the id always comes from GlobalVar.deviceId
			// and the coordinates from the region's gravity values.
			GlobalVar.handDevice.setHandDeviceId(GlobalVar.deviceId);
			GlobalVar.handDevice.setLongitude(GlobalVar.regionDoc.getXGravity());
			GlobalVar.handDevice.setLatitude(GlobalVar.regionDoc.getYGravity());

			Log.d("initvars:", "basestations");
			// The station table is cleared before reloading, so a failure part-way leaves only the
			// stations read before it.
			WifiAdmin.mManagerBS.Clear();
			try {
				c = db.rawQuery(
						"select basestationId,bsType,spotId,longitude,latitude,visited,orientation,"
								+ "directionFile,dbm,secureType,password,bsException,bsRelevance,detection,realXPoint,realYPoint from basestations where regionId=?",
						new String[] { GlobalVar.regionDoc.getRegionId() });
				while (c.moveToNext()) {
					ConfigBS configBS = new ConfigBS();
					configBS.setBasestationId(c.getString(0));
					configBS.setBstype(c.getString(1));
					configBS.setSpotId(c.getString(2));
					configBS.setLongitude(c.getDouble(3));
					configBS.setLatitude(c.getDouble(4));
					if (c.getInt(5) > 0)
						configBS.setVisited(true);
					else
						configBS.setVisited(false);
					configBS.setOrientation(c.getString(6));
					configBS.setDirectionFile(c.getString(7));
					configBS.setDbm(c.getInt(8));
					configBS.setSecureType(c.getString(9));
					configBS.setPassword(c.getString(10));
					// A comma list such as "A,B" adds two excluded stations. A NULL column makes
					// trim throw, which the catch below handles by ending the load of the
					// remaining stations.
					String exception = c.getString(11).trim();
					if (exception.length() > 0) {
						String[] ss = exception.split(",");
						for (String str : ss)
							configBS.addExceptBS(str);
					}
					String relevance = c.getString(12).trim();
					if (relevance.length() > 0) {
						String[] ss = relevance.split(",");
						for (String str : ss)
							configBS.addRelevBS(str);
					}
					configBS.setDetection(c.getInt(13));
					configBS.setRealXPoint(c.getDouble(14));
					configBS.setRealYPoint(c.getDouble(15));
					WifiAdmin.mManagerBS.Put(configBS);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (c != null && !c.isClosed())
					c.close();
			}
			Log.d("initvars:", "configIP");
			try {
				// Only the first TcpConfig row sets the server address.
				c = db.rawQuery("select IP,Port,domain from TcpConfig",
						new String[] {});
				if (c.moveToNext()) {
					GlobalVar.configIP.setIP(c.getString(0));
					GlobalVar.configIP.setPort(c.getInt(1));
					GlobalVar.configIP.setDomain(c.getString(2));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (c != null && !c.isClosed())
					c.close();
			}

			// Each sub-area of the current region starts as not arrived; the list is rebuilt on
			// every call.
			GlobalVar.scenicArrivedList.clear();
			try {
				ScenicArrived scenicArrived;
				c = db.rawQuery(
						"select spotId,spotType from scenespots where (spotType=? or spotType=?) and regionId=?",
						new String[] { "分景区", "子景区",
								GlobalVar.regionDoc.getRegionId() });
				while (c.moveToNext()) {
					scenicArrived = new ScenicArrived(c.getString(0), false);
					GlobalVar.scenicArrivedList.add(scenicArrived);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (c != null && !c.isClosed())
					c.close();
			}

			// Rebuilt from every GuideInfo row, with no region filter.
			GlobalVar.localDownDocList.clear();
			try {
				LocalDownDoc localDownDoc;
				c = db.rawQuery("select spotId,ssid,localUrl from GuideInfo",
						new String[] {});
				while (c.moveToNext()) {
					localDownDoc = new LocalDownDoc(c.getString(0),
							c.getString(1), c.getString(2));
					GlobalVar.localDownDocList.add(localDownDoc);
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (c != null && !c.isClosed())
					c.close();
			}

			try {
				// 更新 visited of scenespots
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd 00:00:00",
						Locale.getDefault());
				Date date = new Date();

				db.execSQL(
						"update scenespots set visited=0,arrivalTime='' where visited=1 and arrivalTime<=?",
						new Object[] { format.format(date).toString() });
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	// check device validity with the server, retrying up to 100 times
	final void ensureDeviceValid() {
		int i = 0;

		// An empty domain skips the server entirely and marks the device invalid.
		if (GlobalVar.regionDoc.getDomain().length() > 0) {
			// Up to 100 attempts, 10 s apart, which is about 16.5 minutes of sleeping at worst.
			// The calling thread blocks for that long, so this must not run on the main thread.
			while (i < 100 && deviceValid == false) {
				i++;

				deviceValid = checkDeviceValidity();
				if (deviceValid == false) {
					try {
						Thread.sleep(10000);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		} else
			GlobalVar.isValid = false;

		// The log reports GlobalVar.isValid, which still holds any earlier value if the server
		// never answered.
		if (GlobalVar.isValid)
			Log.e("MainActivity", "The device is valid");
		else
			Log.e("MainActivity", "The device is invalid");
	}

	// query hand device validity from the server; false only when no usable answer was received
	private boolean checkDeviceValidity() {
		// Starts true; false comes only from a missing or non-string reply, a reply without
		// succflag, or an exception in the outer try. A reply whose succflag is not "success"
		// still returns true and ends the retries.
		boolean ret = true;
		WebClient httpClient = null;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		try {
			String url = GlobalVar.regionDoc.getDomain()
					+ "HandDevice/GetDeviceValidity";
			httpClient = new WebClient(url, 30000, 30000);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The request posts the encrypted device id, the region id, the password and the phone
			// model under the keys i, r, p and mode.
			params.add(new BasicNameValuePair("i", Encryption
					.Encrypt(GlobalVar.deviceId)));
			params.add(new BasicNameValuePair("r", GlobalVar.regionDoc
					.getRegionId()));
			params.add(new BasicNameValuePair("p", GlobalVar.httppassward));
			params.add(new BasicNameValuePair("mode", Build.MODEL));
			Object result = httpClient.post(params);
			JSONObject jsonObject;
			if (result != null && result instanceof String) {
				jsonObject = new JSONObject(result.toString());
				if (jsonObject.has("succflag")) {
					try {
						if (jsonObject.getString("succflag").equalsIgnoreCase(
								"success")) {
							if (jsonObject.has("validity")) {
								synchronized (GlobalVar.handDevice) {
									GlobalVar.handDevice.setValidity(jsonObject
											.getInt("validity"));
								}
								// Only validity 1 makes the device valid; any other value clears
								// GlobalVar.isValid.
								if (GlobalVar.handDevice.getValidity() == 1)
									GlobalVar.isValid = true;
								else
									GlobalVar.isValid = false;
							}
							if (jsonObject.has("rate")) {
								// The server-supplied rate replaces the local value; saveLastCheck
								// later persists it.
								WifiAdmin.wifiRate = jsonObject.getDouble("rate");
							}

							// Saves only when parseJSONString accepts the "info" field and the
							// device is valid. A missing "info" field throws into the inner catch,
							// which skips saving while the method still returns true.
							if (GlobalVar.handDevice.parseJSONString(jsonObject.getString("info"),GlobalVar.deviceId) && GlobalVar.isValid == true) {
								saveLastCheck();
								// save hand device into data
								ContentValues contentValues = new ContentValues();
								contentValues.put("handDeviceId",
										GlobalVar.handDevice.getHandDeviceId());
								contentValues.put("deviceType",
										GlobalVar.handDevice.getDeviceType());
								contentValues.put("surplusPay",
										GlobalVar.handDevice.getSurplusPay());
								contentValues.put("servicePointId",
										GlobalVar.handDevice.getServicePointId());
								contentValues.put("turnonTime", format
										.format(GlobalVar.handDevice
												.getTurnonTime().getTime()));
								contentValues.put("expireTime", format
										.format(GlobalVar.handDevice
												.getExpireTime().getTime()));
								contentValues.put("nickname",
										GlobalVar.handDevice.getNickname());
								contentValues.put("groupId",
										GlobalVar.handDevice.getGroupId());
								// Stored as the literal 1 because this branch is reached only
								// while GlobalVar.isValid is true.
								contentValues.put("validity", 1);
								synchronized (DBOpenHelper.dbFlag) {
									try {
										// A null where-clause updates every row of handDevice.
										DBOpenHelper.getWriteDatabase().update(
												"handDevice", contentValues, null,
												null);
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else
					ret = false;
			} else
				ret = false;
		} catch (Exception ex) {
			ret = false;
			ex.printStackTrace();
		}
		// Because every exception is caught above, the client is released on every path.
		if (httpClient != null)
			httpClient.release();

		return ret;
	}

	// save the last check time and WiFi rate to the preferences
	synchronized final void saveLastCheck() {
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		try {
			SharedPreferences settings = getApplicationContext()
					.getSharedPreferences("ADTConfig", 0);
			SharedPreferences.Editor editor = settings.edit();
			// The current time is used only when no check time is set yet; otherwise the existing
			// value, for example one restored by loadLastCheck, is written back.
			if (GlobalVar.checkTime == null) {
				GlobalVar.checkTime = Calendar.getInstance();
				GlobalVar.checkTime.setTimeInMillis(System.currentTimeMillis());
			}
			editor.putString("checkTime",
					sdf.format(GlobalVar.checkTime.getTime()));
			editor.putFloat("WiFiRate", (float) WifiAdmin.wifiRate);
			// commit writes synchronously. It shares the instance lock with loadLastCheck, so a
			// save and a load never interleave.
			editor.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// process send queue initiatively
	final void processSendQueue() {
		// Sends queued data at once instead of waiting for the communication timer, then has it
		// check its connection.
		timerCommunication.ProcSendQueue();
		timerCommunication.notifyCheckIfConnecting();
	}

	// restore the last check; a check within 36 hours keeps the device valid for another hour
	synchronized final void loadLastCheck() {
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		SimpleDateFormat shortSdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm", Locale.getDefault());

		SharedPreferences settings = getApplicationContext()
				.getSharedPreferences("ADTConfig", 0);
		// Defaults to 0 when the preference was never saved.
		GlobalVar.freeHours = settings.getInt("freeHours", 0);
		Log.v("getLastCheck:", "freeHours:" + GlobalVar.freeHours);

		String strCheckTime = settings.getString(
				"checkTime", "");
		Log.v("getLastCheck:", "checkTime:" + strCheckTime);
		if (!strCheckTime.isEmpty())
			try {
				GlobalVar.checkTime = Calendar.getInstance();

				// A 19-character value parses with seconds; any other length uses the minute
				// pattern. If parsing fails, checkTime stays at the current time set just above.
				if (strCheckTime.length() == 19)
					GlobalVar.checkTime.setTime(sdf.parse(strCheckTime));
				else
					GlobalVar.checkTime
							.setTime(shortSdf.parse(strCheckTime));

				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(System.currentTimeMillis());
				// The check must be newer than 36 hours ago. A check 30 hours old passes and one
				// 40 hours old fails, provided handDevice also reports itself valid.
				c.add(Calendar.HOUR, -36);
				if (GlobalVar.checkTime != null
						&& GlobalVar.checkTime.compareTo(c) > 0
						&& GlobalVar.handDevice.isValid()) {
					GlobalVar.isValid = true;
					Calendar time = Calendar.getInstance();
					time.setTimeInMillis(System.currentTimeMillis());
					Calendar oneHourLater = Calendar.getInstance();
					oneHourLater.setTimeInMillis(System.currentTimeMillis());
					oneHourLater.add(Calendar.HOUR, 1);
					// A recent enough check grants validity for one more hour from now by moving
					// the expiry time.
					GlobalVar.handDevice.setExpireTime(oneHourLater);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		// Restored whether or not the check time was usable, replacing any rate held in WifiAdmin;
		// the default is 1.0.
		WifiAdmin.wifiRate = settings.getFloat("WiFiRate", 1.0f);
	}
}

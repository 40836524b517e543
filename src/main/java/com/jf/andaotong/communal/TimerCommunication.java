/*
 * A background thread that drives the server link through CommManager. The thread waits on the
 * running monitor, and each wake from notifyCheckIfConnecting runs checkSendQueue. That method
 * brings up a network and a server connection, then flushes CommManager.sendSocketQueue.
 * ProcSendQueue drains GlobalVar.sendQueue into that socket queue, and proReceivedData turns
 * incoming packets into Receiver objects on GlobalVar.receiveQueue. The synchronized methods share
 * this instance's lock, so sending, checking and receiving never run at the same time on one
 * instance.
 */
package com.jf.andaotong.communal;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jf.andaotong.util.Utilities;

import java.lang.reflect.Method;

public class TimerCommunication extends Thread {
	/**
	 * One array reused for every outgoing datagram; each generator writes from offset 0, so each
	 * datagram must fit in 1350 bytes.
	 */
	private byte[] sendBuffer = new byte[1350];
	/**
	 * Filled by CommManager.GetPacket; every handler reads the data field from offset 17.
	 */
	private byte[] receiveBuffer = new byte[1500];
	private Context context = null;
	/**
	 * Serves both as the stop flag and as the monitor that run waits on.
	 */
	private Boolean running = true;
	private CommManager commManager;
	private boolean wifiConnected;

	/**
	 * The CommManager thread starts here, independently of whether this thread is ever started.
	 */
	public TimerCommunication(Context context) {
		this.context = context;
		wifiConnected = false;
		commManager = new CommManager(this.context);
		commManager.start();
	}

	/**
	 * Returns true only when the socket is already connected; otherwise it at most starts
	 * ConnectToServer and returns false. For example, when WiFi is down, a known base station is
	 * retried first. Without a stored configuration, mobile data is switched on instead. Any
	 * exception is printed and yields false.
	 */
	private synchronized boolean ensureConnected() {
		boolean connected = false;
		try {
			wifiConnected = checkWiFiNetworkInfo();
			if (wifiConnected == false) {
				if (WifiAdmin.commWiFi != null) {
					ConfigBS configBS = WifiAdmin.mManagerBS
							.GetConfigBS(WifiAdmin.commWiFi.SSID);
					if (configBS != null) {
						// A failed WiFi connect returns false at once, so neither mobile data nor
						// a server connect is tried on this pass.
						if (TimerTaskWiFi.mWifiAdmin.Connect(
								configBS.getBasestationId(),
								configBS.getPassword(),
								configBS.getSecureType()) == true) {

						} else
							return connected;
					} else {
						if (checkGprsNetworkInfo() == false) {
							setGprsWorkState(true);
						}
					}
				} else {
					if (checkGprsNetworkInfo() == false) {
						setGprsWorkState(true);
					}
				}
			}
			// The active network may be WiFi or mobile; a CONNECTING state also counts.
			if (checkNetworkInfo() == true) {
				if (commManager.getStateOfConnected() == false) {
					commManager.ConnectToServer();
				} else
					connected = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return connected;
	}

	/**
	 * The isEmpty test runs outside the queue lock, so pollFirst can still return null if another
	 * thread emptied the queue; that case is skipped.
	 */
	public synchronized void ProcSendQueue() {
		Sender sender;
		while (!GlobalVar.sendQueue.isEmpty()) {
			synchronized (GlobalVar.sendQueue) {
				sender = GlobalVar.sendQueue.pollFirst();
			}
			if (sender != null) {
				// The cast must match the message type: a Sender of another class throws
				// ClassCastException, which is not caught here.
				switch (sender.getMessageType()) {
				// Types 0 and 23 both go out as GeneralRespond.
				case 0:
				case 23:
					int len = ((GeneralRespond) sender)
							.generateDatagram(sendBuffer);
					CommManager.sendSocketQueue.AppendRaw(sendBuffer, len);
					break;
				case 7:
					len = ((LocationReport) sender).generateDatagram(sendBuffer);
					CommManager.sendSocketQueue.AppendRaw(sendBuffer, len);
					break;
				case 8:
					len = ((LocationReport) sender).generateDatagram(sendBuffer);
					CommManager.sendSocketQueue.AppendRaw(sendBuffer, len);
					break;
				case 9:
					len = ((BroadcastReport) sender).generateDatagram(sendBuffer);
					CommManager.sendSocketQueue.AppendRaw(sendBuffer, len);
					break;
				case 10:
					len = ((CallTogetherReport) sender)
							.generateDatagram(sendBuffer);
					CommManager.sendSocketQueue.AppendRaw(sendBuffer, len);
					break;
				case 11:
					len = ((AnswerReport) sender).generateDatagram(sendBuffer);
					CommManager.sendSocketQueue.AppendRaw(sendBuffer, len);
					break;
				case 12:
					len = ((SurveyAnswerReport) sender)
							.generateDatagram(sendBuffer);
					CommManager.sendSocketQueue.AppendRaw(sendBuffer, len);
					break;
				case 15:
					len = ((RescueRespond) sender).generateDatagram(sendBuffer);
					CommManager.sendSocketQueue.AppendRaw(sendBuffer, len);
					break;
				case 16:
					len = ((RescueResult) sender).generateDatagram(sendBuffer);
					CommManager.sendSocketQueue.AppendRaw(sendBuffer, len);
					break;
				case 18:
					len = ((ShortMessageReport) sender)
							.generateDatagram(sendBuffer);
					CommManager.sendSocketQueue.AppendRaw(sendBuffer, len);
					break;
				case 19:
					len = ((CalleeMessageReport) sender)
							.generateDatagram(sendBuffer);
					CommManager.sendSocketQueue.AppendRaw(sendBuffer, len);
					break;
				case 22:
					len = ((JoinGroupReport) sender)
							.generateDatagram(sendBuffer);
					CommManager.sendSocketQueue.AppendRaw(sendBuffer, len);
					break;
				case 24:
					len = ((KickawayGroupReport) sender)
							.generateDatagram(sendBuffer);
					CommManager.sendSocketQueue.AppendRaw(sendBuffer, len);
					break;
				case 30:
					len = ((AdvertReport) sender).generateDatagram(sendBuffer);
					CommManager.sendSocketQueue.AppendRaw(sendBuffer, len);
					break;
				case 31:
					len = ((VideoReport) sender).generateDatagram(sendBuffer);
					CommManager.sendSocketQueue.AppendRaw(sendBuffer, len);
					break;
				case 32:
					len = ((ReadInfoReport) sender).generateDatagram(sendBuffer);
					CommManager.sendSocketQueue.AppendRaw(sendBuffer, len);
					break;
				case 36:
					len = ((ProposalReport) sender).generateDatagram(sendBuffer);
					CommManager.sendSocketQueue.AppendRaw(sendBuffer, len);
					break;
				case 37:
					len = ((DownladListReport) sender)
							.generateDatagram(sendBuffer);
					CommManager.sendSocketQueue.AppendRaw(sendBuffer, len);
					break;
				// Unknown types are removed from the queue without being sent.
				default:
					break;
				}
				// Each polled message, including an unknown one, costs a 20 ms pause.
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reports true for a mobile network that is CONNECTED or CONNECTING. A missing NetworkInfo, or
	 * any exception, gives false.
	 */
	public boolean checkGprsNetworkInfo() {
		boolean connected = false;
		try {
			NetworkInfo info = GlobalVar.conMan
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (info != null) {
				NetworkInfo.State mobile = info.getState();
				if (mobile == NetworkInfo.State.CONNECTED
						|| mobile == NetworkInfo.State.CONNECTING)
					connected = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return connected;
	}

	/**
	 * getActiveNetworkInfo is called twice, once for the null test and once for the state.
	 */
	public boolean checkNetworkInfo() {
		boolean connected = false;
		if (GlobalVar.conMan.getActiveNetworkInfo() != null) {
			NetworkInfo.State mobile = GlobalVar.conMan.getActiveNetworkInfo()
					.getState();
			if (mobile == NetworkInfo.State.CONNECTED
					|| mobile == NetworkInfo.State.CONNECTING)
				connected = true;
		}
		return connected;
	}

	/**
	 * Two triggers: pending data or responses, and a two-minute check on unanswered data. Over a
	 * connected socket the data is sent at once; otherwise a connect is started and the data goes
	 * out once it completes.
	 */
	public synchronized void checkSendQueue() {
		if (CommManager.sendSocketQueue.getRespondCount() > 0
				|| !CommManager.sendSocketQueue.IsEmpty()) {
			// The socket counts as busy while it is connecting, so senddata still runs in that
			// state; a new connect starts only when the socket is neither connected nor
			// connecting.
			if (commManager.getStateOfConnected() == false
					&& commManager.getConneting() == false) {
				if (ensureConnected())
					commManager.senddata();
			} else
				commManager.senddata();
		}
		
		// 1000*60*2 = 120000 ms.
		if (commManager.CheckTimeoutOflastSend(1000 * 60 * 2)) { // 距上次发送超过2分钟，检查未应答的数据是否超时
			// A non-negative result only triggers a reconnect when the socket is idle and
			// unconnected; otherwise the current time is stored through setLastCheckTimeout, which
			// restarts the two-minute wait.
			if (CommManager.sendSocketQueue.CheckElementTimeout() >= 0) {
				if (commManager.getStateOfConnected() == false
						&& commManager.getConneting() == false) {
					if (ensureConnected())
						commManager.senddata();
				}
			}else
				commManager.setLastCheckTimeout(System.currentTimeMillis()); 
		}
		
	}

	/**
	 * Same rule as checkGprsNetworkInfo, applied to the WiFi network: CONNECTED or CONNECTING
	 * means true.
	 */
	public boolean checkWiFiNetworkInfo() {
		boolean connected = false;
		if (GlobalVar.conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
			NetworkInfo info = GlobalVar.conMan
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (info != null) {
				NetworkInfo.State wifi = info.getState();
				if (wifi == NetworkInfo.State.CONNECTED
						|| wifi == NetworkInfo.State.CONNECTING)
					connected = true;
			}
		}
		return connected;
	}

	public void exit() {
		// notify must come before the reassignment, because run waits on the old object. Once
		// woken, run makes one more checkSendQueue pass, sees false and leaves its loop.
		synchronized (running) {
			running.notify();
			running = false;

		}
		// Shuts the socket down before stopping CommManager; failures are printed and ignored.
		if (commManager != null) {
			try {
				commManager.SocketShutDown();
				commManager.exit();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Wakes run for one checkSendQueue pass; a notify that arrives while run is inside
	 * checkSendQueue does not queue another pass.
	 */
	public void notifyCheckIfConnecting() {
		synchronized (running) {
			running.notify();
		}
	}

	/**
	 * After the loop, at most one broadcast intent is sent, depending on the flag's final value.
	 */
	public synchronized void proReceivedData() {
		boolean IsNeedSendBroadcast = false;
		int[] packetInfo = new int[4];

		while (!commManager.IsEmptyOfSocketBuffer()) {

			// A non-positive length ends the loop, even if the socket buffer still reports data.
			int packetLength = commManager.GetPacket(this.receiveBuffer);
			if (packetLength > 0) {
				// ParseDataPacket fills packetInfo with the packet number, update interval,
				// message type and data length, in that order; a packet that fails to parse is
				// dropped without a pause.
				if (commManager.ParseDataPacket(this.receiveBuffer,
						packetLength, packetInfo) == true) {
					
					int packetNo = packetInfo[0];
					int updateInterval = packetInfo[1];
					int messageType = packetInfo[2];
					int dataLen = packetInfo[3];
					
					// Only intervals above 15 apply; for example, 30 sets the GPS interval to
					// 30000 ms.
					if (updateInterval > 15) {
						GlobalVar.intervalGPS = updateInterval * 1000;
					}
					// Every non-response packet is counted for acknowledgement before the
					// duplicate check, so a repeated packet is still acknowledged but is not
					// queued again.
					if (messageType != 0) { // 通用应答类型消息不更新序列号
						CommManager.sendSocketQueue.UpdatePacketNo(packetNo);
						CommManager.sendSocketQueue.addRespond();
						if (GlobalVar.packetArray.checkRepetition(packetNo,
								messageType, dataLen) == true) {
							continue;
						}
					}

					switch (messageType) {
					// A general response removes the matching packet number from the socket send
					// queue.
					case 0:
						// 服务器下发通用应答
						CommManager.sendSocketQueue.ClearElement(packetNo);
						break;
					case 7: {
						// Media notices are dropped unless GlobalVar.isValid is true.
						if (GlobalVar.isValid == true) {
							MediaFileNotice notice = new MediaFileNotice(
									messageType, updateInterval);
							IsNeedSendBroadcast = notice.parseString(Utilities.PickupString(
									receiveBuffer, 17, dataLen));
							if (IsNeedSendBroadcast == true) {
								synchronized (GlobalVar.receiveQueue) {
									GlobalVar.receiveQueue.addLast(notice);
								}
							}
						}
					}
						break;
					case 8: {
						String str = Utilities.PickupString(receiveBuffer, 17,
								dataLen);
						// The first character selects the object. A leading "0" always queues a
						// RescueAnswer, "1" and "2" are queued under types 108 and 208, and any
						// other character is ignored.
						if (str.startsWith("0")) {
							RescueAnswer RA = new RescueAnswer(
									messageType, updateInterval);
							RA.setSubtype(0);
							synchronized (GlobalVar.receiveQueue) {
								GlobalVar.receiveQueue.addLast(RA);
								IsNeedSendBroadcast = true;
							}
						}
						else if (str.startsWith("1")) {

							RescueNotice rescuenotice = new RescueNotice(
									108, updateInterval);

							IsNeedSendBroadcast = rescuenotice.parseString(str);
							if (IsNeedSendBroadcast == true) {
								synchronized (GlobalVar.receiveQueue) {
									GlobalVar.receiveQueue.addLast(rescuenotice);
								}
							}
						}

						else if (str.startsWith("2")) {
							SelfhelpRescue req = new SelfhelpRescue(
									208, updateInterval);

							IsNeedSendBroadcast = req.parseString(str);
							if (IsNeedSendBroadcast == true) {
								synchronized (GlobalVar.receiveQueue) {
									GlobalVar.receiveQueue.addLast(req);
								}
							}
						}
					}
						break;
					case 9: {
						Announcement announcement = new Announcement(
								messageType, updateInterval);
						IsNeedSendBroadcast = announcement.parseString(Utilities.PickupString(
								receiveBuffer, 17, dataLen));
						if (IsNeedSendBroadcast == true) {
							synchronized (GlobalVar.receiveQueue) {
								GlobalVar.receiveQueue.addLast(announcement);
							}
						}
					}
						break;
					case 10: {
						// 语音导游点消息
						String str = Utilities.PickupString(receiveBuffer, 17,
								dataLen);
						if (str.startsWith("1")) // 语音导游点查询结果。
						{
							GuideTextNotice Notice = new GuideTextNotice(
									110, updateInterval);
							IsNeedSendBroadcast = Notice.parseString(str);
							if (IsNeedSendBroadcast == true) {
								synchronized (GlobalVar.receiveQueue) {
									GlobalVar.receiveQueue.addLast(Notice);
								}
							}
						} else if (str.startsWith("2")) // 语音导游点查询结果。
						{
							GuideStandardNotice notice = new GuideStandardNotice(
									210,
									updateInterval);
							IsNeedSendBroadcast = notice.parseString(str);
							if (IsNeedSendBroadcast == true) {
								synchronized (GlobalVar.receiveQueue) {
									GlobalVar.receiveQueue.addLast(notice);
								}
							}
						}

					}
						break;
					case 11: {
						QuestionNotice Question = new QuestionNotice(
								messageType, updateInterval);
						IsNeedSendBroadcast = Question.parseString(Utilities.PickupString(
								receiveBuffer, 17, dataLen));
						if (IsNeedSendBroadcast == true) {
							synchronized (GlobalVar.receiveQueue) {
								GlobalVar.receiveQueue.addLast(Question);
							}
						}
					}
						break;
					case 12: {
						SurveyQuestionNotice Question = new SurveyQuestionNotice(
								messageType, updateInterval);
						IsNeedSendBroadcast = Question.parseString(Utilities.PickupString(
								receiveBuffer, 17, dataLen));
						if (IsNeedSendBroadcast == true) {
							synchronized (GlobalVar.receiveQueue) {
								GlobalVar.receiveQueue.addLast(Question);
							}
						}
					}
						break;
					case 18: {

						ShortMessageNotice ShortMsm = new ShortMessageNotice(
								messageType, updateInterval);
						IsNeedSendBroadcast = ShortMsm.parseString(Utilities.PickupString(
								receiveBuffer, 17, dataLen));
						if (IsNeedSendBroadcast == true) {
							synchronized (GlobalVar.receiveQueue) {
								GlobalVar.receiveQueue.addLast(ShortMsm);
							}
						}
					}
						break;
					case 19: {
						CallerMessageNotice ShortMsm = new CallerMessageNotice(
								messageType, updateInterval);
						IsNeedSendBroadcast = ShortMsm.parseString(Utilities.PickupString(
								receiveBuffer, 17, dataLen));
						if (IsNeedSendBroadcast == true) {
							synchronized (GlobalVar.receiveQueue) {
								GlobalVar.receiveQueue.addLast(ShortMsm);
							}
						}
					}
						break;
					case 22:
					case 23:
					case 24: {
						// 组呼
						CornetAllocNotice notice = new CornetAllocNotice(
								messageType, updateInterval);
						IsNeedSendBroadcast = notice.parseString(Utilities.PickupString(
								receiveBuffer, 17, dataLen));
						if (IsNeedSendBroadcast == true) {
							synchronized (GlobalVar.receiveQueue) {
								GlobalVar.receiveQueue.addLast(notice);
							}
						}
					}
						break;
					case 33:
						// Declared without braces, so its name is visible in the cases after it.
						VisitedSpotNotice notice = new VisitedSpotNotice(
								messageType, updateInterval);
						IsNeedSendBroadcast = notice.parseString(Utilities.PickupString(
								receiveBuffer, 17, dataLen));
						if (IsNeedSendBroadcast == true) {
							synchronized (GlobalVar.receiveQueue) {
								GlobalVar.receiveQueue.addLast(notice);
							}
						}
						break;
					case 35:
						MyCornet myCornet = new MyCornet(messageType,
								updateInterval);
						IsNeedSendBroadcast = myCornet.parseString(Utilities.PickupString(
								receiveBuffer, 17, dataLen));
						if (IsNeedSendBroadcast == true) {
							synchronized (GlobalVar.receiveQueue) {
								GlobalVar.receiveQueue.addLast(myCornet);
							}
						}
						break;
					case 37: {
						String str = Utilities.PickupString(receiveBuffer, 17,
								dataLen);
						// As in case 8, the leading character picks between ScenicDownloadList
						// (type 37) and GuideInfoList (type 137).
						if (str.startsWith("1")) {
							ScenicDownloadList SDL = new ScenicDownloadList(
									37,
									updateInterval);
							IsNeedSendBroadcast = SDL.parseString(str);
							if (IsNeedSendBroadcast == true) {
								synchronized (GlobalVar.receiveQueue) {
									GlobalVar.receiveQueue.addLast(SDL);
								}
							}
						} else if (str.startsWith("2")) {
							GuideInfoList GIL = new GuideInfoList(
									137, updateInterval);
							IsNeedSendBroadcast = GIL.parseString(str);
							if (IsNeedSendBroadcast == true) {
								synchronized (GlobalVar.receiveQueue) {
									GlobalVar.receiveQueue.addLast(GIL);
								}
							}
						}
					}
						break;
					case 99: {
						FeeNotice fee = new FeeNotice(messageType,
								updateInterval);
						IsNeedSendBroadcast = fee.parseString(Utilities.PickupString(receiveBuffer,
								17, dataLen));
						if (IsNeedSendBroadcast == true) {
							synchronized (GlobalVar.receiveQueue) {
								GlobalVar.receiveQueue.addLast(fee);
							}
						}
					}
						break;
					default:
						break;
					}
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} else {
				break;
			}
		}
		// The Type extra is 0; receivers are expected to read the queued objects from
		// GlobalVar.receiveQueue.
		if (IsNeedSendBroadcast == true) {
			Intent intent = new Intent();
			intent.putExtra("Type", 0);
			intent.setAction(GlobalVar.COMM_RECEIVE_ACTION);
			context.sendBroadcast(intent);
		}
	}

	@Override
	public void run() {

		// Each wake, including a spurious one, runs one checkSendQueue pass; the loop ends only
		// after exit sets running to false.
		while (true) {
			if (running == true) {
				synchronized (running) {
					try {
						// Rechecked inside the lock, so a thread that exit already stopped does
						// not wait again.
						if (running == true)
							running.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				checkSendQueue();
			} else
				break;
		}
		// The thread was built without a Runnable, so this does nothing.
		super.run();
	}

	/**
	 * Calls setMobileDataEnabled(boolean) on the ConnectivityManager by reflection; if the method
	 * is missing or the call is refused, the exception is printed and mobile data stays as it was.
	 */
	public void setGprsWorkState(boolean state) {
		Class ownerClass = GlobalVar.conMan.getClass();
		Class[] argsClass = { boolean.class };
		try {
			Method method = ownerClass.getMethod("setMobileDataEnabled",
					argsClass);
			method.invoke(GlobalVar.conMan, state);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes the address straight to CommManager; it takes effect on the next ConnectToServer.
	 */
	public void setIPAndPort(String ip, int port) {
		commManager.setIPAndPort(ip, port);
	}
}

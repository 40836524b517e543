/*
 * Holds process-wide static state that other classes read and write directly: broadcast actions,
 * the device record and its position, report timing used by GPSManager, session and playback
 * flags, and screen measures. A few static helpers sit alongside it: parsing the server time
 * string, building a map of companion display names from the database, reading a text file from
 * the adtapp folder into lines, and showing a short toast. Every field is a plain static, so all
 * readers and writers share one copy for the process.
 */
package com.jf.andaotong.communal;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import com.jf.andaotong.dadatables.ConfigIPPort;
import com.jf.andaotong.dadatables.HandDevice;
import com.jf.andaotong.database.DBOpenHelper;
import com.jf.andaotong.ui.CurrentRegion;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GlobalVar {

	public static boolean isback = false;//用户是否进入后台

	public static String mp3listjingquname = null;//景区名字
	public static String mp3listjingqutime = null;//景点导游词时间
	public static final String SCENIC_TICKET = "ScenicTicket";
	// 手机娱乐门票的唯一标识
	public static final String ENTERTAINMENT_TICKET = "Entertainment";
	/**
	 * Action on every GPSManager broadcast; the Type extra is 1 after a location report and 3 when
	 * a net fix is stored without one.
	 */
	public static String COMM_RECEIVE_ACTION = "com.jf.andaotong.COMM";
	public static String WIFI_RECEIVE_ACTION = "com.jf.andaotong.WIFI";
	public static boolean isValid = false;
	public static Calendar checkTime = null;
	public static Calendar rechargeTime = null;
	public static int lastValid = 0;
	/**
	 * The current position lives here; GPSManager copies it to lastLongitude/lastLatitude before
	 * writing a new one.
	 */
	public static HandDevice handDevice = new HandDevice();
	/**
	 * Minimum gap in ms between GPS-path reports (120000 = 2 minutes).
	 */
	public static long intervalGPS = 120000L;
	/**
	 * startNetLocation raises this to 600000.
	 */
	public static long intervalNet = 5 * 60 * 1000;// 默认300s，5分钟
	public static SendQueueManager sendQueue = null;
	public static ReceiveQueueManager receiveQueue = null;
	/**
	 * Shared by both report paths; the GPS path stores the fix timestamp, and the net path stores
	 * the fix receive time.
	 */
	public static long lastMomentReport = 0;
	public static long lastHeartBeat = 0;
	public static ConnectivityManager conMan = null;
	public static boolean visitedSpot = false;
	public static boolean leaveSpotStatus = false;
	public static long leaveSpotMoment = 0;
	public static String sdcardroot = null;
	public static String servicePointId = null;
	public static String deviceId = null;
	public static ConfigIPPort configIP = new ConfigIPPort();
	public static CurrentRegion regionDoc = new CurrentRegion();// 当前所在区域信息（景区区域+酒店区域)
	public static GPSManager mGPSManager = null;
	public static PacketArray packetArray = new PacketArray();
	public static TextToSpeech mTTS = null;
	public static int _advanceDays = 0;
	public static final String ForldName_IMAGES = "images"; // 广告图片所在的目录
	public static final String ForldName_GUIDE = "guide";

	public static String httppassward = "YOUR_HTTP_PASSWORD";// 访问服务器所用的密码

	public static String ServerCriterionTime = null;

	/**
	 * 确认收到指令
	 */
	public static boolean sosisResponse = false;//sos是否有回复
	/**
	 * 好友列表
	 */

	public static ArrayList<Companion> companionlist = new ArrayList<Companion>();//好友们的名牌

	public static long lastgetcompaniontime = 0;//记录上一次获取同伴信息的时间，下次进来同伴信息时用于判断

	/**
	 * 记录上一次转换时，播放mp4到mp3，是mp4到mp3或mp3到mp4
	 */
	public static boolean mp4mp3 = false;
	public static boolean mp3mp4 = false;
	public static String mp4filename = null;
	public static int mp4time = 0;
	public static boolean back = false;

	public static String spotId = null;
	public static String currentSpotId = null;
	public static boolean firstlistview = false;
	public static int widthPixels = 0;
	public static int heightPixels = 0;
	public static float density = 0;

	/**
	 * checkNetLocationData sets 4 for Baidu-based reports.
	 */
	public static int spotType = 0;//景区类型

	/**
	 * Set by startNetLocation and cleared on stop and release; checkStatusOfNetLocation stops the
	 * Baidu client when this is false.
	 */
	public static boolean netLocationStart = false; // 网络定位是否已启动

	public static List localDownDocList = new ArrayList();//本地文件下载列表

	/**如果有景点到了就放到这个列表里面来，完成景点待办列表*/
	public static List scenicArrivedList = new ArrayList();
	
	/**最近一次更新位置的时间*/
	public static long currentLocaTime = 0; 


	/**用户是否在E定制GO页面中支付*/
	public static boolean payed = false;

	// WiFi的开关
	public static Boolean WIFiScan = true;

	// 用于记录要打开services-list界面的标识
	public static boolean startActionOfWiFi = false;

	public static boolean downloadListFlag = false;

	public static long today = 0;

	public static int test = 0;
 
	/**
	 * 免单策略
	 */
	public static int freeHours = 0;//免单策略免单时长(小时)


	/**
	 * 将String类型的时间ServerCriterionTime转化为long类型的时间
	 *
	 * @return
	 */
	public static long StringToDate() {
		// Parses ServerCriterionTime as yyyy-MM-dd HH:mm:ss in the device's default time zone and
		// returns epoch milliseconds.
		long timeInMillis = 0;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		Date date = null;
		try {
			date = formatter.parse(ServerCriterionTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		timeInMillis = date.getTime();
		return timeInMillis;
	}

	/**
	 * 获取同伴短号与显示名称的对应表，有备注时用备注，否则用昵称
	 * 
	 * @return
	 */
	public static Map getcompanionnickname() {
		// Locks DBOpenHelper.dbFlag for the whole query, so other code holding that lock cannot
		// use the database at the same time.
		Map map = new HashMap<String, Object>();
		synchronized (DBOpenHelper.dbFlag) {
			Cursor c = null;
			try {
				c = DBOpenHelper
						.getReadDatabase()
						.rawQuery(
								"SELECT cornetinfos.cornet,cornetinfos.nickname,companioninfos.memo FROM cornetinfos LEFT JOIN companioninfos on cornetinfos.cornet = companioninfos.cornet",
								null);
				while (c.moveToNext()) {
					// The cornet is read as an integer and turned back into text for the map key.
					String cornet = String.valueOf(c.getInt(c.getColumnIndex("cornet")));
					String nickname = c.getString(c.getColumnIndex("nickname"));
					String memo = c.getString(c.getColumnIndex("memo"));
					// The LEFT JOIN keeps every cornet, with memo null when no companion row
					// matches, and then the nickname is used; a cornet seen twice keeps the value
					// from its last row.
					if(memo == null || memo.isEmpty()){
						map.put(cornet,nickname);
					}else{
						map.put(cornet,memo);
					}
				}
			} catch (Exception e) {
				// Errors are printed and the entries gathered so far are returned; the cursor is
				// closed in finally either way.
				e.printStackTrace();
			} finally {
				if (c != null && !c.isClosed()) {
					c.close();
				}
			}
		}
		return map;
	}

	/*******
	 * 从给定文件读取文件内容入内存
	 * @param fileName
	 *          : adtapp目录下的文件名。
	 * @return 字符串链表
	 */
	public static ArrayList readTrackData(String fileName) {
		ArrayList listTrackData = new ArrayList();
		// The path is sdcardroot/adtapp/fileName; a missing file gives an empty list.
		File file  =new File(GlobalVar.sdcardroot+File.separator+"adtapp"+File.separator+fileName);
		String line="";
		if(file.exists()){
		try {
			InputStream instream = new FileInputStream(file);
			if (instream != null) {
				 // Lines are decoded as GB2312.
				 InputStreamReader inputreader = new InputStreamReader(instream, "gb2312");
				 BufferedReader buffreader = new BufferedReader(inputreader);
				    //分行读取
				line = buffreader.readLine();
				while (line != null) {
				    	listTrackData.add(line);
				    	line = buffreader.readLine();
				}
				buffreader.close();
				inputreader.close();
			}
			instream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// On a read error, the lines read so far are kept.
			e.printStackTrace();
		}
		}
		return listTrackData;
	}
	 
	/**********
	 * 弹出Toast
	 * @param context
	 * @param str
	 */
	public static void showToast(Context context,String str){
		// Toast needs a thread with a Looper, usually the main thread.
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}

}

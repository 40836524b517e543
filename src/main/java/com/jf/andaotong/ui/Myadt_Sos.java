/*
 * SOS help screen. onCreate loads five icon frames, shows the normal view with the cancel view
 * hidden, and attaches click and touch listeners. sendSos queues a location report of message type
 * 8 that holds the device position, the current WiFi id and the time. It then starts the countdown
 * thread and the random-phone thread. While the cancel view is visible, Back asks for confirmation
 * through MyDialog instead of leaving.
 */
package com.jf.andaotong.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.communal.LocationReport;
import com.jf.andaotong.communal.WifiAdmin;

import java.util.Calendar;

/**
 * @Class Name: Myadt_Sos
 * @Description: 求助界面
 */
public class Myadt_Sos extends Activity{
	String sosMessage = "";// 求助内容
	boolean sosCancelled = false;// 用户是否取消求助
	// sos图标与文字
	ImageView sosIcon, sosImage;
	/**
	 * The drawable ids of the five SOS frames go in iconIds; onCreate sets frameCount to 1.
	 */
	TextView sosText;
	// 图标图片文件
	int iconIds[], frameIndex, frameCount;
	// 求助倒计时线程
	SosCountdownThread sosThread;
	// 正常求助界面
	View normalView;
	// 取消求助界面
	View cancelView;
	// 取消求助按钮
	private Button cancelButton;
	// 求助取消确认对话框
	MyDialog cancelDialog;
	//主线程，处理副线程发来的消息
	Handler sosHandler = new SosHandler(this);
	
	// 确认是否取消求助
	final void confirmCancel() {
		// SosDialogListener receives the user's answer to the confirmation dialog.
		cancelDialog = new MyDialog(
				Myadt_Sos.this,
				"您确定取消求助？",
				new SosDialogListener(this));
		cancelDialog.show();
	}	
	
	// 求助
	final void sendSos(){
		// Both flags are cleared before the report is queued, so this request starts as neither
		// cancelled nor answered.
		sosCancelled = false;// 设置求助为未取消状态
		GlobalVar.sosisResponse = false;
	
		// 求助报告
		new LocationReport();
		LocationReport sosReport = new LocationReport();
		Calendar now = Calendar.getInstance();
		sosReport.setGPSTime(now);
		sosReport.setLatitude(GlobalVar.handDevice.getLatitude());
		sosReport.setLongitude(GlobalVar.handDevice.getLongitude());
		sosReport.setWiFiId(WifiAdmin.currentWiFiId);
		sosReport.setChannel(0);
		sosReport.setMessageType(8);		
		sosReport.setDeviceId(GlobalVar.deviceId);
		// The send queue is shared with other threads, so additions happen under its lock.
		synchronized(GlobalVar.sendQueue){
			GlobalVar.sendQueue.add(sosReport);
		}
		// 求助文字，闪烁
		sosThread = new SosCountdownThread(this);
		sosThread.start();// 启动求助线程
		// 启动随机电话的线程
		new RandomSosPhoneThread(this).start();
		
	}
	// 切换到前一个窗口
	@Override
	public void onBackPressed() {
		// Back leaves at once unless the cancel view is showing, in which case the user is asked
		// to confirm first.
		if(cancelView.isShown()){
			confirmCancel();
		}else {
			super.onBackPressed();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题显示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reground_sos);
		// 图片
		iconIds = new int[5];
		iconIds[0] = R.drawable.messagecard_sos0;
		iconIds[1] = R.drawable.messagecard_sos1;
		iconIds[2] = R.drawable.messagecard_sos2;
		iconIds[3] = R.drawable.messagecard_sos3;
		iconIds[4] = R.drawable.messagecard_sos4;
		frameCount = 1;
		// 活动页面
		normalView = findViewById(R.id.layout_message_normal);
		cancelView = findViewById(R.id.layout_message_cancel);
		sosIcon = (ImageView) findViewById(R.id.sos_icon);
		sosImage = (ImageView) findViewById(R.id.sos_img);
		sosText = (TextView) findViewById(R.id.sos_text);
		// The screen starts in the normal state, so Back works directly until the cancel view is
		// made visible.
		normalView.setVisibility(View.VISIBLE);
		cancelView.setVisibility(View.GONE);
		// 按钮
		cancelButton = (Button) findViewById(R.id.button_message_cancel);
		cancelButton.setOnClickListener(new SosClickListener(this));
		// 触摸事件
		sosImage.setOnTouchListener(new SosPressListener(this));
	
	}
	
}

/*
 * Watches outgoing calls and starts recording when the dialed number matches the merchant's
 * number. load() takes the client from the subclass, wraps it in a MerchantCallRecording and
 * submits it to a cached thread pool. onReceive calls record() for matching calls while that task
 * runs. release() frees the client, quits the recording, cancels the task and shuts the pool down.
 * Subclass setters and setMerchantTelNo come before load() and broadcasts, and release() comes
 * last.
 */
package com.jf.andaotong.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jf.andaotong.entity.MerchantCallClient;
import com.jf.andaotong.util.Looping.LoopInitializedHandler;
import com.jf.andaotong.util.MerchantCallRecording;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class MerchantCallReceiver extends BroadcastReceiver {
	
	private MerchantCallClient callClient = null; // 商家通话记录客户端
	private LoopInitializedHandler loopInitializedHandler = null; // 循环初始化结束回调类
	private MerchantCallRecording recording = null; // 商家通话记录
	private ExecutorService executorService = null; // 线程池
	private Future future = null; // 任务
	private String merchantTelNo = null; // 商家电话号码
	
	protected abstract MerchantCallClient initialMerchantCallClient();
	
	public void load() {
		callClient = this.initialMerchantCallClient();
		recording = new MerchantCallRecording(callClient);
		
		executorService = Executors.newCachedThreadPool();
		// The Future lets onReceive check that the task is still running and lets release() cancel
		// it.
		future = executorService.submit(recording);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction(); // 获取Action
		if (action.equalsIgnoreCase(Intent.ACTION_NEW_OUTGOING_CALL)) { // 如果是拨打电话
			// Calls are recorded only between a load() whose recording reports itself initialized
			// and a release() or the task's end.
			if (recording != null && recording.isInitialized() && future != null && !future.isCancelled() && !future.isDone()) { // 如果服务未终止
				String callOutTelNo = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER); // 获取拨号结果
				String pickedTelNo = callOutTelNo != null ? this.pickTelNo(callOutTelNo) : "";
				// merchantTelNo is passed to pickTelNo without a null check, so setMerchantTelNo
				// must be called before an outgoing call is handled.
				String specTelNo = pickTelNo(merchantTelNo);
				// Both sides are digits only. For example, "0871-6543210" and "08716543210" match
				// as "08716543210". The length check skips broadcasts with no or an empty dialed
				// number.
				if (callOutTelNo != null && callOutTelNo.length() > 0 && pickedTelNo.equalsIgnoreCase(specTelNo)) { // 如果拨打的是商家电话号码
					recording.record(); // 开始录制
				}
			}
		}
	}
	
	/**
	 * Concatenates every \d match in order. For example, "(0871) 65-43" gives "08716543".
	 */
	protected String pickTelNo(String telNo){
		String pickedNo = "";
		Pattern pattern = Pattern.compile("\\d");
		Matcher matcher = pattern.matcher(telNo);
		while(matcher.find()){
			pickedNo += matcher.group();
		}
		return pickedNo.trim();
	}
	
	/**
	 * Every step checks for null, so release() is harmless before load(). cancel(true) interrupts
	 * the recording task if it is running.
	 */
	public void release() {
		if (callClient != null) {
			callClient.release();
		}
		if (recording != null) {
			recording.quit(); // 退出录制
		}
		if (future != null) { // 取消任务
			future.cancel(true);
		}
		if (executorService != null) {
			executorService.shutdown();
		}
	}
	
	public void setMerchantTelNo(String merchantTelNo) {
		this.merchantTelNo = merchantTelNo;
	}

}

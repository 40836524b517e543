/*
 * Watches outgoing calls and starts recording a merchant booking call when the dialed number
 * matches the configured booking number. load() asks the subclass for a client, wraps it in a
 * MerchantBookingRecording and runs that on a thread pool. onReceive then calls record() on it for
 * matching calls while the task is alive. release() tears the client, recording, task and pool
 * down in that order. The expected order is: subclass setters, then load(), then broadcasts, then
 * release().
 */
package com.jf.andaotong.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jf.andaotong.entity.MerchantBookingClient;
import com.jf.andaotong.util.MerchantBookingRecording;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class MerchantBookingReceiver extends BroadcastReceiver {
	
	private MerchantBookingClient bookingClient = null; // 商家订票通话记录客户端
	private MerchantBookingRecording bookingRecording = null; // 商家订票通话记录
	private ExecutorService executorService = null; // 线程池
	private Future future = null; // 任务
	private String merchantBookingTelNo = null; // 商家订票电话号码
	
	/**
	 * Subclasses build the client from their own fields. It is called exactly once per load().
	 */
	protected abstract MerchantBookingClient initialMerchantBookingClient();
	
	public void load() {
		bookingClient = this.initialMerchantBookingClient();
		bookingRecording = new MerchantBookingRecording(bookingClient);
		
		executorService = Executors.newCachedThreadPool();
		// The Future is kept so onReceive can tell whether the background recording task is still
		// alive, and so release() can cancel it.
		future = executorService.submit(bookingRecording);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction(); // 获取Action
		if (action.equalsIgnoreCase(Intent.ACTION_NEW_OUTGOING_CALL)) { // 如果是拨打电话
			// Nothing is recorded before load(), before the recording reports itself initialized,
			// or after the task was cancelled by release() or has finished.
			if (bookingRecording != null && bookingRecording.isInitialized() && future != null && !future.isCancelled() && !future.isDone()) { // 如果服务未终止
				String callOutTelNo = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER); // 获取拨号结果
				String pickedTelNo = callOutTelNo == null ? "" : this.pickTelNo(callOutTelNo);
				// Both numbers are reduced to digits before comparing. For example, a booking
				// number "010-1234 5678" and a dialed "01012345678" both become "01012345678" and
				// match. A null booking number stays null, and equalsIgnoreCase(null) is false, so
				// no call matches.
				String specTelNo = merchantBookingTelNo == null ? null : pickTelNo(merchantBookingTelNo);
				if (callOutTelNo != null && callOutTelNo.length() > 0 && pickedTelNo.equalsIgnoreCase(specTelNo)) { // 如果拨打的是商家订票电话号码
					bookingRecording.record(); // 开始录制
				}
			}
		}
	}
	
	/**
	 * Keeps only the characters matched by \d, in order. For example, "+86 (10) 8888" becomes
	 * "86108888".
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
	 * Each step is null-guarded, so calling release() before load() does nothing. Cancelling with
	 * true interrupts the running task.
	 */
	public void release() {
		if (bookingClient != null) {
			bookingClient.release();
		}
		if (bookingRecording != null) {
			bookingRecording.quit(); // 退出录制
		}
		if (future != null) { // 取消任务
			future.cancel(true);
		}
		if (executorService != null) {
			executorService.shutdown();
		}
	}
	
	public void setMerchantBookingTelNo(String merchantBookingTelNo) {
		this.merchantBookingTelNo = merchantBookingTelNo;
	}

}

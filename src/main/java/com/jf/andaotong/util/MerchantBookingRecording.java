/*
 * Records merchant bookings on a background Looping thread: record() posts message type 0, and the
 * booking call runs later, off the caller's thread, with failures logged instead of thrown. The
 * thread must be started, and its handler created, before record() is called, or the post is
 * dropped.
 */
package com.jf.andaotong.util;

import android.util.Log;

import com.jf.andaotong.entity.MerchantBookingClient;

//**************************************************
// 商家预订记录服务
//**************************************************

public class MerchantBookingRecording extends Looping {
	
	//**************************************************
	// 实例变量
	//**************************************************
	
	private final int messageType = 0;
	private MerchantBookingClient merchantBookingClient = null;
	
	//**************************************************
	// 构造方法
	//**************************************************
	
	public MerchantBookingRecording (MerchantBookingClient merchantCallClient) {
		if (merchantCallClient == null) {
			throw new NullPointerException("MerchantBookingClient无效");
		}
		this.merchantBookingClient = merchantCallClient;
	}
	
	//**************************************************
	// 消息处理，该接口应用于后台线程
	//**************************************************

	@Override
	protected void onHandle(int what, Object msg) {
		switch (what) {
		// messageType is a final int with a constant initializer, so it is a compile-time constant
		// and valid as a case label; other what values are ignored.
		case messageType: {
			try {
				 merchantBookingClient.recordBooking();
			} catch (Exception e) {
				// Keeps a failed booking record from propagating out of onHandle.
				onHandleException(e);
			}
			break;
		}
		}
	}	
	
	//**************************************************
	// 消息处理异常
	//**************************************************
	
	@Override
	protected void onHandleException(Exception exception) {
		Log.e("MerchantCallClient", "记录商家电话拨打失败，" + exception.getMessage());
	}	
	
	//**************************************************
	// 记录商家预订
	//**************************************************
	
	public void record() {
		sendMessage(messageType, null);
	}
}

/*
 * Records merchant phone calls on a background Looping thread: record() posts message type 0, and
 * onHandle later calls recordMerchantCall, logging any exception. Posts made before the handler
 * has been set up are lost.
 */
package com.jf.andaotong.util;

import android.util.Log;

import com.jf.andaotong.entity.MerchantCallClient;

//**************************************************
// 商家拨打电话记录服务
//**************************************************

public class MerchantCallRecording extends Looping {
	
	//**************************************************
	// 实例变量
	//**************************************************
	
	private final int messageType = 0;
	private MerchantCallClient merchantCallClient = null;
	
	//**************************************************
	// 构造方法
	//**************************************************
	
	public MerchantCallRecording(MerchantCallClient merchantCallClient) {
		if (merchantCallClient == null) {
			throw new NullPointerException("MerchantCallClient无效");
		}
		this.merchantCallClient = merchantCallClient;
	}
	
	//**************************************************
	// 消息处理，该接口应用于后台线程
	//**************************************************

	@Override
	protected void onHandle(int what, Object msg) {
		switch (what) {
		// A final int field with a constant initializer is a constant expression, which lets it
		// serve as this case label; any other what value falls through the switch and does
		// nothing.
		case messageType: {
			try {
				merchantCallClient.recordMerchantCall();
			} catch (Exception e) {
				// The failure goes only to the Android log; callers of record() never see it.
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
	// 记录商家电话拨打
	//**************************************************
	
	public void record() {
		sendMessage(messageType, null);
	}
}

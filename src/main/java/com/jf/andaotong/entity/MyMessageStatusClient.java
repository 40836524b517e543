package com.jf.andaotong.entity;

//**************************************************
// 我的消息状态客户端
//**************************************************

/**
 * Asks whether the device has unread messages. Failures are rethrown unchecked.
 */
public class MyMessageStatusClient extends BackendClient {

	public Boolean haveMessage() {
		try {
			Object info = post("HandDevice/GetMyMessageStatusMethod");
			return info == null ? null : Boolean.valueOf(info.toString());
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}
}

/*
 * Base for incoming messages holding the message type and GPS interval, both 0 from the no-arg
 * constructor; parseString returns false unless a subclass overrides it.
 */
package com.jf.andaotong.communal;

public class Receiver {
	protected int messageType; // 消息类型
	protected int intervalGPS; // GPS周期

	public Receiver() {
		messageType = 0;
		intervalGPS = 0;
	}

	public Receiver(int messageType, int intervalGPS) {
		this.messageType = messageType;
		this.intervalGPS = intervalGPS;
	}

	public int getIntervalGPS() {
		return intervalGPS;
	}

	public int getMessageType() {
		return messageType;
	}

	// 分析字符串,子类按各自的格式解析
	public boolean parseString(String inputString) {
		return false;
	}

	public void setIntervalGPS(int intervalGPS) {
		this.intervalGPS = intervalGPS;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}
}

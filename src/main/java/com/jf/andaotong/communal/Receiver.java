package com.jf.andaotong.communal;

/**
 * Base of received messages. Holds the message type and GPS period, both 0 from the no-arg
 * constructor.
 */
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

	public void setIntervalGPS(int intervalGPS) {
		this.intervalGPS = intervalGPS;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}
}

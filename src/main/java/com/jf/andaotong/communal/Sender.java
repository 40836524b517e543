package com.jf.andaotong.communal;

/**
 * Base for outgoing datagrams. Subclasses put messageType and deviceId into the datagram header.
 * The defaults are type 0, channel 1 and an empty device id.
 */
public class Sender {
	protected int messageType;	// the type of the sending datagram
	protected int channel;		// the channel of the sending datagram
	protected String deviceId;	// the device id of the sending datagram
	
	public Sender() {
		messageType = 0;
		channel = 1;
		deviceId = "";
	}
	
	public Sender(int _messageType, int _channel, String _deviceId) {
		messageType = _messageType;
		channel = _channel;
		deviceId = _deviceId;
	}
	
	public int getChannel() {
		return channel;
	}
	
	public String getDeviceId() {
		return deviceId;
	}
	
	public int getMessageType() {
		return messageType;
	}
	
	public void setChannel(int _channel) {
		channel = _channel;
	}
	
	public void setDeviceId(String _deviceId) {
		deviceId = _deviceId;
	}
	
	public void setMessageType(int _messageType) {
		messageType = _messageType;
	}
}

/*
 * Holds a short message pushed by the server: the caller's number, the message text and a
 * nickname. parseString fills the caller and the text from a "caller,text" data field, and trims
 * both. The nickname is set only through a constructor or setNickname, and isEqual compares
 * against it.
 */
package com.jf.andaotong.communal;

public class ShortMessageNotice extends Receiver {

	private String caller;
	private String nickname;
	private String messageContent;

	public ShortMessageNotice() {
		caller = "";
		nickname = "";
		messageContent = "";
	}

	public ShortMessageNotice(int MessageType, int PacketNo) {
		super(MessageType, PacketNo);
		caller = "";
		nickname = "";
		messageContent = "";
	}

	public ShortMessageNotice(int MessageType, int PacketNo, String caller,
			String nickname, String messageContent) {
		super(MessageType, PacketNo);
		this.caller = caller;
		this.nickname = nickname;
		this.messageContent = messageContent;
	}

	/**
	 * Calls no super constructor explicitly, so Receiver's no-argument constructor runs and the
	 * message type and packet number keep its defaults.
	 */
	public ShortMessageNotice(String caller, String nickname,
			String messageContent) {
		this.caller = caller;
		this.nickname = nickname;
		this.messageContent = messageContent;
	}

	public String getCaller() {
		return caller;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public String getNickname() {
		return nickname;
	}

	/**
	 * Throws NullPointerException if the nickname was set to null; a null argument simply yields
	 * false.
	 */
	public boolean isEqual(String _nickname) {
		return nickname.equals(_nickname);
	}

	/**
	 * 收到服务器短消息：DDDD,AAA Data数据域：主叫号码,短信内容
	 */
	public boolean parseString(String msmContent) {
		// A null argument throws here, before any field changes.
		if (msmContent.length() > 0) {
			// The content is all that follows the first comma, so "138,hi,there" yields "hi,there".
			// Empty input or a single field returns false and leaves the fields unchanged.
			String[] array = msmContent.split(",", 2);
			if (array.length > 1) {
				this.caller = array[0].trim();
				this.messageContent = array[1].trim();
				return true;
			}
		}
		return false;
	}

	public void setCaller(String caller) {
		this.caller = caller;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

}

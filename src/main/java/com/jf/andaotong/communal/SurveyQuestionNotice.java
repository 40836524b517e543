/*
 * Holds a survey question pushed by the server: a play mode, a question number and a text field.
 * TimerCommunication builds one for message type 12 and calls parseString on the data field.
 * isAnswer is left at 0 by every constructor and changes only through setIsAnswer.
 */
package com.jf.andaotong.communal;

/**
 * @type MessageType 12 问卷调查消息 收到的服务器下发数据：DDDD,AAA
 * @type MessageType 12 Data数据域：是否播放,题号,文件名
 */
public class SurveyQuestionNotice extends Receiver {

	private int playMode;
	private int questionNo;
	private String messageContent;
	/**
	 * Package-private, unlike the other fields.
	 */
	int isAnswer;

	public SurveyQuestionNotice() {
		playMode = 0;
		questionNo = 0;
		messageContent = "";
	}

	public SurveyQuestionNotice(int MessageType, int PacketNo) {
		super(MessageType, PacketNo);
		playMode = 0;
		questionNo = 0;
		messageContent = "";
	}

	public SurveyQuestionNotice(int MessageType, int PacketNo, int playMode,
			int questionNo, String messageContent) {
		super(MessageType, PacketNo);
		this.playMode = playMode;
		this.questionNo = questionNo;
		this.messageContent = messageContent;
	}

	public SurveyQuestionNotice(int playMode, int questionNo,
			String messageContent) {
		this.playMode = playMode;
		this.questionNo = questionNo;
		this.messageContent = messageContent;
	}

	public int getIsAnswer() {
		return isAnswer;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public int getPlayMode() {
		return playMode;
	}

	public int getQuestionNo() {
		return questionNo;
	}

	public boolean parseString(String content) {
		if (content.length() > 0) {
			// Splitting without a limit keeps only the text up to the third comma, so "1,4,a,b"
			// stores "a". Trailing empty fields are dropped, so "1,4," has two elements and
			// returns false.
			String[] array = content.split(",");
			if (array.length > 2) {
				// A non-numeric field throws NumberFormatException out of parseString; if the
				// question number is bad, playMode has already been changed.
				this.playMode = Integer.parseInt(array[0].trim());
				this.questionNo = Integer.parseInt(array[1].trim());
				this.messageContent = array[2].trim();
				return true;
			}
		}
		return false;
	}

	public void setIsAnswer(int isAnswer) {
		this.isAnswer = isAnswer;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public void setPlayMode(int playMode) {
		this.playMode = playMode;
	}

	public void setQuestionNo(int questionNo) {
		this.questionNo = questionNo;
	}

}

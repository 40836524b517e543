/*
 * Incoming question message parsed from text of the form playMode,questionNo,content. parseString
 * fills the three fields and reports whether the text had at least three comma-separated parts;
 * the constructors set them directly or default to 0, 0 and an empty string.
 */
package com.jf.andaotong.communal;

import com.jf.andaotong.util.Utilities;

public class QuestionNotice extends Receiver {
	private int playMode; // 是否循环播放
	private int questionNo; // 问题序号
	private String messageContent; // 发送给个人的信息

	public QuestionNotice() {
		playMode = 0;
		questionNo = 0;
		messageContent = "";
	}

	public QuestionNotice(int messageType, int intervalGPS) {
		super(messageType, intervalGPS);
		playMode = 0;
		questionNo = 0;
		messageContent = "";
	}

	public QuestionNotice(int messageType, int intervalGPS, int playMode,
			int questionNo, String messageContent) {
		super(messageType, intervalGPS);
		this.playMode = playMode;
		this.questionNo = questionNo;
		this.messageContent = messageContent;
	}

	public QuestionNotice(int playMode, int questionNo, String messageContent) {
		this.playMode = playMode;
		this.questionNo = questionNo;
		this.messageContent = messageContent;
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

	public boolean parseString(String msg) {
		boolean rtn = true;
		// An empty msg returns false with fields unchanged; a null msg throws NullPointerException
		// here.
		if (msg.length() > 0) {
			String states[] = msg.split(",", 3);
			// split is limited to three parts, so a comma inside the text stays in the third
			// part, and fewer than two commas fails.
			if (states.length > 2) {
				// 流能否播放
				if (Utilities.isInteger(states[0])) {
					// A part that is not an integer keeps the previous value while the parse still
					// returns true; for example x,7,hi sets questionNo 7 and content hi and leaves
					// playMode as it was.
					playMode = Integer.parseInt(states[0].trim());
				}
				// 问题编码
				if (Utilities.isInteger(states[1])) {
					questionNo = Integer.parseInt(states[1].trim());
				}
				// 消息内容
				messageContent = states[2].trim();
			} else {
				rtn = false;
			}
		} else {
			rtn = false;
		}
		return rtn;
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

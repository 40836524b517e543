/*
 * Serialises a survey answer (message type 12) into a caller-supplied buffer. The data field
 * starts at offset 26 and is either "question,choice" or "0,proposal text". The header is written
 * last, because its length field depends on the data. generateDatagram returns the total byte
 * count, which TimerCommunication.ProcSendQueue appends to the socket queue.
 */
package com.jf.andaotong.communal;

import com.jf.andaotong.util.Utilities;

/**
 * 上报问卷调查答案：HDDD,AAA Data数据域：问题序号,选项/文字
 * 
 * @type MessageType 12 问卷调查消息
 */
public class SurveyAnswerReport extends Sender implements IDatagram {

	private int questionNo;
	private int choice;
	private String proposal;

	public SurveyAnswerReport() {
		questionNo = 0;
		choice = 0;
		proposal = "";
	}

	public SurveyAnswerReport(int MessageType, int PacketNo, String deviceid) {
		super(MessageType, PacketNo, deviceid);
		questionNo = 0;
		choice = 0;
		proposal = "";
	}

	public SurveyAnswerReport(int MessageType, int PacketNo, String deviceid,
			int questionNo, int choice, String proposal) {
		super(MessageType, PacketNo, deviceid);
		this.questionNo = questionNo;
		this.choice = choice;
		this.proposal = proposal;
	}

	public SurveyAnswerReport(String proposal, int questionNo, int choice) {
		this.questionNo = questionNo;
		this.choice = choice;
		this.proposal = proposal;
	}

	@Override
	public int generateDatagram(byte[] datagram) {
		// len first marks the end of the question number: one digit ends at 27, two at 28, and so
		// on up to four at 30.
		int len = 27;
		if (questionNo != 0) {
			if (questionNo < 10) {
				datagram[26] = (byte) (questionNo + 48);
			} else if (questionNo >= 10 && questionNo < 100) {
				Utilities.IntToStringn(questionNo, 2, datagram, 26);
				len = 28;
			} else if (questionNo >= 100 && questionNo < 1000) {
				Utilities.IntToStringn(questionNo, 3, datagram, 26);
				len = 29;
			} else if (questionNo >= 1000 && questionNo < 10000) {
				Utilities.IntToStringn(questionNo, 4, datagram, 26);
				len = 30;
			} else {
				// Question numbers of 10000 or more are written as "9999", so the data field never
				// exceeds four digits before the comma.
				datagram[26] = '9';
				datagram[27] = '9';
				datagram[28] = '9';
				datagram[29] = '9';
				len = 30;
			}
			datagram[len] = ',';
			// The choice becomes a single ASCII digit, so only the values 0 to 9 map to one
			// character.
			datagram[len + 1] = (byte) (choice + 48);
			// len-24 counts the digits plus the comma and the choice. For question 12 and choice 3
			// the data is "12,3": len is 28, the field gets 4 ("0004") and len becomes 30.
			Utilities.IntToStringn(len - 24, 4, datagram, 22);
			len += 2;
		} else {
			// A zero question number selects free text. For the proposal "good" the data is
			// "0,good", the length field is 6 and 32 is returned.
			datagram[26] = '0';
			datagram[27] = ',';
			Utilities.StringToBytes(proposal, datagram, 28);
			Utilities.IntToStringn(proposal.length() + 2, 4, datagram, 22);
			len = proposal.length() + 28;
		}
		// The header's trailing length, len-26, equals the value already stored at offset 22, so
		// rewriting from byte 0 keeps the two consistent.
		String sheader = String.format("Hd81%s%2d1%04d", deviceId,
				messageType, len - 26);
		Utilities.StringToBytes(sheader, datagram, 0);
		return len;
	}

	public int getChoice() {
		return choice;
	}

	public String getProposal() {
		return proposal;
	}

	public int getQuestionNo() {
		return questionNo;
	}

	public void setChoice(int choice) {
		this.choice = choice;
	}

	public void setProposal(String proposal) {
		this.proposal = proposal;
	}

	public void setQuestionNo(int questionNo) {
		this.questionNo = questionNo;
	}
}

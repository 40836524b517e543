/*
 * Encodes an answer as a datagram: either a numeric question with a single-digit choice or, when
 * questionNo is 0, a phone number. The body is written at offset 26 first and the header at offset
 * 0 last, because the header's length field is only known once the body is built.
 */
package com.jf.andaotong.communal;

import com.jf.andaotong.util.Utilities;

public class AnswerReport extends Sender implements IDatagram {
	private int questionNo;
	private int choice;
	private String phoneNumber;
	
	public AnswerReport()
	{
		super();
		questionNo = 0;
		choice = 0;
		phoneNumber = "";
	}
	
	public AnswerReport(int opKey, int messageType, String messageNo)
	{
		super(opKey, messageType, messageNo);
		questionNo = 0;
		choice = 0;
		phoneNumber = "";
	}
	public AnswerReport(int opKey, int messageType, String messageNo, int questionNo, int choice,
			            String phoneNumber)
	{
		super(opKey, messageType, messageNo);
		this.questionNo = questionNo;
		this.choice = choice;
		this.phoneNumber = phoneNumber;
	}
	
	public AnswerReport(String phoneNumber, int questionNo, int choice)
	{
		this.questionNo = questionNo;
		this.choice = choice;
		this.phoneNumber = phoneNumber;
	}

	@Override
	public int generateDatagram(byte[] chBuf) {
		int  pos =0,nLen=0;	
		String str ="" ;
		// questionNo is written as 1 to 4 ASCII digits, and values from 10000 upward are sent as
		// 9999.
		if(this.questionNo!=0){
			if(this.questionNo< 10 ) {chBuf[26]= (byte) ('0' +this.questionNo);nLen+=1;}
			else if(this.questionNo>= 10&&this.questionNo<100) {Utilities.IntToStringn(this.questionNo,2, chBuf, 26);nLen+=2;}
			else if(this.questionNo>=100&&this.questionNo<1000){Utilities.IntToStringn(this.questionNo,3, chBuf, 26);nLen+=3;}
			else if(this.questionNo>=1000&&this.questionNo<10000){Utilities.IntToStringn(this.questionNo,4, chBuf, 26);nLen+=4;}
			else { nLen = 4;chBuf[26]= '9';chBuf[27]= '9';chBuf[28]= '9';chBuf[29]= '9'; }
			chBuf[26+nLen]=',';
		    // choice is written as the single character '0'+choice, so it comes out as a digit
		    // only for 0 to 9.
		    chBuf[27+nLen]= (byte) ('0' +this.choice); 
		    // Example: questionNo 37 and choice 2 give the body "37,2", with nLen 2, length 4
		    // written at offset 22, and pos 30.
		    Utilities.IntToStringn((nLen+2), 4, chBuf,22);		
			nLen += 2;
			pos = 26+nLen;

		}
		else {
			// With questionNo 0 the body is "0," followed by the phone number, so an 11-character
			// number gives length 13 and pos 39.
			chBuf[26]='0' ;
			chBuf[27]=',';
			pos = 28;
		    Utilities.StringToBytes(this.phoneNumber, chBuf, pos);
		    Utilities.IntToStringn(this.phoneNumber.length()+2, 4, chBuf,22);		    
		    pos += this.phoneNumber.length();
		}		
		
			// pos-26 is the body length. When deviceId has 15 characters, this header also covers
			// offsets 22 to 25 and repeats the length written there earlier.
			str = String.format("Hd81%s%2d1%04d", deviceId,messageType, pos-26);
			Utilities.StringToBytes(str, chBuf, 0);
		
		return pos;
	}
	public int getChoice() {
		return choice;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public int getQuestionNo() {
		return questionNo;
	}

	public void setChoice(int choice) {
		this.choice = choice;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setQuestionNo(int questionNo) {
		this.questionNo = questionNo;
	}
    
    
}

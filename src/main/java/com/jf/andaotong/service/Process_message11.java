/*
 * Wraps a Context to hold the handler for interactive question-and-answer notices, which branches
 * on the notice's message type: 1, 2, 10, 11 or any other value.
 */
package com.jf.andaotong.service;

import android.content.Context;
import android.content.ContextWrapper;

import com.jf.andaotong.communal.QuestionNotice;

// 处理互动交流问答
public class Process_message11 extends ContextWrapper {

	private Context context = null;

	public Process_message11(Context base) {
		super(base);
		this.context = base;
	}

	public void play_guideQuestionNotice(QuestionNotice qn) {
		if (qn.getMessageType() == 1) {
		} else if (qn.getMessageType() == 1) {
		} else if (qn.getMessageType() == 2) {

		} else if (qn.getMessageType() == 10) {
		} else if (qn.getMessageType() == 11) {
		} else {
		}
	}
}

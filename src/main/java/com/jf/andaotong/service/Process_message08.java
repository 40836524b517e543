/*
 * Wraps an Android Context so that emergency-help messages (rescue notices, rescue answers and
 * self-help rescue requests) each have a handler taking the parsed message object.
 */
package com.jf.andaotong.service;

import android.content.Context;
import android.content.ContextWrapper;

import com.jf.andaotong.communal.RescueAnswer;
import com.jf.andaotong.communal.RescueNotice;
import com.jf.andaotong.communal.SelfhelpRescue;

// 处理应急求助
public class Process_message08 extends ContextWrapper {

	Context context = null;

	public Process_message08(Context base) {
		super(base);
		context = base;
	}

	public void process_RescueNotice(RescueNotice rn) {
	}

	public void process_RescueAnswer(RescueAnswer ra) {
	}

	public void process_SelfhelpRescue(SelfhelpRescue sr) {
	}
}

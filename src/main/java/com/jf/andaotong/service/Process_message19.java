/*
 * Accepts a caller message notice and performs no action, because the handling method's body is
 * empty.
 */
package com.jf.andaotong.service;

import android.content.Context;
import android.content.ContextWrapper;

import com.jf.andaotong.communal.CallerMessageNotice;

public class Process_message19 extends ContextWrapper {

	private Context context = null;

	public Process_message19(Context base) {
		super(base);
		context = base;
	}

	public void process_CallerMessageNotice(CallerMessageNotice cmnotice) {

	}

}

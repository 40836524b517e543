/*
 * Accepts a fee notice and does nothing with it, because the handling method's body is empty.
 */
package com.jf.andaotong.service;

import android.content.Context;
import android.content.ContextWrapper;

import com.jf.andaotong.communal.FeeNotice;

public class Process_message99 extends ContextWrapper {

	private Context context = null;

	public Process_message99(Context base) {
		super(base);
		context = base;
	}

	public void process_FeeNotice(FeeNotice feeNotice) {
	}
}

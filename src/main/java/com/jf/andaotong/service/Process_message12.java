/*
 * Wraps a Context to hold the handler for service-quality survey question notices, which reads the
 * notice's play mode and branches on 0, 1, 2, 10, 11 or any other value.
 */
package com.jf.andaotong.service;

import android.content.Context;
import android.content.ContextWrapper;

import com.jf.andaotong.communal.SurveyQuestionNotice;

// 处理服务质量调查
public class Process_message12 extends ContextWrapper {

	private Context context = null;
	
	public Process_message12(Context base) {
		super(base);
		this.context = base;
	}
	//调查问题
	public void process_SurveyQuestionNotice(SurveyQuestionNotice sq) {
		int playMode = sq.getPlayMode();
		if (playMode == 0) {
		} else if (playMode == 1) {
		} else if (playMode == 2) {
		} else if (playMode == 10) {
		}else if (playMode == 11) {
		}else {
		}
	}

}

/*
 * On click, reads the message at the stored position aloud through GlobalVar.mTTS, and does
 * nothing when no engine is set.
 */
package com.jf.andaotong.ui;

import android.view.View;

import com.jf.andaotong.communal.Companionnews;
import com.jf.andaotong.communal.GlobalVar;

class TtsClickListener implements View.OnClickListener {

	final Myadt_xiaoxi xiaoxi;
	private final int position;

	TtsClickListener(Myadt_xiaoxi xiaoxi, int position) {
		this.xiaoxi = xiaoxi;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (GlobalVar.mTTS != null) {
			// 朗读消息内容
			GlobalVar.mTTS.speak(((Companionnews) xiaoxi.messages.get(position)).getInfo(), 1, null);
		}
	}
	
}

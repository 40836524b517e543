package com.jf.andaotong.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 手机拨号操作类
 * 
 *
 */
public class PhoneFuntions {
	/**
	 * 调出手机拨号界面并填入号码
	 * 
	 * @param act : 上下文
	 * @param path: 电话号码
	 * */
	public static void call(Context act, String path) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + path));
		act.startActivity(intent);
	}
}

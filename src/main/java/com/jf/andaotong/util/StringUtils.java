/*
 * Two static helpers: one builds a random string of lowercase letters and digits, the other
 * derives the current scenic area name from the global spot id.
 */
package com.jf.andaotong.util;

import com.jf.andaotong.communal.GlobalVar;

import java.util.Random;

public class StringUtils {
	/**
	 * 生成一个指定长度的随机字符串，该字符串为a-z,0-9直接的数字字符串
	 * @param length 该字符串的长度
	 * @return	字符串
	 */
	public static String getRandomString(int length){
		Random random=new Random();
		StringBuffer buffer=new StringBuffer();
		
		// 36 candidate characters, so nextInt picks an index 0..35; a length of 0 or less yields
		// an empty string.
		int randomLength="abcdefghijklmnopqrstuvwxyz0123456789".length();
		for(int i=0;i<length;i++){
			buffer.append("abcdefghijklmnopqrstuvwxyz0123456789".charAt(random.nextInt(randomLength)));
		}
		return buffer.toString();
	}
	
	/**
	 * 读出当前设备所在的景区
	 */
	public static String readCurrentScenic(){
		String _scenicName = null;
		
		//景区名称
		if (GlobalVar.currentSpotId != null) {						
			// The name is everything before the last dot, e.g. an id of "a.b.c" gives "a.b".
			int _sheetIndex = GlobalVar.currentSpotId.lastIndexOf(".");
			_scenicName = GlobalVar.currentSpotId.substring(0, _sheetIndex);
			System.out.println("readCurrentScenic-->"+_scenicName);
		}
		
		// Null when no spot id is set.
		return _scenicName;
	}
}

/*
 * Holds the access key given to the location client before it starts.
 */
package com.jf.andaotong.map;

public class BaiduMapConstant {

	public static final String KEY = "YOUR_BAIDU_ACCESS_KEY";

}

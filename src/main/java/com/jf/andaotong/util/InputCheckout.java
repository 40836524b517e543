/*
 * Static helpers that test whether a string is all CJK or all digits, and split text on "<p>".
 */
package com.jf.andaotong.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 检查输入的字符串数据
 *
 */
public class InputCheckout {

    /**
	 * 是否中文
	 * @param str
	 * @return
	 */
	public static boolean containsChinese(String str) {
		String regex = "[\\u4e00-\\u9fa5]+";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(str);
		while (m.find()) {
			// Only the first match is tested, and it must equal the whole string: "中文" gives true,
			// "a中文" gives false, and "" finds no match and gives false.
			if (m.group(0).equals(str))
				return true;
			return false;
		}
		return false;
	}

    /**
     * 是否为数字类型
     * @param str
     * @return
     */
    public static boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[0-9]*");
        // The pattern allows zero digits, so an empty string counts as numeric.
        return pattern.matcher(str).matches();
    }
	

	/**
	 * 分割字符串
	 * @param text
	 * @return
	 */
	public static String [] partitionString(String text){
		return text.split("<p>");
	}
}

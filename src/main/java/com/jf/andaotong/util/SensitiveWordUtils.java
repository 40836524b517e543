/*
 * Detects and masks sensitive words using a character trie held in a static HashMap that every
 * instance shares. getSensitiveWord fills the trie from a word file on external storage and must
 * run before any match can be found; clearKeywords empties it. matchLength walks the trie from one
 * position. getTxtKeyWords uses it to star the matched characters, and isContentKeyWords only
 * reports whether any position matches. matchType is also static, so setMatchType on any instance
 * changes masking for every caller.
 */
package com.jf.andaotong.util;

import android.annotation.SuppressLint;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 敏感词汇过滤工具类
 */
public class SensitiveWordUtils {

	/**
	 * Each trie node is a HashMap from Character to its child node, plus the key "isEnd" holding
	 * "1" where a word ends and "0" otherwise.
	 */
	@SuppressWarnings("rawtypes")
	private static HashMap keywordTree = new HashMap();
	private static int matchType = 1;

	/**
	 * 从指定位置开始在词汇树中匹配敏感词
	 * 
	 * @param txt
	 *            要被检测的文字
	 * @param pos
	 *            开始位置
	 * @param matchType
	 *            为1时匹配到第一个词即返回
	 * @return 匹配到的长度，未匹配返回0
	 */
	@SuppressWarnings({ "rawtypes" })
	private static int matchLength(String txt, int pos, int matchType) {
		HashMap nowhash = keywordTree; // 当前处理的词库
		int finalcount = 0;
		int txtlen = txt.length();
		int fig = 0;

		// Example with words A and AB (non-ASCII characters) and the text ABC. With matchType 1
		// the walk stops at A and returns 1. With any other value it continues to B, records 2,
		// and returns 2 when C has no child.
		for (int i = pos; i < txtlen; i = i + 1) {
			char word = txt.charAt(i);
			if ((int) word > -1 && (int) word < 128) {
				// ASCII字符与其后一个字符一起跳过
				i++;
				finalcount++;
				continue;
			}
			Object getValue = nowhash.get(word); // 尝试获取当前单字对应的值
			if (getValue == null) {
				return fig;
			}
			nowhash = (HashMap) getValue;
			finalcount++;
			if ("1".equals(nowhash.get("isEnd"))) { // 判断是否已经是完整的词
				if (matchType == 1) {
					return finalcount;
				}
				fig = finalcount;
			}
		}

		return fig;
	}

	/**
	 * 将指定内容中的敏感字替换为*，没有敏感字时返回原内容
	 */
	public static String getTxtKeyWords(String txt) {
		// The "+-{" inside the character class forms a range, so digits and most ASCII symbols are
		// removed as well as the listed characters.
		String newstr = txt.replaceAll(
				"[a-z,A-Z,;',./~!@#$%^&*()_+-{}:\"?><·！，。“（）｛｝【】；：‘、？《》……￥——]", "")
				.replace(" ", "");
		Set<String> curKeywordSet = new HashSet<String>();
		int i = 0;
		int len = txt.length();
		while (i < len) {
			int count0 = matchLength(newstr, i, matchType);
			if (count0 > 0) {
				for (int j = 0; j < count0; j++, i++) {
					curKeywordSet.add(newstr.substring(i, i + 1));
					// Only the character at position i is turned into "*". The length stays the
					// same, so i stays aligned.
					newstr = newstr.substring(0, i) + "*" + newstr.substring(i + 1);
				}
			} else {
				i++;
			}
		}
		// When something was starred, the stripped text is returned, so the result also lacks
		// spaces and the removed symbols; otherwise the untouched input is returned.
		int idx = newstr.indexOf("*");
		if (idx != -1) {
			return newstr;
		}
		return txt;
	}

	/**
	 * 清除敏感词列表(key words数据)
	 */
	public void clearKeywords() {
		keywordTree.clear();
	}

	public int getMatchType() {
		return matchType;
	}

	/**
	 * 读取敏感词汇文件，返回所有词汇并建立词汇树
	 */
	@SuppressWarnings("unchecked")
	@SuppressLint("SdCardPath")
	public List getSensitiveWord() throws IOException {
		List resourceSet = new ArrayList();
		// 从文本文件中读取敏感词汇
		FileReader reader = new FileReader(
				"/mnt/sdcard/adtapp/others/Words.txt");
		BufferedReader br = new BufferedReader(reader);
		String line = "";
		line = br.readLine();
		while (line != null) {
			resourceSet.add(line.trim()); // 每次读入一行数据
			line = br.readLine();
		}
		br.close();
		reader.close();

		/**
		 * 将这些词合并为一个大树，基于HashMap实现
		 */
		String key = null;
		@SuppressWarnings("rawtypes")
		HashMap nowhash = null;
		for (int i = 0; i < resourceSet.size(); i++) {
			key = ((String) resourceSet.get(i)).toString().trim();
			nowhash = keywordTree;
			// Blank lines give an empty key and add nothing. Because "0" is written only on new
			// nodes, a shorter word's end mark survives when a longer word passes through it.
			for (int j = 0; j < key.length(); j++) {
				char word = key.charAt(j);
				Object tmp = nowhash.get(word);
				if (tmp != null) { // 如果存在该key，直接赋值给nowhash
					nowhash = (HashMap) tmp;
				} else { // 不存在则建立一个新的hashMap，并将isEnd设置为0，也就是"不是最后一个'
					@SuppressWarnings({ "rawtypes", "unchecked" })
					HashMap newHashMap = new HashMap();
					newHashMap.put("isEnd", "0"); // 不是最后一个
					nowhash.put(word, newHashMap);
					nowhash = newHashMap;
				}
				if (j == key.length() - 1) {
					nowhash.put("isEnd", "1"); // 最后一个
				}
			}
		}
		return resourceSet;
	}

	/**
	 * 判断文字是否包含敏感字符
	 * 
	 * @param txt
	 *            文字
	 * @return 若包含返回true，否则返回false
	 */
	public boolean isContentKeyWords(String txt) {
		boolean flag = false;
		int matchFlag = 0;
		for (int i = 0; i < txt.length(); i++) {
			// Always stops at the first complete word, ignoring the static matchType, and runs on
			// the raw text without the stripping that getTxtKeyWords applies.
			matchFlag = matchLength(txt, i, 1);
			if (matchFlag > 0) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	public void setMatchType(int matchType) {
		SensitiveWordUtils.matchType = matchType;
	}
}

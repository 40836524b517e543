/*
 * Holds up to 30 packet key triples to spot duplicates: checkRepetition returns true for a triple
 * already held, otherwise stores it in the slot with the oldest timestamp and returns false.
 */
package com.jf.andaotong.communal;

//判断数据包是否重复到达
public class PacketArray {
	final int capacity = 30;
	private int[] firstKeys;
	private int[] secondKeys;
	private int[] thirdKeys;
	private long[] timestamps;

	public PacketArray() {
		firstKeys = new int[capacity];
	    secondKeys = new int[capacity];
	    thirdKeys = new int[capacity];
		timestamps = new long[capacity];
	}

	// 在数组中寻找不重复的包索引
	public boolean checkRepetition(int key1, int key2, int key3) {
		boolean rtn = false;
		long minTime = System.currentTimeMillis();
		int pos = 0;
		for (int i = 0; i < capacity; i++) {
			if (key1 == firstKeys[i] &&
			    key2 == secondKeys[i] &&
				key3 == thirdKeys[i]) {
				rtn = true;
				break;
			}
			// Unused slots have timestamp 0, so they fill in index order before any stored triple
			// is replaced.
			if (minTime > timestamps[i]) {
				minTime = timestamps[i];
				pos = i;
			}
		}
		if (!rtn) {
			firstKeys[pos] = key1;
			secondKeys[pos] = key2;
			thirdKeys[pos] = key3;
			timestamps[pos] = System.currentTimeMillis();
		}
		return rtn;
	}
}

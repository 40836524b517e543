package cn.braverex.gridgis.util;

import java.util.ArrayList;

final class NumberParseResult {
	ArrayList<Float> numbers;
	/**
	 * Index of the character that ended the numbers.
	 */
	int nextIndex;

	NumberParseResult(ArrayList<Float> numbers, int nextIndex) {
		this.numbers = numbers;
		this.nextIndex = nextIndex;
	}
}

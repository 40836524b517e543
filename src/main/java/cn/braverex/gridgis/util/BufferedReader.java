package cn.braverex.gridgis.util;

import java.io.Reader;

/**
 * java.io.BufferedReader that also takes a buffer size of 0, as an empty file's length gives.
 */
public class BufferedReader extends java.io.BufferedReader {
	public BufferedReader(Reader in, int size) {
		super(in, Math.max(size, 1));
	}
}

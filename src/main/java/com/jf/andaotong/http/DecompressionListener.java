/*
 * Receives true when a downloaded .zip was unpacked, false otherwise.
 */
package com.jf.andaotong.http;

public interface DecompressionListener {
	public void onDecompression(boolean isSuccess);

}

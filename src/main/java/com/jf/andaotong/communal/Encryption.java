/*
 * Turns text into hex digits and back, so any string can travel as plain ASCII. Each byte becomes
 * exactly two characters, so Decrypt's output has half as many bytes as its input has characters.
 */
package com.jf.andaotong.communal;

import java.nio.charset.Charset;

/**
 * Encrypt: the UTF-8 bytes of the text as upper-case hex, two digits a byte ("ab" -> "6162"); Decrypt reverses it.
 */
public class Encryption {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	public static String Encrypt(String plain) {
		// Null becomes an empty string instead of an exception, and Decrypt of "" gives "" back.
		if (plain == null)
			return "";
		byte[] bytes = plain.getBytes(UTF8);
		char[] chars = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// The mask also drops the sign bits that the shift carries in, so the byte 0xE4 gives
			// 'E' and '4', never a negative index.
			chars[i * 2] = DIGITS[(bytes[i] >> 4) & 0x0F];
			chars[i * 2 + 1] = DIGITS[bytes[i] & 0x0F];
		}
		return new String(chars);
	}

	// 非十六进制或奇数长度时抛出NumberFormatException
	public static String Decrypt(String cipher) {
		if (cipher.length() % 2 != 0)
			throw new NumberFormatException(cipher);
		byte[] bytes = new byte[cipher.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// parseInt of two hex digits yields 0 to 255; the cast folds 128 to 255 back into
			// negative bytes.
			bytes[i] = (byte) Integer.parseInt(cipher.substring(i * 2, i * 2 + 2), 16);
		}
		return new String(bytes, UTF8);
	}
}

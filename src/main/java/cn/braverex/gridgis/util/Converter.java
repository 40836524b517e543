/*
 * Converts between Java numbers and little-endian bytes, least significant byte first; floats and
 * doubles go through their IEEE bit patterns.
 */
package cn.braverex.gridgis.util;

/**
 * Little-endian conversions between numbers and bytes; the writers produce what the readers read.
 */
public final class Converter {
	private Converter() {
	}

	public static double bytesToDoubleLittleEndian(byte[] b, int offset) {
		long bits = 0;
		// Walks from the highest byte down, shifting each one in, so b[offset + 7] ends up as the
		// top byte; for example bytes 00 00 00 00 00 00 F0 3F give 0x3FF0000000000000, which is
		// 1.0.
		for (int i = 7; i >= 0; i--)
			bits = (bits << 8) | (b[offset + i] & 0xff);
		return Double.longBitsToDouble(bits);
	}

	public static float bytesToFloatLittleEndian(byte[] b, int offset) {
		return Float.intBitsToFloat(bytesToIntLittleEndian(b, offset));
	}

	public static int bytesToIntLittleEndian(byte[] b, int offset) {
		// The & 0xff keeps negative bytes from sign-extending; bytes 01 02 03 04 give 0x04030201.
		return (b[offset] & 0xff) | (b[offset + 1] & 0xff) << 8 | (b[offset + 2] & 0xff) << 16 | (b[offset + 3] & 0xff) << 24;
	}

	public static short bytesToShortLittleEndian(byte[] b, int offset) {
		return (short) ((b[offset] & 0xff) | (b[offset + 1] & 0xff) << 8);
	}

	public static byte[] floatToBytes(float v) {
		return intToBytes(Float.floatToIntBits(v));
	}

	public static byte[] intToBytes(int v) {
		// The byte casts keep only the low eight bits of each shift, so negative values come back
		// unchanged through the readers.
		return new byte[] { (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24) };
	}

	public static byte[] shortToBytes(short v) {
		return new byte[] { (byte) v, (byte) (v >> 8) };
	}
}

package com.valrorix.android.net;

/** Upper-case hexadecimal digits of bytes. */
public class HexBin {

	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	public static char[] encode(byte[] bytes) {
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			out[2 * i] = DIGITS[(bytes[i] >> 4) & 0xF];
			out[2 * i + 1] = DIGITS[bytes[i] & 0xF];
		}
		return out;
	}
}

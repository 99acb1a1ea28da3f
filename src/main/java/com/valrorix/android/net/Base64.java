package com.valrorix.android.net;

/** Base64 of a string's UTF-8 bytes, without line breaks. */
public class Base64 {

	public static String encode(String text) {
		try {
			return android.util.Base64.encodeToString(text.getBytes("UTF-8"), android.util.Base64.NO_WRAP);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}

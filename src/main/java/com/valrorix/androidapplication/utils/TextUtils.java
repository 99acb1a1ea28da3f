package com.valrorix.androidapplication.utils;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Text helpers of version B.
 */
public class TextUtils {
	/** First letter upper case, the rest as given. */
	public static String capitalize(String s) {
		if (s == null || s.isEmpty()) return s;
		return s.substring(0, 1).toUpperCase(Locale.getDefault()) + s.substring(1);
	}

	public static String low(String s) { return s == null ? null : s.toLowerCase(Locale.getDefault()); }

	/** Trims and folds runs of white space into one space. */
	public static String cleanString(String s) { return s == null ? "" : s.trim().replaceAll("\\s+", " "); }

	/** Lower case without accents or spaces, as resource names are ("Escorpión" gives "escorpion"). */
	public static String simplifyString(String s) {
		String n = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
		return n.toLowerCase(Locale.US).replaceAll("[^a-z0-9]", "");
	}

	public static boolean isValidEmail(CharSequence s) {
		return s != null && android.util.Patterns.EMAIL_ADDRESS.matcher(s).matches();
	}
}

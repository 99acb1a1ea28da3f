package com.valrorix.android.helpers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Dates of the feeds (yyyy-MM-dd, with or without a time) as the screens show them. */
public class ENDDateFormater {

	private static final String[] FEED_FORMATS = { "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd",
			"MM/dd/yyyy" };
	/** The editorial and column lists ask for the last week. */
	private static final int EDITORIAL_DAYS = 7;

	private static Date parse(String date) {
		for (String f : FEED_FORMATS) {
			try {
				SimpleDateFormat in = new SimpleDateFormat(f, Locale.US);
				in.setLenient(false);
				return in.parse(date.trim());
			} catch (ParseException e) {
				// next form
			}
		}
		return null;
	}

	/** The date in the given pattern; the text as it came when it is not a date. */
	public static String formatDate(String date, String pattern) {
		if (date == null) {
			return "";
		}
		Date d = parse(date);
		return d == null ? date : new SimpleDateFormat(pattern, Locale.US).format(d);
	}

	public static String formatDateLoteria(String date, String pattern) {
		return formatDate(date, pattern);
	}

	/** A gallery's date, read in the given pattern (from the start of the text), as dd/MM/yyyy. */
	public static String formatDateForGalleryListView(String date, String inputPattern) {
		if (date == null) {
			return "";
		}
		try {
			Date d = new SimpleDateFormat(inputPattern, Locale.US).parse(date.trim());
			return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(d);
		} catch (ParseException e) {
			return date;
		}
	}

	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	public static String getEditorialStartDate() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -EDITORIAL_DAYS);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}
}

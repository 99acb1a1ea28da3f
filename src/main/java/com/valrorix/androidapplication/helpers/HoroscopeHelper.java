/*
 * Maps a point in time to one of twelve zodiac signs, and each sign to its name and icon
 * resources. SIGNS holds one inclusive date row per sign, in the same order as the int constants.
 * getSignBoundaries turns a row into start and end Calendars for a given year. The two lookup
 * methods scan the rows in index order and return the first range that contains the time, falling
 * back to CAPRICORN. The timestamp and the boundaries both use the default time zone.
 */
package com.valrorix.androidapplication.helpers;

import com.valrorix.androidapplication.R;

import java.util.Calendar;

public class HoroscopeHelper
{
	/**
	 * Each constant is also the SIGNS row and the switch case in Sign for that sign, so the three
	 * must keep the same order.
	 */
	public static final int ARIES = 0;
	public static final int TAURUS = 1;
	public static final int GEMINI = 2;
	public static final int CANCER = 3;
	public static final int LEO = 4;
	public static final int VIRGO = 5;
	public static final int LIBRA = 6;
	public static final int SCORPIO = 7;
	public static final int SAGITTARIUS = 8;
	public static final int CAPRICORN = 9;
	public static final int AQUARIUS = 10;
	public static final int PISCES = 11;

	/*
	 * [from_month, from_day, to_month, to_day]
	 * */
	private static int[][] SIGNS = new int[][]{
			new int[]{Calendar.MARCH, 20, Calendar.APRIL, 18},        // ARIES
			new int[]{Calendar.APRIL, 19, Calendar.MAY, 19},          // TAURUS
			new int[]{Calendar.MAY, 20, Calendar.JUNE, 20},           // GEMINI
			new int[]{Calendar.JUNE, 21, Calendar.JULY, 21},          // CANCER
			new int[]{Calendar.JULY, 22, Calendar.AUGUST, 21},        // LEO
			new int[]{Calendar.AUGUST, 22, Calendar.SEPTEMBER, 21},   // VIRGO
			new int[]{Calendar.SEPTEMBER, 22, Calendar.OCTOBER, 22},  // LIBRA
			new int[]{Calendar.OCTOBER, 23, Calendar.NOVEMBER, 20},   // SCORPIO
			new int[]{Calendar.NOVEMBER, 21, Calendar.DECEMBER, 20},  // SAGITTARIUS
			new int[]{Calendar.DECEMBER, 21, Calendar.JANUARY, 18},   // CAPRICORN
			new int[]{Calendar.JANUARY, 19, Calendar.FEBRUARY, 17},   // AQUARIUS
			new int[]{Calendar.FEBRUARY, 18, Calendar.MARCH, 19},     // PISCES
	};

	/**
	 * Holds the resources for one sign: its name string, an icon, a white icon and the date row it
	 * covers.
	 */
	public static class Sign
	{
		public int nameResId;
		public int iconResId;
		public int iconWhiteResId;
		public int[] boundaries = new int[4];

		public Sign(int index)
		{
			// Points at the shared SIGNS row rather than a copy, so writes through boundaries
			// change later lookups. An index outside 0..11 throws ArrayIndexOutOfBoundsException
			// here, before the switch runs.
			boundaries = SIGNS[index];
			switch(index) {
				case ARIES:
					nameResId = R.string.horoscope_aries;
					iconResId = R.drawable.horoscope_aries;
					iconWhiteResId = R.drawable.horoscope_aries_white;
					break;
				case TAURUS:
					nameResId = R.string.horoscope_taurus;
					iconResId = R.drawable.horoscope_taurus;
					iconWhiteResId = R.drawable.horoscope_taurus_white;
					break;
				case GEMINI:
					nameResId = R.string.horoscope_gemini;
					iconResId = R.drawable.horoscope_gemini;
					iconWhiteResId = R.drawable.horoscope_gemini_white;
					break;
				case CANCER:
					nameResId = R.string.horoscope_cancer;
					iconResId = R.drawable.horoscope_cancer;
					iconWhiteResId = R.drawable.horoscope_cancer_white;
					break;
				case LEO:
					nameResId = R.string.horoscope_leo;
					iconResId = R.drawable.horoscope_leo;
					iconWhiteResId = R.drawable.horoscope_leo_white;
					break;
				case VIRGO:
					nameResId = R.string.horoscope_virgo;
					iconResId = R.drawable.horoscope_virgo;
					iconWhiteResId = R.drawable.horoscope_virgo_white;
					break;
				case LIBRA:
					nameResId = R.string.horoscope_libra;
					iconResId = R.drawable.horoscope_libra;
					iconWhiteResId = R.drawable.horoscope_libra_white;
					break;
				case SCORPIO:
					nameResId = R.string.horoscope_scorpio;
					iconResId = R.drawable.horoscope_scorpio;
					iconWhiteResId = R.drawable.horoscope_scorpio_white;
					break;
				case SAGITTARIUS:
					nameResId = R.string.horoscope_sagittarius;
					iconResId = R.drawable.horoscope_sagittarius;
					iconWhiteResId = R.drawable.horoscope_sagittarius_white;
					break;
				case CAPRICORN:
					nameResId = R.string.horoscope_capricorn;
					iconResId = R.drawable.horoscope_capricorn;
					iconWhiteResId = R.drawable.horoscope_capricorn_white;
					break;
				case AQUARIUS:
					nameResId = R.string.horoscope_aquarius;
					iconResId = R.drawable.horoscope_aquarius;
					iconWhiteResId = R.drawable.horoscope_aquarius_white;
					break;
				case PISCES:
					nameResId = R.string.horoscope_pisces;
					iconResId = R.drawable.horoscope_pisces;
					iconWhiteResId = R.drawable.horoscope_pisces_white;
					break;
			}
		}
	}

	public static Sign getCurrentSign()
	{
		long timestamp = Calendar.getInstance().getTimeInMillis();
		return getSignForTimestamp(timestamp);
	}

	public static int getCurrentSignIndex()
	{
		long timestamp = Calendar.getInstance().getTimeInMillis();
		return getIndexForTimestamp(timestamp);
	}

	public static Sign getSignForTimestamp(long timestamp)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timestamp);

		// Every range is built in the timestamp's own year, so Capricorn spans 21 December of year
		// Y to 18 January of Y+1. A time on 5 January of Y matches no row and reaches the
		// CAPRICORN fallback below.
		for(int i = 0; i < SIGNS.length; i++) {
			Calendar[] valid = getSignBoundaries(i, cal.get(Calendar.YEAR));

			// compareTo > -1 means on or after the start, and < 1 means on or before the end, so
			// both boundary days are inside.
			if(cal.compareTo(valid[0]) > -1 && cal.compareTo(valid[1]) < 1) {
				return new Sign(i);
			}
		}

		return new Sign(CAPRICORN);
	}

	/**
	 * Runs the same scan as getSignForTimestamp but returns the index, so the two loops must stay
	 * in step.
	 */
	public static int getIndexForTimestamp(long timestamp)
	{
		int index = CAPRICORN;
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timestamp);

		for(int i = 0; i < SIGNS.length; i++) {
			Calendar[] valid = getSignBoundaries(i, cal.get(Calendar.YEAR));

			if(cal.compareTo(valid[0]) > -1 && cal.compareTo(valid[1]) < 1) {
				return i;
			}
		}

		return index;
	}

	private static Calendar[] getSignBoundaries(int signId, int year)
	{
		Calendar[] valid = new Calendar[2];

		valid[0] = Calendar.getInstance();
		valid[0].clear();
		// clear() zeroes seconds and milliseconds first, so the start is exactly midnight; months
		// are Calendar's zero-based constants taken straight from the table.
		valid[0].set(year, SIGNS[signId][0], SIGNS[signId][1], 0, 0);

		valid[1] = Calendar.getInstance();
		valid[1].clear();
		// The end year becomes year + 1 only when the end month comes before the start month,
		// which in the table is just the December-to-January row. The time of 23:59:59.999 keeps
		// the whole last day inside the range.
		valid[1].set(
				SIGNS[signId][2] < SIGNS[signId][0] ? year + 1 : year,
				SIGNS[signId][2],
				SIGNS[signId][3],
				23,
				59,
				59
		);
		valid[1].set(Calendar.MILLISECOND, 999);

		return valid;
	}
}

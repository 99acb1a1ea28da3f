/*
 * Static helpers for theater and movie screens: calling a theater's phone number, checking whether
 * an id has a favorite entry in the default shared preferences, and deciding whether a release
 * date string falls within the last week. The methods share no state; each reads only its
 * arguments and, for favorites, the default SharedPreferences of the given context.
 */
package com.valrorix.androidapplication.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.valrorix.androidapplication.model.Theater;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class CineUtils {

	public static void callPhone(Context context, Theater pModel) {
		final String lPhoneNumber = pModel.phone;
        // ACTION_CALL places the call directly instead of opening the dialer, which on Android
        // requires the CALL_PHONE permission.
        final Intent callIntent =new Intent(Intent.ACTION_CALL); 
        callIntent.setData(Uri.parse("tel:" + lPhoneNumber)); 
        context.startActivity(callIntent);
	}

	public static boolean isFavorite(Context context, String id) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Any non-null string stored under the id counts as a favorite; the stored value itself is
		// never inspected, so removing the key is what clears the favorite.
		final String favorite = prefs.getString(id, null);
		if (favorite != null) {
			return true;
		}
		return false;
	}

	public static boolean isNewRelease(String pDate) {
		boolean lReturn = false;
		// Null or empty input returns false; otherwise the first space-separated token must hold
		// at least three slash-separated fields, read as month, day and year.
		if (pDate != null && pDate.length() > 0) {

			// Date part is expected as month/day/year, followed by the time
			final String lDateString = pDate.split(" ")[0];
			final String[] lDateOnlyArray = lDateString.split("/");
			final String lDayString = lDateOnlyArray[1];
			final String lMonthString = lDateOnlyArray[0];
			final String lYearString = lDateOnlyArray[2];

			int day = 0;
			int month = 0;
			int year = 0;
			// Only the date fields are overwritten below, so the release calendar keeps the
			// current time of day and the difference with now comes out in whole days.
			final Calendar lReleaseCal = Calendar.getInstance();
			// A field that fails to parse stays 0, and the calendar is still set from whatever
			// values were parsed.
			try {
				day = Integer.parseInt(lDayString);
				month = Integer.parseInt(lMonthString);
				year = Integer.parseInt(lYearString);
			} catch (Exception e) {
				e.printStackTrace();
			}

			lReleaseCal.set(Calendar.DATE, day);
			lReleaseCal.set(Calendar.MONTH, month - 1);	// Calendar months are 0-based
			lReleaseCal.set(Calendar.YEAR, year);

			final Date lTodayDate  = new Date();

			final Calendar lTodayCal = Calendar.getInstance();
			lTodayCal.setTime(lTodayDate);
			// The release month is converted to 0-based above, so today keeps its own month
			// to keep the two comparable.
			lTodayCal.set(Calendar.MONTH, lTodayDate.getMonth());

			final long diff = lTodayCal.getTimeInMillis() - lReleaseCal.getTimeInMillis();
			final long days  = TimeUnit.MILLISECONDS.toDays(diff);
			// Example: a release six days ago gives 6 and returns true, eight days ago gives 8 and
			// false; a future release gives a negative count, which also returns true.
			if (days <= 7) {
				lReturn = true;
			} else {
				lReturn = false;
			}
		}
		return lReturn;
	}

}

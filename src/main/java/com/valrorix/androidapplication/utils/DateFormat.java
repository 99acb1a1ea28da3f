/*
 * Shared, preconfigured SimpleDateFormat instances for parsing and printing the date strings of
 * the app's different feeds and screens. Patterns built without a Locale follow the device's
 * default locale, so their month names and AM/PM markers vary by device, while news and ultimaHora
 * pin Locale.US. The Spanish-locale formatters produce Spanish month and weekday names, and each
 * quoted 'de' is printed literally.
 */
package com.valrorix.androidapplication.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class DateFormat {
	
	public static final SimpleDateFormat  alerts = new SimpleDateFormat("yyyy-MM-dd H:mm:ss");
	public static final SimpleDateFormat  news = new SimpleDateFormat("M/d/yyyy hh:mm:ss a", Locale.US);
	/**
	 * Same pattern as news except the order: news reads month before day, ultimaHora day before
	 * month.
	 */
	public static final SimpleDateFormat  ultimaHora = new SimpleDateFormat("d/M/yyyy hh:mm:ss a", Locale.US);
	public static final SimpleDateFormat  ivuLoto = new SimpleDateFormat("MMM dd yyyy h:mma");
	public static final SimpleDateFormat  lottery = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
	public static final SimpleDateFormat  multimedia = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	public static final SimpleDateFormat  cazaNoticias = new SimpleDateFormat("yyyy/MM/dd");

	public static final SimpleDateFormat  hour = new SimpleDateFormat("h:mm a", new Locale("es", "ES"));
	public static final SimpleDateFormat dayMonthYear = new SimpleDateFormat("d 'de' MMMM 'de' yyyy", new Locale("es", "ES"));
	public static final SimpleDateFormat dayMonthYearHour = new SimpleDateFormat("d 'de' MMMM 'de' yyyy h:mm a", new Locale("es", "ES"));
	public static final SimpleDateFormat  shortDayMonthYear = new SimpleDateFormat("d MMM yyyy", new Locale("es", "ES"));
	public static final SimpleDateFormat weekdayDayMonthYear = new SimpleDateFormat("EEEE',' d 'de' MMMM 'de' yyyy", new Locale("es", "ES"));
	public static final SimpleDateFormat  weekdayDayMonth = new SimpleDateFormat("EEEE',' dd 'de' MMMM", new Locale("es", "ES"));
}

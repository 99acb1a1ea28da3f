/*
 * Fetches movie lists, details and showtimes through FetchAndParseDataManager. It also decides
 * from a stored update date whether the cached movie list is stale: getMovieUpdateTime reads that
 * date from UpdateTimeDBManager, and movieListNeedsUpdate compares it with today through days().
 */
package com.valrorix.android.managers;

import android.content.Context;

import com.valrorix.android.databasemanagers.UpdateTimeDBManager;
import com.valrorix.android.interfaces.ValroRixType;
import com.valrorix.android.interfaces.Parser;
import com.valrorix.android.net.ApiException;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONException;

public class MovieManager {
	
	public static ValroRixType getMovieList(Parser<? extends ValroRixType> parser) throws ApiException, IOException, JSONException
	{
		String name = "/movies/";
		String ext = "";
		String url = "http://api.news.example" + name + ext;
		
		return FetchAndParseDataManager.fetchAndParse(parser, url);
	}
	
	
	public static ValroRixType getMovieDetails(String movieId, Parser<? extends ValroRixType> parser) throws ApiException, IOException, JSONException
	{
		String name = "/movies/";
		String ext = movieId + "/";
		String url = "http://api.news.example" + name + ext;
		
		return FetchAndParseDataManager.fetchAndParse(parser, url);
	}
	
	
	public static ValroRixType getTheatersAndShowtimesForMovieId(String movieId, Parser<? extends ValroRixType> parser) throws ApiException, IOException, JSONException
	{
		String name = "/movies/showtimes/";
		String ext = movieId + "/";
		String url = "http://api.news.example" + name + ext;
		
		return FetchAndParseDataManager.fetchAndParse(parser, url);
	}
	
	
	/**
	 * Returns null, never an empty string, when the database manager cannot be opened or holds no
	 * non-empty time for id, so callers need only a null check.
	 */
	public static String getMovieUpdateTime(Context context,String id)
	{
		UpdateTimeDBManager updateTimeDBManager = null;
		try {
			updateTimeDBManager = new UpdateTimeDBManager(context);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		
		if(updateTimeDBManager != null)
		{
			String updateTime = updateTimeDBManager.getUpdateTimeForId(id);
			
			if(updateTime != null && updateTime.length() != 0)
				return updateTime;
		}
		return null;
	}
	
	
	
	/**
	 * updateDate must start with a yyyy-MM-dd date, because the substrings at 0-4, 5-7 and 8-10
	 * are parsed; shorter or non-numeric input throws. The result is true only when more than 7
	 * whole days separate today from that date, so 8 days gives true and 7 gives false.
	 */
	public static boolean movieListNeedsUpdate(String updateDate)
	{
		Date today_date = new Date();
		DateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
		
		String stringdate = dateformat.format(today_date);
		Calendar todayCal = new GregorianCalendar();
		Calendar updateCal = new GregorianCalendar();
		
		// Today's date is formatted and parsed back into fields. Calendar months are zero-based,
		// hence the minus one, and set replaces only year, month and day, so each calendar keeps
		// the time of day it was created with.
		todayCal.set(Integer.parseInt(stringdate.substring(0, 4)),
				Integer.parseInt(stringdate.substring(5, 7)) - 1,
				Integer.parseInt(stringdate.substring(8, 10)));
		
		updateCal.set(Integer.parseInt(updateDate.substring(0, 4)),
				Integer.parseInt(updateDate.substring(5, 7)) - 1,
				Integer.parseInt(updateDate.substring(8, 10)));
		
		if(7 < days(todayCal.getTime(), updateCal.getTime()))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	
	/**
	 * Subtracts the second date from the first and divides by the milliseconds in a day; integer
	 * division truncates, so 7.9 days counts as 7, and a second date later than the first gives a
	 * negative count.
	 */
	private static int days(Date date2,Date date_1)
	{
		
		long diff = date2.getTime() - date_1.getTime();
		long diffDays =  diff / (24*60*60*1000);
		
		return((int)diffDays);
	}

}

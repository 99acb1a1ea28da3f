/*
 * Fetches theater lists and each theater's showtimes through FetchAndParseDataManager, and
 * measures how far a given coordinate lies from the user's current location.
 */
package com.valrorix.android.managers;

import android.location.Location;

import com.valrorix.android.interfaces.ValroRixType;
import com.valrorix.android.interfaces.Parser;
import com.valrorix.android.net.ApiException;

import java.io.IOException;

import org.json.JSONException;

public class TheaterManager {
	
	public static ValroRixType getTheaterList(Parser<? extends ValroRixType> parser) throws ApiException, IOException, JSONException
	{
		String name = "/movies/theaters/";
		String ext = "";
		String url = "http://api.news.example" + name + ext;
		
		return FetchAndParseDataManager.fetchAndParse(parser, url);
	}
	
	
	public static ValroRixType getMoviesAndShowtimesForTheaterId(String theaterId, Parser<? extends ValroRixType> parser) throws ApiException, IOException, JSONException
	{
		String name = "/movies/theater/";
		String ext = theaterId + "/";
		String url = "http://api.news.example" + name + ext;
		
		return FetchAndParseDataManager.fetchAndParse(parser, url);
	}
	
	
	/**
	 * Builds a Location from lat and lon and uses Location.distanceTo, which returns meters, then
	 * converts the result to miles; for example 1609 meters gives about 1.0 mile.
	 */
	public static double getDistance(double lat, double lon,Location currentLocation)
	{
		Location loc1 = new Location("storeLocation");
		loc1.setLatitude(lat);
		loc1.setLongitude(lon);
		float distMeters = loc1.distanceTo(currentLocation);
		// meters to miles
		double distMiles = distMeters * 0.00062137119;
		return distMiles;
	}

}

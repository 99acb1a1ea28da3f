/*
 * Builds climate endpoint URLs from a station ID and hands them, with the caller's parser, to
 * FetchAndParseDataManager, which performs the request and the parsing. Both methods add a
 * trailing slash after the ID, so station s gives /climate/s/ or /climate/detail/s/ on the API
 * host.
 */
package com.valrorix.android.managers;

import com.valrorix.android.interfaces.ValroRixType;
import com.valrorix.android.interfaces.Parser;
import com.valrorix.android.net.ApiException;

import java.io.IOException;

import org.json.JSONException;

public class ClimateManager {
	
	public static ValroRixType getIconAndTemperatureForStationId(String stationId, Parser<? extends ValroRixType> parser) throws ApiException, IOException, JSONException
	{
		String name = "/climate/";
		String ext = stationId + "/";
		String url = "http://api.news.example" + name + ext;
		
		return FetchAndParseDataManager.fetchAndParse(parser, url);
	}
	
	public static ValroRixType getClimateDetails(String stationId, Parser<? extends ValroRixType> parser) throws ApiException, IOException, JSONException
	{
		String name = "/climate/detail/";
		String ext = stationId + "/";
		String url = "http://api.news.example" + name + ext;
		
		return FetchAndParseDataManager.fetchAndParse(parser, url);
	}
	
}

/*
 * Fetches the fixed /horoscopes/list/ endpoint with no parameters and returns whatever
 * ValroRixType the given parser builds, through FetchAndParseDataManager, which turns parse
 * failures into JSONException.
 */
package com.valrorix.android.managers;

import com.valrorix.android.interfaces.ValroRixType;
import com.valrorix.android.interfaces.Parser;
import com.valrorix.android.net.ApiException;

import java.io.IOException;

import org.json.JSONException;

public class HoroscopeManager {
	public static ValroRixType getHoroscopeDetails(Parser<? extends ValroRixType> parser) throws ApiException, IOException, JSONException
	{
		String name = "/horoscopes/list/";
		String ext = "";
		String url = "http://api.news.example" + name + ext;
		
		return FetchAndParseDataManager.fetchAndParse(parser, url);
	}
}

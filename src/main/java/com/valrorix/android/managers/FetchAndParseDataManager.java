/*
 * Shared fetch step for the manager classes: it performs an HTTP GET on the given URL and hands
 * the response body to the caller's parser.
 */
package com.valrorix.android.managers;

import com.valrorix.android.interfaces.ValroRixType;
import com.valrorix.android.interfaces.Parser;
import com.valrorix.android.net.ApiException;
import com.valrorix.android.net.HttpAPI;

import java.io.IOException;

import org.json.JSONException;

public class FetchAndParseDataManager {

	public static ValroRixType fetchAndParse(Parser<? extends ValroRixType> parser, String url) throws ApiException, IOException, JSONException
	{
		String jsonResponseStr = HttpAPI.performGetRequest(url);
		// Any exception from parsing, runtime ones included, is rethrown as JSONException carrying
		// only its localized message; request errors sit outside the try and reach the caller as
		// thrown.
		try {
			return parser.parse(jsonResponseStr);
		}
		catch(Exception e)
		{
			throw new JSONException(e.getLocalizedMessage());
		}
	}
	
}
